/*
 * A lazily created singleton that hands out ARGB_8888 bitmaps shared by width and height. It holds
 * each bitmap only through a WeakReference, so a bitmap can be collected once no caller still
 * references it.
 */
package com.milarix.launcherframework.views.widget;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LFWidgetBitmapManager {
	private static LFWidgetBitmapManager sInstance=null;
	private HashMap<String, WeakReference<Bitmap>> mWeakReferenceImageCache = new HashMap<String, WeakReference<Bitmap>>(1);
	
	public static LFWidgetBitmapManager getInstance(){
		if(sInstance==null){
			sInstance=new LFWidgetBitmapManager();
		}
		return sInstance;
	}
	
	/**
     * 从缓存区里获取bitmap，如果没有就直接生成，这种情况针对一些初始化布局的时候经常会出现
     *
     * @param width
     * @param height
     */
    public Bitmap obtainBitmap(int width, int height) {
        // The key joins the two sizes, so 200 by 100 gives "200_100". A cache hit returns the same
        // instance to every caller, and an entry that was collected or recycled is replaced by a
        // newly created bitmap.
        String imageKey = width + "_" + height;
        if (mWeakReferenceImageCache.containsKey(imageKey)) {
            WeakReference<Bitmap> softReference = mWeakReferenceImageCache.get(imageKey);
            Bitmap bitmap = softReference.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        if (bitmap != null){
        	mWeakReferenceImageCache.put(imageKey, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }
}
