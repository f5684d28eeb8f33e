/*
 * Shows the live camera preview through an external OES texture wrapped in a SurfaceTexture. The
 * constructor opens the camera before the parent is built, so the texture can use the preview
 * size, and then starts the preview on that texture. Each new camera frame asks for a render.
 * onRender then takes the frame, reads its transform matrix, and passes it to this node and to
 * each registered sprite. Pause releases the camera; resume reopens it and restarts the preview on
 * the same SurfaceTexture.
 */
package com.milarix.uiengine.backends.android.Camera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.graphics.UIDummyTexture;
import com.milarix.uiengine.graphics.UISpriteBatch;

import java.util.ArrayList;

public class UICameraPreviewNode extends UICameraPreviewSprite implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Static so createPreviewTexture can fill them before the constructor body runs; every
     * instance shares them.
     */
    private static int previewWidth = 0;
    private static int previewHeight = 0;
    private int textureHandle = -1;
    private boolean textureSet = false;
    private int windowWidth = 720; 
    private int windowHeight = 1280; 
    
    protected boolean isHold = false;
    private SurfaceTexture surfaceTexture;
    private ArrayList<UICameraPreviewSprite> sprites = new ArrayList<UICameraPreviewSprite>();
    
    public UICameraPreviewNode(int _windowWidth, int _windowHeight, CameraInterface.CamOpenOverCallback callback) {
        super(createPreviewTexture(_windowWidth, _windowHeight, callback));
        this.windowWidth = _windowWidth;
        this.windowHeight = _windowHeight;
        textureHandle = mTexture.getTextureObjectHandle();
        surfaceTexture = new SurfaceTexture(textureHandle);
        surfaceTexture.setOnFrameAvailableListener(this);
        initCamera(CameraInterface.getInstance());
        // initCamera runs before this check, so an override can act on the camera before the
        // preview starts.
        if (!CameraInterface.getInstance().isPreviewing()) {
            CameraInterface.getInstance().doStartPreview(surfaceTexture);
        }
    }

    /**
     * Static because it runs inside the super call. If the camera failed to open, getParams is
     * null, the exception is caught, and the texture uses the previous static sizes (0 at first).
     */
    private static UIDummyTexture createPreviewTexture(int _windowWidth, int _windowHeight, CameraInterface.CamOpenOverCallback callback) {
        CameraInterface.getInstance().doOpenCamera(callback, _windowWidth, _windowHeight);
        try {
            previewWidth = CameraInterface.getInstance().getParams().getPreviewSize().width;
            previewHeight = CameraInterface.getInstance().getParams().getPreviewSize().height;
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return new UIDummyTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, previewWidth, previewHeight);
    }

    /**
     * A sprite is added only once, however many times it is registered.
     */
    public void addUVTransformMatrixListener(UICameraPreviewSprite sprite ) {
        if (!sprites.contains(sprite)) {
            sprites.add(sprite);
        }
    }
    
	@Override
	public void dispose() {
		// The camera is released before its target SurfaceTexture and texture are released.
		CameraInterface.getInstance().doStopCamera();
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}

		if (mTexture != null) {
			mTexture.dispose();
			mTexture = null;
		}
		super.dispose();
	}

    public void focusOnTouch(float x, float y){
        // The default 500-unit square covers a quarter of the camera's 2000-unit range on each
        // axis.
        focusOnTouch(x, y, 500);
    }

    public void focusOnTouch(float x, float y, int halfSize){
    	try {
            // Map node coordinates to window coordinates, which CameraInterface scales by the screen
            // size (preview is rotated by 90 degrees)
            int xCamera = windowWidth - 1 - (int)((windowWidth - 1 ) * y / getHeight());
            int yCamera = (int)((windowHeight - 1) * x / getWidth());
            
            CameraInterface.getInstance().focusOnTouch(xCamera, yCamera, halfSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public int getWindowHeight(){
    	return windowHeight;
    }
    
    public int getWindowWidth(){
    	return windowWidth;
    }
    
    public void initCamera(CameraInterface cameraInstance){}

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        Log.i("UICameraPreviewNode", "onFrameAvailable...");
        // Only wakes the render loop; the frame is taken later in onRender.
        Gdx.graphics.requestRendering();
    }

    @Override
    public void onPause(){
        super.onPause();
        if (CameraInterface.getInstance().isPreviewing()) {
            CameraInterface.getInstance().doStopCamera();
        }
    }
    
    @Override
    public void onRender(UISpriteBatch batch) {
        if (CameraInterface.getInstance().isPreviewing()) {
            // While isHold is true the new frame is not taken, so the last taken frame keeps being
            // drawn.
            if (!isHold){
                surfaceTexture.updateTexImage();
            }

            // One new array per frame, shared by this node and all listeners.
            float[] matrix = new float[16];

			surfaceTexture.getTransformMatrix(matrix);

			updateUVTransformMatrix(matrix);
			// 凡是实现了前台彩插融合的sprite都需要在这里更新矩阵，并且需要addUVTransformMatrixListener()
			for (UICameraPreviewSprite sprite : sprites) {
				sprite.updateUVTransformMatrix(matrix);
			}

            super.onRender(batch);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CameraInterface.getInstance().getCamera() == null) {
            // Reopens the camera released by onPause, using the window size; no callback is
            // passed, so failures are not reported.
            CameraInterface.getInstance().doOpenCamera(null, getWindowWidth(), getWindowHeight());
        }

        if ( !CameraInterface.getInstance().isPreviewing() ) {
            CameraInterface.getInstance().doStartPreview(surfaceTexture);
        }
    }
    
    public void removeUVTransformMatrixListener(UICameraPreviewSprite sprite) {
        if (sprites.contains(sprite)) {
            sprites.remove(sprite);
        }
    }
    
    @Override
    public void setTexture (Texture texture) {
        // Only the first texture given is kept; later calls are ignored.
        if (!textureSet) {
            super.setTexture(texture);
            textureSet = true;
        }
    }

    @Override
    public void setTexture (Texture texture, int u, int v, int u2, int v2) {}

    @Override
    public void setTextureRegion (TextureRegion textureRegion) {}

    @Override
    public void setTextureRegion (TextureRegion textureRegion, int u, int v, int u2, int v2) {}
}
