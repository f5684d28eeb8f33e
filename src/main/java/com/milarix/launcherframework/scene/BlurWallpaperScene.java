/*
 * Abstract launcher scene that keeps a node behind dialog content. The node shows a blurred copy
 * of the static wallpaper, or an 80% opaque black UIColorView when no blurred copy is available.
 * refreshWallpaper first swaps in the black node. It then calls loadBlurredWallpaper, which on a
 * new thread draws the wallpaper at screen size, halves it and blurs it. The result is posted to
 * the GL thread, where applyBlur wraps it in a texture and creates or replaces blurNode. Dialog
 * show and hide calls move blurNode under the content node or detach it. Wallpaper offset
 * callbacks store the offset in touchSlopX/touchSlopY, which every newly built node uses as its
 * position.
 */
package com.milarix.launcherframework.scene;

import android.app.WallpaperInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.milarix.launcherframework.utils.Blur;
import com.milarix.launcherframework.views.layer.LFViewLayerManager;
import com.milarix.launcherframework.wallpaper.WallpaperOffsetListener;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

public abstract class  BlurWallpaperScene extends LauncherScene implements WallpaperOffsetListener{
    /**
     * Static, so it is shared by every scene instance. When set, its bottom is subtracted from the
     * clip height computed in replaceBlurNode.
     */
    public static Rect screenBounds;
    protected UINode blurNode;
    /**
     * Created lazily by getLock. applyBlur and onDialogContentShown build and move blurNode while
     * holding it.
     */
    protected Object lock;
    /**
     * Called through runOnGLThreadSafely with the blurred pixmap, or with null when the wallpaper
     * is live, recycled or could not be scaled.
     */
    public interface PixmapCallback {
        void onPixmapReady(Pixmap pixmap);
    }

    /** The host of a scene, as subclasses hand it on. */
    public interface SceneCallback extends SceneHost {
    }

    /**
     * Replaces the inherited callback. loadBlurredWallpaper reads that callback for the screen
     * size.
     */
    protected void setSceneCallback(SceneCallback sceneCallback) {
        callback = sceneCallback;
    }

    public BlurWallpaperScene(SceneHost callback) {
        super(callback);
        // Registering here means offset changes reach onOffsetChanged from construction on.
        wallpaperController.addOffsetListener(this);

    }

    private void onOffsetStep(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep) {

    }
    
    @Override
    public void resize (int width, int height)
    {
        super.resize(width, height);
    }

