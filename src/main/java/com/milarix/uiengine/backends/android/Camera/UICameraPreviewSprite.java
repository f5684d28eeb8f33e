/*
 * Draws a dummy texture through the camera-preview shader, flipped vertically, and passes a UV
 * transform matrix to that shader each time the sprite sets up its custom matrices. It can also
 * render itself offscreen into a Pixmap, or an Android Bitmap, for a region given in normalized
 * 0–1 units.
 */
package com.milarix.uiengine.backends.android.Camera;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UIDummyTexture;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.shaders.UICameraPreviewShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 摄像头预览层界面级封装类。
 * 继承界面级精灵节点，使用摄像头预览shader，可设置uv坐标变换矩阵。
 */
public class UICameraPreviewSprite extends UISprite {

	/**
	 * One matrix instance is kept and overwritten in place by updateUVTransformMatrix, so a
	 * reference taken from getmUVTransformMatrix always sees the latest values.
	 */
	private Matrix4 uvTransformMatrix = new Matrix4();

	private UIDummyTexture dummyTexture;

	public UICameraPreviewSprite(UIDummyTexture texture) {
		super(texture);
		setFlipY(true);

		this.dummyTexture = texture;

		setShaderProgram(
				UIShaderUtil.getShaderProgram(new UICameraPreviewShader()));
	}

	public Bitmap getBitmap(boolean alpha) {
		return UIBitmapUtils.pixmap2Bitmap(getPixmap(alpha), true);
	}

	public Bitmap getBitmap(boolean alpha, Rectangle region) {
		return UIBitmapUtils.pixmap2Bitmap(getPixmap(alpha, region), true);
	}

	public UIDummyTexture getDummyTexture() {
		return dummyTexture;
	}

	/**
	 * 得到这次摄像头帧的pixmap内容数据，可用于截屏，存储图片等
	 * 
	 * @param alpha
	 *            是否保留alpha
	 * @return 得到的Pixmap对象
	 */
	public Pixmap getPixmap(boolean alpha) {
		// The rectangle (0, 0, 1, 1) selects the whole frame in normalized units.
		return getPixmap(alpha, new Rectangle(0, 0, 1, 1));
	}

	/**
	 * 得到这次摄像头帧的pixmap内容数据，可用于截屏，存储图片等
	 * 
	 * @param alpha
	 *            是否保留alpha
	 * @param region
	 *            获取的clipping矩形，从左至右分别是x，y，width，height，按归一化到0-1后的值来赋值。
	 * @return 得到的Pixmap对象
	 */
	public Pixmap getPixmap(boolean alpha, Rectangle region) {
		// 生成一个渲染纹理对象
		UIRenderTexture renderTexture = new UIRenderTexture(this);
		// 生成一个Pixmap
		Pixmap pixmap = renderTexture.newPixmap(alpha, region);
		// 回收渲染纹理
		renderTexture.dispose();
		// The render texture is disposed here, but the returned pixmap is not; the caller must
		// dispose it, as the pixel picker does in releasePixmap.
		return pixmap;
	}

	public Matrix4 getmUVTransformMatrix() {
		return uvTransformMatrix;
	}

	/**
	 * 渲染方法。一般情况下，如需自定义渲染，则需要重写这个方法。
	 * 
	 * @param batch
	 *            精灵渲染器对象
	 */
	@Override
	public void onRender(
			UISpriteBatch batch) {
		super.onRender(batch);
	}

	/**
	 * 在设置shader程序对象进入渲染后，执行这个方法，可根据需要来设置自定义的一些参数
	 */
	@Override
	protected void setupCustomMatrices() {
		super.setupCustomMatrices();
		// The uniform is set after the superclass has set its matrices; the name must match the UV
		// matrix uniform declared by the camera-preview shader.
		mShaderProgram.setUniformMatrix("u_UVMatrix", uvTransformMatrix);
	}

	public void updateUVTransformMatrix(Matrix4 matrix) {
		uvTransformMatrix.set(matrix);
	}

	/**
	 * libGDX Matrix4.set(float[]) copies the first 16 values in column-major order, so the array
	 * must hold at least 16 floats.
	 */
	public void updateUVTransformMatrix(float[] matrix) {
		uvTransformMatrix.set(matrix);
	}

}
