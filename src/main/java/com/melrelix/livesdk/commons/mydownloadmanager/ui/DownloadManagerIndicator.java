/*
 * Draws a tab strip for a ViewPager. setTabs inflates one child view per TabInfo and gives each an
 * id of a fixed base plus its index, so onClick can turn the id back into a position.
 * setCurrentTab keeps the selected child, its text size, its tips badge and the pager's page in
 * step, and it needs setTabs to have stored the pager first. The pager's scroll position reaches
 * onDraw through setScrollOffset, and onDraw turns that pixel offset into a filled bar under the
 * tabs that slides between tabs as pages scroll. onLayout seeds the offset so the bar starts under
 * a non-zero starting tab.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.mydownloadmanager.AbsDownloadFragmentActivity;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.util.List;

/**
 * Tab indicator for the download manager, drawing a bar under the current tab
 * that follows the scrolling of the ViewPager.
 */
public class DownloadManagerIndicator extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener {

	/*
	 * Tab id base值，id = base + index
	 */
	private final int tabIdBase = 0x00FFFF00;

	/*
	 * 当前tab索引
	 */
	private int currentTab = 0;

	private boolean tipsEnabled = false;

	/**
	 * Horizontal scroll of the pager in pixels, as passed to setScrollOffset; onDraw scales it
	 * down to the width of the tab strip.
	 */
	private int scrollOffset = 0;

	private Paint paint;

	private Path indicatorPath = new Path();

	/**
	 * When false, onClick ignores taps on tabs.
	 */
	private boolean changeOnClick = true;

	/**
	 * Next id suffix for addTab; setTabs resets it to 0 so that each child's id minus tabIdBase
	 * equals its child index.
	 */
	private int tabIdCounter = 0;

	private LayoutInflater inflater;

	/**
	 * Recomputed on every draw from the view width and tabCount.
	 */
	private int tabWidth = 0;

	private List<AbsDownloadFragmentActivity.TabInfo> tabInfos;

	/**
	 * Set from tabInfos.size() in setTabs and used by onDraw, while getTabCount counts child views
	 * instead.
	 */
	private int tabCount = 0;

	private ViewPager viewPager;

	private ColorStateList tabTextColor;

	private float tabTextSize;

	private float selectedTextSize;

	/**
	 * Gap in pixels between the bar and the bottom edge of the view.
	 */
	private float bottomMargin;

	/**
	 * Thickness of the bar in pixels.
	 */
	private float lineHeight;

	private Context context;

	public DownloadManagerIndicator(Context context) {
		super(context);
		// context must be set before initPaint, which uses it to fetch the LayoutInflater; this
		// constructor leaves text sizes, margin and line height at 0, so addTab keeps the layout's
		// own text size.
		this.context = context;
		initPaint(4, Color.TRANSPARENT);
	}

