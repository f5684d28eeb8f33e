/*
 * Hosts an app widget whose views are drawn into a pooled bitmap rather than shown directly:
 * dispatchDraw sizes the bitmap to the widget's cell span, renders the children into it, converts
 * it to a pixmap and posts a PixmapUpdater to the GL thread. The PixmapUpdater hands the pixmap to
 * the LauncherWidgetNode set through setHSAppWidgetView, or disposes of it if the node is gone or
 * disposed. The shared lock keeps drawing and the GL-side update from overlapping. Touch handling
 * posts a delayed long-press check on ACTION_DOWN and consumes the next event once that check has
 * fired performLongClick.
 */
package com.android.launcher.sdk10;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.widget.LFWidgetBitmapManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;
import com.milarix.uiengine.graphics.UIBitmapUtils;

/**
 * App widget host view that draws its content into a bitmap and hands it
 * to the GL thread as a pixmap for the widget node.
 * 
 * @see AppWidgetHostView
 */

public class GlAppWidgetHostView extends AppWidgetHostView
{
	/**
	 * Held by dispatchDraw while it draws and by PixmapUpdater while it passes the pixmap to the
	 * node.
	 */
	protected final Object lock = new Object();	
	
	/**
	 * Static, so setRemoteUpdating switches drawing on or off for every instance at once; while it
	 * is false, dispatchDraw draws nothing.
	 */
	protected static boolean remoteUpdating = true;

	protected LayoutInflater inflater;
	protected LauncherWidgetNode hsAppWidgetView;
	private Context context;
	/**
	 * The default of 15 is replaced in the constructor by a dimension resource; it insets the dark
	 * CTS background rectangle.
	 */
	private int padding = 15;
	protected LongPressChecker longPressChecker;
	
	public LauncherWidgetNode getHSAppWidgetView()
	{
		return hsAppWidgetView;
	}

	public static void setRemoteUpdating(boolean updating)
	{
		remoteUpdating = updating;
	}

	public GlAppWidgetHostView(Context context)
	{
		super(context);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padding = (int) context.getResources().getDimension(R.dimen.lf_widget_cts_padding);
	}

	@Override
	protected View getErrorView()
	{
		return this.inflater.inflate(R.layout.appwidget_error, this, false);
	}

	/**
	 * Set by LongPressChecker once performLongClick returns true; the next intercepted event then
	 * resets it and is consumed.
	 */
	protected boolean longPressTriggered;
	@Override
	public void cancelLongPress()
	{
		super.cancelLongPress();
		longPressTriggered = false;
		if (longPressChecker != null)
		{
			// Removing the pending checker stops a long press from firing after the finger lifts.
			removeCallbacks(longPressChecker);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// After a long press has fired, the rest of the gesture is intercepted so the children do
		// not also treat it as a click.
		if (longPressTriggered)
		{
			cancelLongPress();
			return true;
		}

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN posts the checker after the system long-press timeout; up, cancel
				// and outside events remove it.
				startLongPressCheck();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				cancelLongPress();
				break;
		}
		// Returning false lets the children receive the event as usual.
		return false;
	}

	/**
	 * Runs on the view's handler after the timeout and fires only if the view still has a parent,
	 * its window has focus and nothing has triggered yet. The attach count must also match the
	 * snapshot, so a detach and reattach between the touch and the timeout skips the long click.
	 */
	class LongPressChecker implements Runnable
	{
		private int attachCount;

		@Override
		public void run()
		{
			if ((getParent() != null) && hasWindowFocus() && (attachCount == getWindowAttachCount()) && !longPressTriggered)
			{
				if (performLongClick())
				{
					longPressTriggered = true;
				}
			}
		}

		public void snapshotAttachCount()
		{
			attachCount = getWindowAttachCount();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info)
	{
		super.setAppWidget(appWidgetId, info);
		// getDefaultPaddingForWidget needs API 15 or later; its rect is overwritten with zeros, so
		// the widget always gets no padding here.
		if (info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			Rect pad = getDefaultPaddingForWidget(context, info.provider, null);
			pad.left = 0;
			pad.right = 0;
			pad.top = 0;
			pad.bottom = 0;
			setPadding(pad.left, pad.top, pad.right, pad.bottom);
			setContentDescription(info.label);
		}
	}