    /**
     * 将壁纸绘制到目标尺寸的位图上，壁纸小于目标尺寸时按比例缩放并居中
     */
    private Bitmap renderWallpaper(Drawable drawable, int targetWidth, int targetHeight) {
        Bitmap b = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // vw and vh are how far the wallpaper exceeds the target in each direction. When both are
        // non-negative, no scaling is done.
        int vw = w - targetWidth;
        int vh = h - targetHeight;
        int dw = targetWidth;
        int dh = targetHeight;
        if (vw >= 0 && vh >= 0) {
            Rect bounds = drawable.getBounds();
            // The drawable is drawn at its intrinsic size from the top-left corner, so any excess
            // width and height falls outside the bitmap and is cropped.
            drawable.setBounds(0, 0, w + 0, h + 0);

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable d = (BitmapDrawable) drawable;
                // A BitmapDrawable whose bitmap was recycled is not drawn, so the returned bitmap
                // stays blank.
                if (!d.getBitmap().isRecycled()) {
                    drawable.draw(c);
                    drawable.setBounds(bounds);
                }
            } else {
                drawable.draw(c);
                drawable.setBounds(bounds);
            }
        } else {
            int left;
            int top;
            // The wallpaper scales by the larger of the two factors so it covers the target, and
            // is centred along the other. For example, with a 1080x1920 target and a 1080x1200
            // wallpaper, vw=0 and vh=-720, so r=1.6, dw=1728 and left=-324.
            if ((long) targetHeight * w > (long) targetWidth * h) {
                // The target is relatively taller than the wallpaper, so height is fitted exactly.
                // The wider result is centred, which gives a negative left.
                float r = (float) targetHeight / h;
                dw = (int) (w * r);
                left = (targetWidth - dw) / 2;
                top = 0;
            } else {
                // Width is fitted instead. For example, with a 1080x1920 target and a 720x2560
                // wallpaper, 1920*720=1382400 is not greater than 1080*2560=2764800, so r=1.5,
                // dh=3840 and top=(1920-3840)/2=-960.
                float r = (float) targetWidth / w;
                dh = (int) (h * r);
                left = 0;
                top = (targetHeight - dh) / 2;
            }
            Rect bounds = drawable.getBounds();
            drawable.setBounds(left, top, left + dw, top + dh);
            drawable.draw(c);
            // Restores the drawable's previous bounds after drawing.
            drawable.setBounds(bounds);
        }
        return b;
    }
    
    
    @Override
    public void onDialogContentShown(UINode contentNode) {
        // Shares the lock with applyBlur, so the node cannot be replaced while it is being
        // reparented.
        lock = getLock();
        synchronized (lock) {
            if (blurNode != null) {
                UINode parent = blurNode.getParentNode();
                if (parent != null) {
                    parent.stopAllActions();
                }
                blurNode.removeFromParent();
                // The node is repositioned at the latest wallpaper offset, because it may have
                // kept an older position from a previous parent.
                blurNode.setPosition(touchSlopX, touchSlopY);
                blurNode.setClippingRect(-1, -1, -1, -1);
                contentNode.addChild(blurNode, LFViewLayerManager.VIEW_TYPE_BLUR);
            } else {
                // No blurred node exists yet, so a black 80% opaque placeholder fills the scene
                // until applyBlur replaces it.
                blurNode = new UIColorView(new Color(0F, 0.0F, 0.0F, 0.8F));
                blurNode.ignoreAnchorPointForPosition(true);
                blurNode.setSize(getWidth(), getHeight());
                blurNode.setPosition(touchSlopX, touchSlopY);
                blurNode.setClippingToBounds(true);
                contentNode.addChild(blurNode, LFViewLayerManager.VIEW_TYPE_BLUR);
            }
        }

    }
    
    @Override
    public void onDialogHidden() {         
        // The node is detached but kept. The next dialog reuses it, and getTopNode still returns
        // it.
        if (blurNode != null) {
            blurNode.removeFromParent();
        }
    }

    @Override
    public UINode getTopNode() {
        return blurNode;
    }
    
    protected void applyBlur(Pixmap pixmap){
        lock = getLock();
        synchronized (lock) {
            Texture t = null;
            if (null != pixmap) {
                // The final true hands ownership of the pixmap to the texture data for disposal.
                PixmapTextureData data = new PixmapTextureData(pixmap, null, false, true);
                t = new UITexture(data) {
                    @Override
                    public void dispose() {
                        // A handle of 0 means the GL texture is already gone, so a repeated
                        // dispose returns at once.
                        if (glHandle == 0) return;
                        if (getTextureData().isManaged()) getTextureData().consumePixmap().dispose();
                        super.dispose();
                    }
                };
            }
            // The first result builds a fresh node. Later results replace the existing one so that
            // it keeps its parent, z-order, position and clip.
            if (blurNode == null) {
                blurNode = createBlurNode(t);
            } else {
                blurNode = replaceBlurNode(blurNode, t);
            }
        }
    }

    /**
     * A null texture gives the black placeholder, and anything else gives a sprite. The new node
     * is sized to the scene, placed at the current offset and clipped to its bounds.
     */
    protected UINode createBlurNode(Texture t){
        UINode blurNode = null;
        if (null == t){
            blurNode = new UIColorView(new Color(0F, 0.0F, 0.0F, 0.8F));
        }
        else if(null!=t){
            blurNode =  new UISprite(t);
        }
        blurNode.ignoreAnchorPointForPosition(true);
        blurNode.setSize(getWidth(), getHeight());
        blurNode.setPosition(touchSlopX, touchSlopY);
        blurNode.setClippingToBounds(true);
        
        return blurNode;
    }
    
    /**
     * Copies the old node's clip rectangle, parent, position and z-order onto a newly built node.
     * The new node is added to the same parent before the old one is removed and disposed, so the
     * old node's texture is released.
     */
    protected UINode replaceBlurNode(UINode blurNode,Texture t){
        Rectangle clipRect = null;
        UINode parent = null;
        Vector3 up = null;
        int zOrder = 0;
        UINode old = blurNode;
        UINode p = old.getParentNode();
        if (blurNode != null) {
            clipRect = blurNode.getClippingRect();
            parent = blurNode.getParentNode();
            up = blurNode.getPosition();
            zOrder = blurNode.getZOrder();
        }

        if (null == t){
            blurNode = new UIColorView(new Color(0F, 0.0F, 0.0F, 0.8F));
        }
        else if(null!=t){
            blurNode =  new UISprite(t);
        }
        blurNode.ignoreAnchorPointForPosition(true);
        blurNode.setSize(getWidth(), getHeight());

        if (up != null) {
            blurNode.setPosition(up);
        } else {
            blurNode.setPosition(touchSlopX, touchSlopY);
        }
        blurNode.setClippingToBounds(true);

        if (clipRect != null) {
            if (p != null) {
                // The clip is rebuilt from the parent: its width, and its height plus its y
                // position. For example, a parent 1920 high at y=-400 gives a clip height of 1520.
                // A parent 600 high at y=-700 gives -100, which is raised to 0.8.
                clipRect.width = p.getWidth();
                clipRect.height = p.getHeight() + p.getPosition().y;
                if (clipRect.height < 0.8) {
                    clipRect.height = 0.8f;
                }

            }
            if (screenBounds != null) {
                int Y = screenBounds.bottom;
                // With a screenBounds bottom of 100, the 1520 example becomes 1420.
                blurNode.setClippingRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height - Y);
            } else {
                blurNode.setClippingRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            }
        }
        if (parent != null) {
            parent.addChild(blurNode, zOrder);
        }
        if (old != null) {
            old.removeFromParent();
            old.dispose();
        }
        
        return blurNode;
    }
    
    protected void loadBlurredWallpaper(final PixmapCallback callback) {
        // Each call starts its own thread. The callback is reached only when Gdx.cntx is non-null,
        // and every path then posts it to the GL thread.
        new Thread() {
            public void run() {
                WallpaperInfo wi = wallpaperController.getWallpaperInfo();

                // A non-null WallpaperInfo means a live wallpaper, which goes to the last branch
                // and gets null. A static wallpaper's drawable is cast to BitmapDrawable.
                if (wi == null) {
                    Drawable d = wallpaperController.getDrawable();
                    if (((BitmapDrawable) d).getBitmap().isRecycled()) {
                        wallpaperController.forgetLoaded();

                        if (null != Gdx.cntx){
                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPixmapReady(null);
                                }
                            });
                        }

                        return;
                    }
                    int screenWidth = (int) getWidth();
                    int screenHeight = (int) getHeight();

                    // The host's screen size, when available, takes precedence over the scene's
                    // own size.
                    if (null != BlurWallpaperScene.this.callback) {
                        int[] screenSize = BlurWallpaperScene.this.callback.getScreenSize();
                        if (null != screenSize) {
                            screenWidth = screenSize[0];
                            screenHeight = screenSize[1];
                        }
                    }
                    Bitmap b = renderWallpaper(d, screenWidth, screenHeight);
                    Bitmap bb = null;
                    if (null != b) {
                        // Halving each side quarters the pixels to blur. For example, 1080x1920
                        // becomes 540x960.
                        bb = Bitmap.createScaledBitmap(b, b.getWidth() / 2, b.getHeight() / 2, true);
                        b.recycle();
                    }

                    wallpaperController.forgetLoaded();
                    if (null != bb&&null!=Gdx.cntx){
                        // The blur radius of 15 applies to the half-size bitmap. Both intermediate
                        // bitmaps are recycled once the pixmap has been made from the result.
                        Bitmap bitmap = Blur.fastblur((Context)Gdx.cntx.getApplicationContext(), bb, 15);
                        bb.recycle();
                        final Pixmap pixmap = UIBitmapUtils.bitmap2Pixmap(bitmap, true);
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPixmapReady(pixmap);
                            }
                        });
                    }else if(null==bb&&null!=Gdx.cntx){
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPixmapReady(null);
                            }
                        });
                    }

                } else {
                    if (null != Gdx.cntx){
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPixmapReady(null);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    protected Object getLock(){
        if(lock == null){
            lock = new Object();
        }
        return lock;
    }

    @Override
    public void refreshWallpaper() {
        // The old blurred node is swapped for the black placeholder at once, so a stale blur is
        // not shown while the new one loads.
        if(null!=blurNode){
            blurNode = replaceBlurNode(blurNode,null);
        }
        loadBlurredWallpaper(new PixmapCallback() {
            @Override
            public void onPixmapReady(Pixmap pixmap) {
                if(null!=pixmap){
                    applyBlur(pixmap);
                }else if(blurNode == null){

                    applyBlur(pixmap);
                }
            }
        });
    }
    
	@Override
    public void onOffsetChanged(float xOffset, float yOffset, float xStep, float yStep) {
        if (folderIconSprite != null) {
            // The folder icon sprite follows the wallpaper offset as well.
            folderIconSprite.setPosition(xOffset, yOffset);
        }
        // Stored offsets become the position of every blur node built afterwards.
        touchSlopX = xOffset;
        touchSlopY = yOffset;
        onOffsetStep(xOffset, yOffset, xStep, yStep);
    }
}
