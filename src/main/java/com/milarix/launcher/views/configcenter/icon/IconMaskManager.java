/*
 * Builds launcher icon bitmaps. It draws a background, optionally clipped to the alpha of a named
 * mask bitmap, and then a centred foreground icon onto a new ARGB_8888 canvas. setMaskName creates
 * the single instance and must run before getInstance, which throws otherwise. The mask is loaded
 * lazily through EFResourceManager and held only weakly, so it is reloaded whenever it has been
 * collected or released. A failed load turns masking off until releaseMask or a name change turns
 * it back on, and composeIcon then uses the plain background instead.
 */
package com.milarix.launcher.views.configcenter.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import com.milarix.engine.framework.resources.EFResourceManager;

import java.lang.ref.WeakReference;

public class IconMaskManager {
	
	private static IconMaskManager instance;
	/**
	 * 遮罩
	 */
	private WeakReference<Bitmap> maskRef = null;
	/**
	 * Set to false when loading the mask by name returns null, so later draws skip the lookup.
	 * releaseMask sets it back to true.
	 */
	private boolean maskEnabled = true;
	/**
	 * 遮罩名称
	 */
	private String maskName;
	
	/**
	 * Scratch rectangle that saves and restores a drawable's bounds around each draw. All drawing
	 * methods of the instance share it.
	 */
	private final Rect tmpBounds = new Rect();
	
	private IconMaskManager() {
		init();
	}
	
	/**
	 * The first call creates the singleton. After that, a different name or null replaces the
	 * stored name and releases the old mask so the next draw loads the new one. Passing the
	 * current name keeps the cached mask.
	 */
	public static void setMaskName(String maskName) {
		if(instance != null) {
			if (maskName == null || !maskName.equals(instance.maskName)) {
				instance.maskName = maskName;
				instance.releaseMask();
			}
		} else {
			instance = new IconMaskManager();
			instance.maskName = maskName;
		}
	}
	
	public synchronized static IconMaskManager getInstance() {
		if(instance == null) {
			throw new RuntimeException("Icon manager must be setup at frist");
		}
		return instance;
	}
	
	/**
	 * Recycles the cached mask if it is still reachable and not yet recycled. It then forgets the
	 * mask and re-enables masking, so the next draw reloads it by name.
	 */
	public void releaseMask() {
		synchronized (this) {
			if(maskRef != null && maskRef.get() != null && !maskRef.get().isRecycled()) {
				maskRef.get().recycle();
			}
			maskRef = null;
			maskEnabled = true;
		}
	}
	
	private void init() {
	}
	
	/**
	 * Returns a new width x height bitmap. The background is the masked background scaled to full
	 * size if available, otherwise bg stretched to fill, otherwise a translucent white fill. The
	 * icon is drawn at iconWidth x iconHeight, centred horizontally, with its top at (height -
	 * iconTextHeight) / 2 so the icon and text block sit centred vertically. For example, 230x320
	 * with a 96x96 icon and a 156-pixel block gives left 67 and top 82.
	 */
	public Bitmap composeIcon(Bitmap bg, int width, int height, Bitmap icon, int iconWidth, int iconHeight, int iconTextHeight) {
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		final Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// 1. 绘制背景
		// 如果遮罩不为null，则生成带遮罩的图片作为背景
		Bitmap maskedIcon = drawMaskedBackground(bg, width, height);
		if (maskedIcon != null) {
			final Rect maskDst = new Rect(0, 0, width, height);
			final BitmapDrawable maskedIconDrawable = new BitmapDrawable(maskedIcon);
			tmpBounds.set(maskedIconDrawable.getBounds());
			maskedIconDrawable.setBounds(maskDst);
			maskedIconDrawable.draw(canvas);
			maskedIconDrawable.setBounds(tmpBounds);
		} else if (bg != null) {
			// 否则绘制背景原图
			final BitmapDrawable bgDrawable = new BitmapDrawable(bg);
			tmpBounds.set(bgDrawable.getBounds());
			bgDrawable.setBounds(0, 0, width, height);
			bgDrawable.draw(canvas);
			bgDrawable.setBounds(tmpBounds);
		} else {
			// 使用默认背景色绘制背景
			final ColorDrawable colorDrawable = new ColorDrawable(0x66FFFFFF);
			colorDrawable.setBounds(0, 0, width, height);
			colorDrawable.draw(canvas);
		}
		
		// 2. 绘制图标
		if (icon != null) {
			// 计算图标绘制大小和位置
			final BitmapDrawable iconDrawable = new BitmapDrawable(icon);
			
			final int left = (width - iconWidth) / 2;
			final int top = (height - iconTextHeight) / 2;
			final Rect iconDst = new Rect(left, top, left + iconWidth, top + iconHeight);
			
			tmpBounds.set(iconDrawable.getBounds());
			
			iconDrawable.setBounds(iconDst);
			iconDrawable.draw(canvas);
			iconDrawable.setBounds(tmpBounds);
		}
		
		return bitmap;
	}