	public DownloadManagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setOnFocusChangeListener(this);
		this.context = context;
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.DownloadManagerIndicator);
		// attribute indices within R.styleable.DownloadManagerIndicator
		int footerColor = styledAttrs.getColor(6, Color.TRANSPARENT);
		tabTextColor = styledAttrs.getColorStateList(2);
		tabTextSize = styledAttrs.getDimension(3, 0);
		// The selected size falls back to the normal size, so without attribute 4 selecting a tab
		// does not resize its text.
		selectedTextSize = styledAttrs.getDimension(4, tabTextSize);
		// getDimension returns pixels, so the defaults 4 and 10 are raw pixel values.
		bottomMargin = styledAttrs.getDimension(5, 4);
		lineHeight = styledAttrs.getDimension(7, 10);
		initPaint(bottomMargin, footerColor);
		styledAttrs.recycle();

	}

	private void initPaint(float footerLineHeight, int footerColor) {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(footerColor);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float scroll_x;
		if (tabCount != 0) {
			tabWidth = getWidth() / tabCount;
			int tabID = currentTab;
			// Example: with width 600, three tabs, page margin 0, currentTab 1 and scrollOffset
			// 900 (halfway from page 1 to page 2), scroll_x is (900 - 600) / 3 = 100, so the bar
			// spans 300 to 500, halfway between tab 1 (200–400) and tab 2 (400–600); the
			// arithmetic is all int, so the division truncates before the float store.
			scroll_x = (scrollOffset - (getWidth() + viewPager.getPageMargin())
					* tabID)
					/ tabCount;
		} else {
			// With no tabs the bar spans the full width, shifted by the raw scroll offset.
			tabWidth = getWidth();
			scroll_x = scrollOffset;
		}
		Path path = indicatorPath;
		// rewind empties the reused path so each draw builds one fresh rectangle without
		// allocating.
		path.rewind();
		float offset = 0;
		float left_x = currentTab * tabWidth + offset + scroll_x;
		float right_x = (currentTab + 1) * tabWidth - offset + scroll_x;
		// The bar covers lineHeight pixels that end bottomMargin above the bottom edge; the
		// rectangle below is drawn one pixel lower than these bounds.
		float top_y = getHeight() - bottomMargin - lineHeight;
		float bottom_y = getHeight() - bottomMargin;
		path.moveTo(left_x, top_y + 1);
		path.lineTo(right_x, top_y + 1);
		path.lineTo(right_x, bottom_y + 1);
		path.lineTo(left_x, bottom_y + 1);
		path.close();
		canvas.drawPath(path, paint);
	}

	private String getTabTitle(int pos) {
		// Falls back to "title N" when tabInfos is null or shorter than pos.
		String title = "title " + pos;
		if (tabInfos != null && tabInfos.size() > pos) {
			title = tabInfos.get(pos).getName();
		}
		return title;
	}

	private int getTabIcon(int pos) {
		// 0 means no icon, because addTab sets a drawable only for a positive id.
		int ret = 0;
		if (tabInfos != null && tabInfos.size() > pos) {
			ret = tabInfos.get(pos).getIconId();
		}
		return ret;
	}
	private boolean hasTabTips(int pos){
		boolean ret = false;
		if (tabInfos != null && tabInfos.size() > pos) {
			// The tips badge is shown when the TabInfo's selected flag is set.
			ret = tabInfos.get(pos).selected;
		}
		return ret;
		
	}

	public void setScrollOffset(int offset) {
		this.scrollOffset = offset;
		// The invalidate makes onDraw move the bar to follow the pager.
		invalidate();
	}

	public synchronized void updateDisplayedPage(int position) {
		// Acts only on a real change, so repeated callbacks for the same page neither re-select
		// the tab nor move the pager.
		if (currentTab != position) {
			setCurrentTab(position);
			invalidate();
		}
	}

	/**
	 * 
	 * @param startTabp
	 *            初始位置
	 * @param tabInfos
	 *            tab列表
	 * @param viewPager
	 */
	public void setTabs(int startTabp, List<AbsDownloadFragmentActivity.TabInfo> tabInfos,
			ViewPager viewPager) {
		// Tabs are rebuilt from scratch, and resetting the counter keeps the new ids aligned with
		// the new child indexes.
		removeAllViews();
		tabIdCounter = 0;
		// viewPager must be stored before setCurrentTab runs, because setCurrentTab moves the
		// pager.
		this.viewPager = viewPager;
		this.tabInfos = tabInfos;
		this.tabCount = tabInfos.size();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, getTabTitle(i), getTabIcon(i),hasTabTips(i));
		}
		setCurrentTab(startTabp);
		invalidate();
	}
	
	public void setTipsVisible(int postion,boolean showTips){
		// postion is a child index as created by setTabs; this toggles that child's tips image.
		View child =  getChildAt(postion);
		ImageView tips = (ImageView)child.findViewById(ResourceUtils.getResourceId(context, "id", "tab_title_tips"));
		if (showTips) {
			tips.setVisibility(View.VISIBLE);
		}else {
			tips.setVisibility(View.GONE);
		}
		
	}

	protected void addTab(int index, String label, int icon, boolean hasTips) {
		// Inflated with this view as parent but not attached, so the returned view carries
		// LinearLayout.LayoutParams that can be cast and adjusted before addView.
		View tabIndicator = inflater.inflate(ResourceUtils.getResourceId(context, "layout", "nq_dm_title_flow_indicator"), this, false);
		TextView tv = (TextView)tabIndicator.findViewById(ResourceUtils.getResourceId(context, "id", "tab_title"));
		ImageView tips = (ImageView)tabIndicator.findViewById(ResourceUtils.getResourceId(context, "id", "tab_title_tips"));
		if (tabTextColor != null) {
			tv.setTextColor(tabTextColor);
		}
		if (tabTextSize > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		}
		tv.setText(label);
		if (icon > 0) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		if (hasTips) {
			tips.setVisibility(View.VISIBLE);
		}else {
			tips.setVisibility(View.GONE);
		}
		// Example: the third tab added gets tabIdBase + 2, and onClick subtracts tabIdBase to get
		// 2 back.
		tabIndicator.setId(tabIdBase + tabIdCounter++);
		tabIndicator.setOnClickListener(this);

		LayoutParams layoutParams = (LayoutParams) tabIndicator
				.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addView(tabIndicator);
	}

	public void setDisplayedPage(int index) {
		currentTab = index;
	}

	public void setChangeOnClick(boolean changeOnClick) {
		this.changeOnClick = changeOnClick;
	}

	public boolean getChangeOnClick() {
		return this.changeOnClick;
	}

	public void onClick(View v) {
			if (!changeOnClick) {
				return;
			}
			// Reverses the id scheme from addTab; an out-of-range result is dropped by the bounds
			// check in setCurrentTab.
			int position = v.getId() - tabIdBase;
			setCurrentTab(position);
	}

	/**
	 * Returns the number of tabs.
	 * 
	 * @return tabs number
	 */

	public int getTabCount() {
		int children = this.getChildCount();

		return children;
	}

	public synchronized void setCurrentTab(int index) {
		// Out-of-range indexes are ignored, including every index while no tabs exist.
		if (index < 0 || index >= this.getTabCount()) {
			return;
		}

		final View oldTab = this.getChildAt(this.currentTab);

		if (oldTab != null) {
			oldTab.setSelected(false);
			updateTabTextSize(oldTab, false);
		}
		this.currentTab = index;
		final View newTab = this.getChildAt(this.currentTab);

		newTab.setSelected(true);
		updateTabTextSize(newTab, true);
		// A newly selected tab always loses its tips badge.
		ImageView tips = (ImageView)newTab.findViewById(ResourceUtils.getResourceId(context, "id", "tab_title_tips"));
		tips.setVisibility(View.GONE);

		// The pager jumps to the page without smooth scrolling.
		viewPager.setCurrentItem(this.currentTab, false);
		invalidate();
	}

	private void updateTabTextSize(View tab, boolean selected) {
		TextView tv = (TextView)tab.findViewById(ResourceUtils.getResourceId(context, "id", "tab_title"));
		float size = selected ? selectedTextSize : tabTextSize;
		// A size of 0 (no attribute given) keeps the text size from the layout.
		if (size > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the strip itself gains focus, focus passes to the current tab's child, so keyboard
		// navigation lands on a tab.
		if (v == this && hasFocus && this.getTabCount() > 0) {
			this.getChildAt(this.currentTab).requestFocus();
			return;
		}

		// Otherwise, a focused view that is one of the tabs becomes the current tab.
		if (hasFocus) {
				int numTabs = getTabCount();
				for (int i = 0; i < numTabs; i++) {
					if (getChildAt(i) == v) {
						setCurrentTab(i);
						return;
					}
				}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Before any scroll callback, this seeds scrollOffset with the current page's pager offset
		// so onDraw computes a scroll_x of 0; e.g. width 600, margin 0 and currentTab 2 give 1200,
		// and (1200 - 1200) / 3 = 0.
		if (this.scrollOffset == 0 && this.currentTab != 0)
			this.scrollOffset = (getWidth() + viewPager.getPageMargin())
					* this.currentTab;
	}
}
