/*
 * Converts app widget size requirements into workspace cell spans and renders widget and shortcut
 * previews as bitmaps for the drawer. Each span method adds the platform's default widget padding
 * to a pixel size and passes the total to rectToCell on the workspace cell layout manager's shared
 * singleton. Each preview method picks a drawable (a provider preview image, a cached icon, or the
 * cache's default icon) and hands it to renderDrawableToBitmap. That method scales the drawable
 * down to fit the given drawer width and height while keeping its aspect ratio.
 */
package com.milarix.launcherframework.utils;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;

import java.lang.ref.WeakReference;

public class LFAndroidWidgetUtils {

	/**
	 * Pads the widget's minimum pixel size and converts it to cells. Padding stays zero below API
	 * 15 because getDefaultPaddingForWidget only exists from ICE_CREAM_SANDWICH_MR1. For example,
	 * a 110x40 widget with 8 pixels of padding on every side asks rectToCell for 126x56.
	 */
	public static int[] getSpanForWidget(Context context, ComponentName component, int minWidth,
			int minHeight)
	{
		Rect padding = new Rect(0, 0, 0, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
		}
		int minSpanX = padding.left + minWidth + padding.right;
		int minSpanY = padding.top + minHeight + padding.bottom;

		return LFWorkspaceCellLayoutManager.getInstance().rectToCell(context, minSpanX, minSpanY, null);
	}



	/**
	 * Calculate the grid spans needed to fit given widget. {xHSpans, yVSpans}.
	 */
	public static int[] getSpanForWidget(Context context, AppWidgetProviderInfo info) {
		return getSpanForWidget(context, info.provider, info.minWidth, info.minHeight);
	}