	/**
	 * 绘制带遮罩的background，遮罩不可用时返回空
	 */
	private Bitmap drawMaskedBackground(Bitmap bg, int width, int height) {
		Bitmap maskBoard = null;
		final EFResourceManager res = EFResourceManager.getInstance();		
		if (maskEnabled && maskName != null) {
			// 没有遮罩载入，进行载入
			if (maskRef == null || (maskBoard = maskRef.get()) == null) {
				maskBoard = res.getBitmap(maskName, null);
				if (maskBoard == null) {
					maskEnabled = false;
					return null;
				}
				maskRef = new WeakReference<Bitmap>(maskBoard);
			}
			
			// 根据遮罩图的尺寸创建一个Bitmap对象
			final Bitmap output = Bitmap.createBitmap(maskBoard.getWidth(), maskBoard.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			
			int hWidth = maskBoard.getWidth();
			int hHeight = maskBoard.getHeight();
			
			if (bg != null) {
				// 绘制背景原图，并放大原图以填充遮照图大小
				final BitmapDrawable bgDrawable = new BitmapDrawable(bg);
				tmpBounds.set(bgDrawable.getBounds());
				bgDrawable.setBounds(0, 0, hWidth, hHeight);
				bgDrawable.draw(canvas);
				bgDrawable.setBounds(tmpBounds);
			} else {
				// 使用默认背景色绘制背景
				final ColorDrawable colorDrawable = new ColorDrawable(0x66FFFFFF);
				colorDrawable.setBounds(0, 0, hWidth, hHeight);
				colorDrawable.draw(canvas);
			}
			
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(maskBoard, 0, 0, paint);
			
			return output;
		}
		
		return null;
	}
	
	/**
	 * 给bitmap应用蒙板，并放大bitmap以填满蒙板尺寸
	 * 
	 * @param bitmap 需要做蒙板的图片，为空时使用默认背景色
	 * @return 做了蒙板的bitmap。如果蒙板不可用，则返回空
	 */
	public Bitmap applyMask(Bitmap bitmap, int width, int height) {
		Bitmap maskBoard = null;
		final EFResourceManager res = EFResourceManager.getInstance();		
		if (maskEnabled && maskName != null) {
			// 没有遮罩载入，进行载入
			if (maskRef == null || (maskBoard = maskRef.get()) == null) {
				maskBoard = res.getBitmap(maskName, null);
				if (maskBoard == null) {
					maskEnabled = false;
					return null;
				}
				maskRef = new WeakReference<Bitmap>(maskBoard);
			}
			
			// 根据遮罩图的尺寸创建一个Bitmap对象
			final Bitmap output = Bitmap.createBitmap(maskBoard.getWidth(), maskBoard.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			
			int hWidth = maskBoard.getWidth();
			int hHeight = maskBoard.getHeight();
			
			if (bitmap != null) {
				// 绘制背景原图，并放大原图以填充遮照图大小
				final BitmapDrawable bgDrawable = new BitmapDrawable(bitmap);
				tmpBounds.set(bgDrawable.getBounds());
				bgDrawable.setBounds(0, 0, hWidth, hHeight);
				bgDrawable.draw(canvas);
				bgDrawable.setBounds(tmpBounds);
			} else {
				// 使用默认背景色绘制背景
				final ColorDrawable colorDrawable = new ColorDrawable(0x66FFFFFF);
				colorDrawable.setBounds(0, 0, hWidth, hHeight);
				colorDrawable.draw(canvas);
			}
			
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(maskBoard, 0, 0, paint);
			
			return output;
		}
		
		return null;
	}
}