	/**
	 * Here we surely want to copy the view to bitmap that is GL can use to draw
	 * it
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// Nothing is drawn while updating is switched off or before layout has given the view a
		// size.
		if (!remoteUpdating || getWidth() <= 0 || getHeight() <= 0)
		{
			return;
		}
		else
		{
			int w = getWidth();
			int h = getHeight();
			int tw = 0;
			int th = 0;
		
			
			// Without a widget node there is no target for the bitmap, so nothing is drawn.
			if (hsAppWidgetView != null)
			{
				int currentOrientation = LFScreenOrientaionUtils.getOrientation();
				AppWidgetItemInfo itemInfo = (AppWidgetItemInfo)hsAppWidgetView.getItemInfo();
				if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
				{
					tw = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsWidth(itemInfo.spanX);
					th = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(itemInfo.spanY);
				}
				else
				{
					tw = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsWidth(itemInfo.spanX);
					th = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsHeight(itemInfo.spanY);
				}				
			
				// Clamps the bitmap to the span size: a 400x300 view with 320x320 span pixels
				// gives w = 320 and h = 300.
				if(h > th)
				{
					h = th;
				}
				if(w > tw)
				{
					w = tw ;
				}
				
				synchronized(lock)
				{
					boolean forceRefresh = canvas != null ? false:true;
					try
					{
						drawWidgetToBitmap(forceRefresh, w , h);
					}
					catch(IllegalArgumentException e)
					{
						// A bad bitmap size or out-of-memory only drops this frame; the error is
						// printed and a garbage collection is requested.
						e.printStackTrace();
						System.gc();
					}
					catch(OutOfMemoryError e)
					{
						e.printStackTrace();
						System.gc();
					}
				}
			}
		}
	}

	public void setHSAppWidgetView(LauncherWidgetNode view)
	{
		hsAppWidgetView = view;
	}

	/**
	 * clear the reference to the widget node
	 */
	public synchronized void clearWidgetView()
	{
		// After this, dispatchDraw stops drawing and pending PixmapUpdaters dispose of their
		// pixmaps instead of delivering them.
		hsAppWidgetView = null;
	}

	/**
	 * draw widget to bitmap
	 */
	private void drawWidgetToBitmap(boolean forceRefresh, int width , int height)
	{
		if (hsAppWidgetView != null)
		{
			Bitmap widgetBitmap = LFWidgetBitmapManager.getInstance().obtainBitmap(width, height);

			// The CTS background rectangle below uses the bitmap's own dimensions bw and bh, not
			// the requested width and height.
			int bw = widgetBitmap.getWidth();
			int bh = widgetBitmap.getHeight();
			try
			{
				{
					Canvas c = new Canvas(widgetBitmap);
					// widgets of the CTS verifier get a dark background
					boolean flag = false;
					if(hsAppWidgetView != null){
						ItemInfo itemInfo = hsAppWidgetView.getItemInfo();
						if(itemInfo instanceof AppWidgetItemInfo){
							flag = ((AppWidgetItemInfo)itemInfo).providerName.getPackageName().equals("com.android.cts.verifier");
						}
					}
					// Clears the pooled bitmap first so pixels from an earlier draw do not show
					// through transparent parts of the widget.
					c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					if (flag) {
						Paint paint = new Paint();
						paint.setColor(0xff1f1f1f);
						// With padding 15 on a 320x300 bitmap the rectangle spans 15,15 to
						// 305,285.
						c.drawRect(padding, padding,bw-padding, bh-padding, paint);
					}
					// The filter clears dithering and turns on bitmap filtering for everything the
					// children draw.
					c.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
					// The children are rendered into the bitmap canvas; the screen canvas passed
					// to dispatchDraw never receives them.
					super.dispatchDraw(c);
					if (hsAppWidgetView != null)
					{
						// Without a GL context no pixmap is made and no update is queued.
						if (Gdx.cntx != null)
						{
							Pixmap widgetPixmap = UIBitmapUtils.bitmap2Pixmap(widgetBitmap);
							// From here the pixmap belongs to the PixmapUpdater, which either
							// hands it to the node or disposes of it.
							Gdx.cntx.runOnGLThreadSafely(new PixmapUpdater(true, widgetPixmap));	
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs on the GL thread and delivers exactly one pixmap.
	 */
	class PixmapUpdater implements Runnable
	{
		private boolean forceRefresh = false;
		private Pixmap pixmap;

		PixmapUpdater(boolean forceRefresh, Pixmap pixmap)
		{
			this.forceRefresh = forceRefresh;
			this.pixmap = pixmap;
		}

		@Override
		public void run()
		{
			try
			{
				// If the node is missing or disposed, the pixmap is disposed here so its native
				// memory is freed rather than left unowned.
				if (hsAppWidgetView != null && !hsAppWidgetView.isDisposed())
				{
					synchronized(lock)
					{
						if(pixmap != null)
							hsAppWidgetView.updatePreview(pixmap, forceRefresh);
						// Clearing the field means a second run of the same updater passes nothing
						// on.
						pixmap = null;
					}
				}
				else if (pixmap != null)
				{
					pixmap.dispose();
					pixmap = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getDescendantFocusability()
	{
		// Blocking descendant focus keeps the child views from taking focus.
		return AppWidgetHostView.FOCUS_BLOCK_DESCENDANTS;
	}

	/**
	 * start the long press check
	 */
	private void startLongPressCheck()
	{
		// One checker is reused; the attach count is snapshotted at each ACTION_DOWN so its run
		// can spot a detach in between.
		longPressTriggered = false;
		if (longPressChecker == null)
		{
			longPressChecker = new LongPressChecker();
		}
		longPressChecker.snapshotAttachCount();
		postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
	}
}
