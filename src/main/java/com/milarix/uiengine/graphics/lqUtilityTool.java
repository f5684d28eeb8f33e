/*
 * Wraps an Android Bitmap in a linear-filtered texture backed by UIBitmapTextureData, either as a
 * plain Texture or as a pooled UITexture. The managed flag and the recycle choice decide who keeps
 * the bitmap. A managed texture holds it until dispose and recycles it then if the caller asked.
 * An unmanaged texture recycles it right after creation.
 */
package com.milarix.uiengine.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.utils.UIConfiguration;

public class lqUtilityTool {
	public static Texture bitmapToTexture(Bitmap bmp, final boolean shouldRecycle)
    {
        // managed starts from the pause setting. It is forced on
        // when the caller keeps the bitmap.
        boolean managed = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
    	// Pause-release on gives managed. Off with recycle gives unmanaged, with the bitmap
    	// recycled after creation. Off without recycle is forced to managed.
    	if (!managed && !shouldRecycle)
		{
    		managed = true;
		}
        
        UIBitmapTextureData data = new UIBitmapTextureData(bmp, managed, false);
        Texture texture = new Texture(data)
        {
                @Override
                public void dispose()
                {
                    // A zero handle means the texture is already disposed, so a repeated dispose
                    // skips both the recycle and the parent dispose.
                    if (this.glHandle != 0) 
                    {
                        if (getTextureData().isManaged())
                        {
                            UIBitmapTextureData data = (UIBitmapTextureData) getTextureData();
                            Bitmap bmp = data.getBitmap();
                            // Only managed data still holds a live bitmap here; unmanaged bitmaps
                            // were recycled at creation.
                            if (!bmp.isRecycled() && shouldRecycle)
                                bmp.recycle();
                        }
                        super.dispose();
                    }
                }
        };
        
        //We make sure the bitmap is recycled when needed
        if (shouldRecycle && !managed && !bmp.isRecycled())
        	bmp.recycle();
        
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }
	
	public static UITexture bitmapToUITexture(Bitmap bmp, final boolean shouldRecycle)
    {
        boolean managed = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
    	if (!managed && !shouldRecycle)
		{
    		managed = true;
		}
        
        UIBitmapTextureData data = new UIBitmapTextureData(bmp, managed, false);
        // The same rules as bitmapToTexture apply, but the UITexture constructor also adds the
        // result to the autorelease pool.
        UITexture texture = new UITexture(data)
        {
                @Override
                public void dispose()
                {
                    if (this.glHandle != 0) 
                    {
                        if (getTextureData().isManaged())
                        {
                            UIBitmapTextureData data = (UIBitmapTextureData) getTextureData();
                            Bitmap bmp = data.getBitmap();
                            if (!bmp.isRecycled() && shouldRecycle)
                                bmp.recycle();
                        }
                        // Reached only with a live handle; UITexture.dispose then enforces a zero
                        // reference count and removes the texture from the cache.
                        super.dispose();
                    }
                }
        };
        
        //We make sure the bitmap is recycled when needed
        if (shouldRecycle && !managed && !bmp.isRecycled())
        	bmp.recycle();
        
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }
	
}