	/**
	 * Calculate the minimum grid spans needed to fit given widget. {xHSpans, yVSpans}.
	 */
	public static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
		return getSpanForWidget(context, info.provider, info.minWidth, info.minHeight);
	}

	/**
	 * Uses minResizeWidth and minResizeHeight, falling back to minWidth and minHeight
	 * where those fields are missing.
	 */
	public static int[] getMinResizeSpanForWidget(Context context, AppWidgetProviderInfo info, int[] minSpanXY) {
		int[] result;
		// Reading minResizeWidth throws NoSuchFieldError on platforms whose AppWidgetProviderInfo
		// lacks the field, so the catch retries with minWidth and minHeight and the call still
		// returns spans.
		try {
			result = getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight, minSpanXY);
		} catch (NoSuchFieldError e) {
			e.printStackTrace();
			result = getSpanForWidget(context, info.provider, info.minWidth, info.minHeight, minSpanXY);
		}
		return result;
	}

	/**
	 * Computes spans the same way as the four-argument overload: default padding first, then
	 * rectToCell.
	 */
	public static int[] getSpanForWidget(Context context, ComponentName component, int minWidth, int minHeight, int[] minSpanXY) {
		Rect padding = new Rect(0, 0, 0, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
		}
		int minSpanX = padding.left + minWidth + padding.right;
		int minSpanY = padding.top + minHeight + padding.bottom;

		return LFWorkspaceCellLayoutManager.getInstance().rectToCell(context, minSpanX, minSpanY, null);
	}



	/**
	 * Calculate the grid spans needed to fit given widget.
	 */
	public static int[] getSpanForWidget(Context context, WidgetProviderItemInfo info) {
		return getSpanForWidget(context, info.componentName, info.minWidth, info.minHeight);
	}

	/**
	 * Calculate the grid spans needed to fit given widget.
	 */
	public static int[] getMinSpanForWidget(Context context, WidgetProviderItemInfo info) {
		// Sizes by the item's resizeWidth and resizeHeight instead of its minWidth and minHeight.
		return getSpanForWidget(context, info.componentName, info.resizeWidth, info.resizeHeight);
	}

    /**
     * Renders the activity's resolved icon, or the cache's default icon when none resolves, fitted
     * inside the drawer cell size.
     */
    public static Bitmap getShortcutPreview(ResolveInfo resolveinfo, IconCache iconCache, int drawerWidgetWidth, int drawerWidgetHeight) {
        Drawable drawable = iconCache.getResolveDrawable(resolveinfo);
        if (drawable == null) {
        	drawable = iconCache.getDefaultIcon();
        }

        int widgetIconWidth = drawerWidgetWidth;
        int widgetIconHeight = drawerWidgetHeight;

        Bitmap widgetIcon = renderDrawableToBitmap(drawable, widgetIconWidth, widgetIconHeight);

        return widgetIcon;
    }

	/**
	 * Produces a fitted bitmap the same way as getShortcutPreview, using the drawable from
	 * getResolveDrawable with the default icon as fallback.
	 */
	public static Bitmap getLQWidgetPreview(ResolveInfo resolveinfo, IconCache iconCache, int drawerWidgetWidth, int drawerWidgetHeight) {
		WeakReference<Drawable> wdrawable = iconCache.loadAppIcon(resolveinfo.activityInfo);
		Drawable drawable = null;
		if (wdrawable != null) {
			drawable = wdrawable.get();
		}
		drawable = iconCache.getResolveDrawable(resolveinfo);
		if (drawable == null) {
			drawable = iconCache.getDefaultIcon();
		}

		int widgetIconWidth = drawerWidgetWidth;
		int widgetIconHeight = drawerWidgetHeight;

		Bitmap widgetIcon = renderDrawableToBitmap(drawable, widgetIconWidth, widgetIconHeight);

		return widgetIcon;
	}

    public static Bitmap getWidgetPreview(AppWidgetProviderInfo info, IconCache iconCache, int spanX, int spanY, int drawerWidgetWidth, int drawerWidgetHeight) {
        String packageName = info.provider.getPackageName();

        // Starts from the provider's icon and switches to its preview image only when
        // LFUtils.getPreviewImage returns a positive value other than -999.
        int iconId = info.icon;
        int previewImage = LFUtils.getPreviewImage(info);
        if (previewImage != -999 && previewImage > 0) {
        	iconId = previewImage;
        }

		Drawable drawable = null;
		// A non-positive resource id is never looked up. The cache hands back a weak reference
		// whose target may already be cleared, so a null drawable at either step falls through to
		// the default icon.
		if (iconId > 0) {
			WeakReference<Drawable> wIcon = iconCache.loadPackageDrawable(packageName, iconId);

	        if (wIcon != null) {
	            drawable = wIcon.get();
	        }
		}

        if (drawable == null) {
        	drawable = iconCache.getDefaultIcon();
        }

        int widgetIconWidth = drawerWidgetWidth;
        int widgetIconHeight = drawerWidgetHeight;

        Bitmap widgetIcon = renderDrawableToBitmap(drawable, widgetIconWidth, widgetIconHeight);

        return widgetIcon;
    }
    /**
     * Decodes the provider's preview image straight from the provider package's resources, without
     * fitting it to a drawer size. Returns null when there is no usable preview id or the package
     * is not found.
     */
    public static Bitmap getWidgetPreviewWithNoscale(Context context, AppWidgetProviderInfo info, int spanX, int spanY) {
        String packageName = info.provider.getPackageName();
        int previewImage = LFUtils.getPreviewImage(info);
        if (previewImage != -999 && previewImage > 0) {
        	try {
				PackageManager pm = context.getPackageManager();
				Resources pResources = pm.getResourcesForApplication(packageName);
				return BitmapFactory.decodeResource(pResources, previewImage);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }

        return null;
    }

    /**
     * Returns null when the drawable is null or its fitted size is not positive, such as a
     * drawable that reports no intrinsic size.
     */
    public static Bitmap renderDrawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = null;

        if (drawable != null) {
            Rect oldBounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            int imageWidth = oldBounds.width();
            int imageHeight = oldBounds.height();
            int maxWidth = w;
            int maxHeight = h;

            // get size desired
            if (imageWidth > maxWidth || imageHeight > maxHeight) {
                int diffWidth = imageWidth - maxWidth;
                int diffHeight = imageHeight - maxHeight;
                float imageRatio = (float) imageWidth / (float) imageHeight;
                if (diffWidth > diffHeight) {
                    imageWidth = maxWidth;
                    imageHeight = (int) (imageWidth / imageRatio);
                } else {
                    imageHeight = maxHeight;
                    imageWidth = (int) (imageHeight * imageRatio);
                }
            }

            if (imageWidth > 0 && imageHeight > 0) {
                bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // The drawable is drawn at the fitted size, then its bounds are set back to its
                // intrinsic rectangle rather than left at the scaled size.
                drawable.setBounds(0, 0, imageWidth, imageHeight);
                drawable.draw(canvas);
                drawable.setBounds(oldBounds);
            }
        }

        return bitmap;
    }

}
