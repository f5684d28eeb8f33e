/*
 * A horizontal ViewGroup of CellLayout screens, one screen per child, scrolled so that the current
 * screen fills the view. addInScreen creates any screens missing up to the target index, then adds
 * a child with its cell position to that screen. setCurrentPage, setPages, ensureScreenCount,
 * removeScreen and removeScreens post their work through Gdx.cntx.runOnUIThreadSafely and do
 * nothing when that context is null. addInScreen, addAppWidget and addScreen change views right
 * away on the calling thread. As a page-control listener it acts only on onPageSwitch, by
 * switching screens.
 */
package com.android.launcher.sdk10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;

import java.util.ArrayList;

public class Workspace extends ViewGroup implements UIPageControlListener {

	/**
	 * Index of the visible screen, clamped to the existing range whenever it is set.
	 */
	private int currentScreen;

	public Workspace(Context context) {
		super(context);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void addInScreen(View child, int screen, int x, int y, int spanX,
			int spanY, boolean insert) {
		int screenCount = getChildCount();
		// Adds screen - screenCount + 1 layouts: with 2 screens and screen 4, three are added,
		// giving indices 2 to 4.
		if (screen > screenCount - 1) {
			for (int i = 0; i < (screen - screenCount) + 1; i++) {
				CellLayout cellLayout = new CellLayout(getContext());
				addView(cellLayout);
			}
		}

		CellLayout group = (CellLayout) getChildAt(screen);
		// Existing params must already be CellLayoutParams; their cell fields are overwritten in
		// place, so margins are kept.
		CellLayout.CellLayoutParams lp = (CellLayout.CellLayoutParams) child.getLayoutParams();
		if (lp == null) {
			lp = new CellLayout.CellLayoutParams(x, y, spanX, spanY);
		} else {
			lp.cellX = x;
			lp.cellY = y;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		}
		// Index 0 puts the child first in the screen's child order, and -1 appends it.
		group.addView(child, insert ? 0 : -1, lp);
	}

	public void setCurrentPage(final int screen) {
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {
				@Override
				public void run() {
					// With 3 screens, a request for 7 becomes 2; with no screens, min gives -1 and
					// max lifts it to 0. The scroll then moves by whole screen widths.
					currentScreen = Math.max(0, Math.min(screen,
							getChildCount() - 1));
					scrollTo(currentScreen * getWidth(), 0);
				}
			});
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setPages(final int currentPage, final int totalPage) {
		// A totalPage below 1 is ignored.
		if (totalPage < 1 || Gdx.cntx == null) {
			return;
		}

		Gdx.cntx.runOnUIThreadSafely(new Runnable() {
			@Override
			public void run() {
				int oldChildCount = getChildCount();
				// Only adds screens; a totalPage below the current count leaves the extra screens
				// in place.
				for (int i = 0; i < totalPage - oldChildCount; i++) {
					CellLayout cellLayout = new CellLayout(getContext());
					addView(cellLayout);
				}

				// Clamped against totalPage, not the child count: with totalPage 3 and currentPage
				// 5, the current screen becomes 2.
				currentScreen = Math.max(0, Math.min(currentPage, totalPage - 1));
				scrollTo(currentScreen * getWidth(), 0);
			}
		});
	}

	public void ensureScreenCount(final int totalPage) {
		if (Gdx.cntx == null) {
			return;
		}

		Gdx.cntx.runOnUIThreadSafely(new Runnable() {
			@Override
			public void run() {
				int oldTotalPage = getChildCount();
				// Grows the screen count up to totalPage without changing the current screen.
				while (oldTotalPage < totalPage) {
					oldTotalPage++;
					CellLayout cellLayout = new CellLayout(getContext());
					addView(cellLayout);
				}
			}
		});
	}

	public void removeScreen(final int screen) {
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {
				@Override
				public void run() {
					// The index is read when the Runnable runs, so changes posted earlier shift
					// which screen gets removed.
					removeViewAt(screen);
				}
			});
		}
	}

	public void removeScreens(final ArrayList<Integer> screens) {
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {
				@Override
				public void run() {
					// All views are looked up before any are removed, so every index refers to the
					// original order; removing while looking up would shift the later indices.
					ArrayList<View> removeViews = new ArrayList<View>();
					for (Integer screen : screens) {
						removeViews.add(getChildAt(screen.intValue()));
					}
					for (View removeView : removeViews) {
						removeView(removeView);
					}
				}
			});
		}
	}

	@Override
	public void onPageSwitch(UIPageControl pageControl, int page) {
		setCurrentPage(page);
	}

	/**
	 * Other page-control events are ignored.
	 */
	@Override
	public void onPageChanged(UIPageControl uiPageControl, int newPage) {

	}

	@Override
	public void onPageBeginMoving(UIPageControl pageControl) {

	}

	@Override
	public void onPageEndMoving(UIPageControl pageControl) {

	}

	@Override
	public void onPageOffset(UIPageControl pageControl) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each visible screen sits to the right of the previous one at its measured width; GONE
		// screens take no space, so later screens shift left.
		int count = getChildCount();
		int left = 0;
		// Screens are laid out side by side horizontally
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	protected void onMeasure(int w, int h) {
		// Takes its own size from the specs, then passes the same specs to every screen, so each
		// screen gets the workspace's full size.
		super.onMeasure(w, h);
		int j = getChildCount();
		for (int i = 0; i < j; i++) {
			View view = getChildAt(i);
			view.measure(w, h);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The host view is first removed from its current parent, since a view that already has a
	 * parent cannot be added again.
	 */
	public void addAppWidget(AppWidgetItemInfo appWidgetInfo, int screen) {
		appWidgetInfo.screen = screen;
		detachFromParent(appWidgetInfo.getHostView());
		addInScreen(appWidgetInfo.hostView, appWidgetInfo.screen,
				appWidgetInfo.cellX, appWidgetInfo.cellY, appWidgetInfo.spanX,
				appWidgetInfo.spanY, false);
	}

	public void detachFromParent(View view) {
		ViewGroup group = (ViewGroup) view.getParent();
		if (group != null) {
			group.removeView(view);
		}
	}

	/**
	 * Unlike the posted page methods, this appends a screen immediately on the calling thread.
	 */
	public void addScreen() {

		CellLayout cellLayout = new CellLayout(getContext());
		cellLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(cellLayout);

	}

}
