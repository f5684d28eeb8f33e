/*
 * Lays out a row of tab items across this view, giving each item an equal slice of the width, and
 * keeps a slide indicator one slice wide inside an indicator container that sits between the
 * background and the items. Subclasses create the background and indicator container and implement
 * setupLayout/updateLayout. setupTab, or the first updateTab, stores the item list, rebuilds the
 * indicator and then attaches every item with a click capture listener. A click on an item goes
 * through TabItemClickListener, which consults the optional listener, switches visual states via
 * changeTabState and asks the tab frame to display the item. oldTabItem is shared by
 * changeTabState and the click listener to tell a repeated click from a new selection.
 */
package com.milarix.launcherframework.views;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

/**
 * Tab widget container
 */
public abstract class LFTabWidgetContainer extends UIView {

	// ================================================
	// TabWidgetFrame ZOder
	// ================================================
	protected static final int TAB_WIDGET_BACKGROUND_ZORDER = 0;
	/**
	 * Higher values sit above lower ones: the background is at the bottom, the indicator container
	 * is in the middle and the tab items are on top.
	 */
	protected static final int TAB_WIDGET_SLIDE_INDICATOR_ZORDER = 1;
	protected static final int TAB_WIDGET_SLIDE_TABWIDGET_ZORDER = 2;
	/**
	 * Duration passed to UIMoveToAction when the slide indicator moves to a newly selected item.
	 */
	protected static final float TAB_INDICTOR_MOVE_DURATION = 0.3f;
	

	// ================================================================
	// Member
	// ================================================================

	//tabFrame Background
	protected UINode mBackground;

	//tabFrame Indicator-background
	protected UINode mTabIndicatorContainer;
	/**
	 * Sized to one item slot and placed inside mTabIndicatorContainer by setupIndicator.
	 */
	protected UINode mTabSlideIndicator;

	//tabFrame Indicator-arrow
	protected UINode mArrow;

	//tabItem list
	protected ArrayList<TabWidgetItem> mTabWidgetItemList = new ArrayList<TabWidgetItem>();
	/**
	 * Optional; while it is null, every click on a tab that is not already selected is accepted.
	 */
	protected OnTabItemClickListener mOnTabItemClickListener;

	// ================================================================
	// Variables
	// ================================================================
	protected AbsTab mTabFrame;
	/**
	 * Chooses where the arrow goes: Top places it at y 0, and Bottom or null places it near the
	 * top edge of the indicator; any other location leaves it where it is.
	 */
	protected AbsTab.TabLocation mTabLocation;
	
	/**
	 * The item last selected; the click listener compares against it to ignore clicks on the tab
	 * that is already selected.
	 */
	private TabWidgetItem oldTabItem;

	// ================================================================
	// Constructor
	// ================================================================
	public LFTabWidgetContainer(AbsTab tabFrame, AbsTab.TabLocation tabLocation) {
		enableTouch();
		mTabFrame = tabFrame;
		mTabLocation = tabLocation;
	}

	/** 
	 * Set tabFrame indicator
	 * @param tabSlideIndicator：tabFrame Indicator
	 */

	public void setTabIndicator(UINode tabSlideIndicator) {
		// Storing the node does not attach it; it is parented and sized on the next setupTab, or
		// on updateTab while the list is empty.
		mTabSlideIndicator = tabSlideIndicator;
	}
	
	public UINode getTabIndicator() {
		return mTabSlideIndicator;
	}

	/**
	 * Set the arrow of the tab indicator
	 * 
	 * @param Arrow : Indicator arrow
	 */
	public void setTabIndicatorArrow(UINode Arrow) {
		// The arrow is added under the indicator only in setupIndicator; updateIndicator just
		// moves it.
		mArrow = Arrow;
	}

	/**
	 * Get all TabWidgetItem
	 * @return
	 */
	public ArrayList<TabWidgetItem> getTabWidgetItemList() {
		// Returns the field itself, so a caller that changes this list changes what the next
		// layout pass uses.
		return mTabWidgetItemList;
	}

	/**
	 * Tab item click event
	 * @param l : tab item click listener
	 */
	public void setOnTabItemClickListener(OnTabItemClickListener l) {
		mOnTabItemClickListener = l;
	}

	/**
	 * get Background
	 * 
	 * @return
	 */
	public UINode getBackground() {
		return mBackground;
	}

	/**
	 * Rewrite the method to also set the width and height of the background and indicator container
	 */
	@Override
	public void setWidth(float w) {
		// Keeps the background and indicator container covering the whole view; item slots are not
		// recomputed until requestLayout or updateTabLayout runs.
		super.setWidth(w);

		if (mBackground != null) {
			mBackground.setWidth(w);
		}
		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setWidth(w);
		}
	}

	@Override
	public void setHeight(float h) {
		super.setHeight(h);

		if (mBackground != null) {
			mBackground.setHeight(h);
		}
		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setHeight(h);
		}
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);

		if (mBackground != null) {
			mBackground.setSize(w, h);
		}
		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setSize(w, h);
		}
	}

	/**
	 * Create the node that holds the tab indicator
	 * @param element
	 * @return
	 */
	protected UINode onCreateTabIndicatorContainer(XmlReader.Element element) {
		// The default ignores element and returns a new empty node.
		UINode tabIndictorContainer = new UINode();
		return tabIndictorContainer;
	}

	/**
	 * The parent check keeps repeated calls from adding the container twice.
	 */
	protected void initializeTabIndicatorContainer() {
		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setSize(getSize());
			mTabIndicatorContainer.setPosition(getPosition());
			mTabIndicatorContainer.ignoreAnchorPointForPosition(this.isIgnoreAnchorPointForPosition());

			if (mTabIndicatorContainer.getParentNode() == null) {
				addChild(mTabIndicatorContainer, TAB_WIDGET_SLIDE_INDICATOR_ZORDER);
			}
		}
	}

	/**
	 * Empty by default; initializeBackground does nothing while mBackground stays null.
	 */
	protected void onCreateBackground(XmlReader.Element element) {

	}

	/**
	 * Removing the background and adding it again lets this run repeatedly without a duplicate
	 * child; it is pinned at the origin with the anchor ignored so it spans the view's local
	 * bounds.
	 */
	protected void initializeBackground() {
		if (mBackground != null) {
			if (mBackground.getParentNode() != null) {
				mBackground.removeFromParent();
			}

			mBackground.setSize(getWidth(), getHeight());
			mBackground.ignoreAnchorPointForPosition(true);
			mBackground.setPosition(0, 0);

			addChild(mBackground, TAB_WIDGET_BACKGROUND_ZORDER);
		}
	}

	/**
	 * Set the layouts of tab item and TabFrame
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param element
	 */
	public abstract void setupLayout(int x, int y, int width, int height, XmlReader.Element element);

	public abstract void updateLayout();

	/**
	 * Configure the children elements,According to the parent element
	 * @param tabWidgetItems  : List of TabWidgetItem objects
	 */
	public void setupTab(ArrayList<TabWidgetItem> tabWidgetItems) {
		// Stores the caller's list reference, not a copy.
		mTabWidgetItemList = tabWidgetItems;
		// refresh indicator
		setupIndicator(tabWidgetItems);
		// refresh layout
		requestLayout();
	}

	/**
	 * Update the tab data and indicator data
	 * @param tabWidgetItems : used only when no items are set yet
	 */
	public void updateTab(ArrayList<TabWidgetItem> tabWidgetItems) {
		// The first call behaves like setupTab; later calls ignore the argument and only resize
		// and reposition the existing items and indicator.
		if (mTabWidgetItemList.size() == 0) {
			mTabWidgetItemList = tabWidgetItems;
			setupIndicator(tabWidgetItems);
			requestLayout();
		} else {
			updateIndicator();
			updateTabLayout();
		}
	}

	private void setupIndicator(ArrayList<TabWidgetItem> tabItemList) {
		// setupIndicator reads mTabIndicatorContainer without a null check, so the container must
		// exist before setupTab runs.
		float slideIndictorHeight = mTabIndicatorContainer.getHeight();
		// One slot width: for example, a container 480 wide with 4 items gives 120, so the
		// indicator is centred at (60, h/2) over the first slot.
		float slideIndictorWidth = mTabIndicatorContainer.getWidth() / (tabItemList.size());

		if (mTabSlideIndicator != null) {
			// Detaching and clearing before adding again keeps repeated setups from stacking
			// nodes; removeAllChildren also drops the old arrow, which is added back below.
			mTabSlideIndicator.removeFromParent();
			mTabSlideIndicator.removeAllChildren();

			mTabSlideIndicator.setSize(slideIndictorWidth, slideIndictorHeight);
			mTabSlideIndicator.setPosition(slideIndictorWidth / 2f, slideIndictorHeight / 2f);

			if (mArrow != null) {
				if (mTabLocation != null && !mTabLocation.equals(AbsTab.TabLocation.Bottom)) {
					if (mTabLocation.equals(AbsTab.TabLocation.Top)) {
						mArrow.setPosition(slideIndictorWidth / 2f, 0);
					}
				} else {
					// Bottom or null: with an indicator 80 high and an arrow 20 high, the arrow is
					// centred at y 70.
					mArrow.setPosition(slideIndictorWidth / 2f, slideIndictorHeight - mArrow.getHeight() / 2f);
				}

				mTabSlideIndicator.addChild(mArrow);
			}

			mTabIndicatorContainer.addChild(mTabSlideIndicator);
		}
	}

	/**
	 * Same geometry as setupIndicator but without parenting, so setupIndicator must already have
	 * attached the indicator and the arrow.
	 */
	private void updateIndicator() {
		float slideIndictorHeight = mTabIndicatorContainer.getHeight();
		float slideIndictorWidth = mTabIndicatorContainer.getWidth() / (mTabWidgetItemList.size());

		if (mTabSlideIndicator != null) {
			mTabSlideIndicator.setSize(slideIndictorWidth, slideIndictorHeight);
			mTabSlideIndicator.setPosition(slideIndictorWidth / 2f, slideIndictorHeight / 2f);
			if (mArrow != null) {
				if (mTabLocation != null && !mTabLocation.equals(AbsTab.TabLocation.Bottom)) {
					if (mTabLocation.equals(AbsTab.TabLocation.Top)) {
						mArrow.setPosition(slideIndictorWidth / 2f, 0);
					}
				} else {
					mArrow.setPosition(slideIndictorWidth / 2f, slideIndictorHeight - mArrow.getHeight() / 2f);
				}
			}
		}
	}
	/**
	 * initialization layout
	 */
	public void requestLayout() {
		int itemCount = mTabWidgetItemList.size();
		// Each item gets an equal share: with width 480 and 3 items, itemWidth is 160 and the
		// centres fall at x 80, 240 and 400. With no items the loop does not run.
		float itemWidth = getWidth() / itemCount;
		float itemHeight = getHeight();

		for (int i = 0; i < itemCount; ++i) {
			TabWidgetItem tabItem = mTabWidgetItemList.get(i);
			if (tabItem != null) {
				// Detaching first lets requestLayout run again without attaching an item twice.
				tabItem.removeFromParent();
				
				tabItem.ignoreAnchorPointForPosition(false);
				tabItem.setAnchorPoint(0.5f, 0.5f);
				// The size must be set before tabItem.requestLayout, because the item's init sizes
				// and centres its children from the item's own size.
				tabItem.setSize(itemWidth, itemHeight);
				tabItem.requestLayout();
				tabItem.setPosition(itemWidth / 2f + i * itemWidth, itemHeight / 2f);
				
				// Records the resting position the item was just given in its public fields.
				tabItem.mEndX = tabItem.getX();
				tabItem.mEndY = tabItem.getY();
				tabItem.setOnClickCaptureListener(new TabItemClickListener());

				addChild(tabItem, TAB_WIDGET_SLIDE_TABWIDGET_ZORDER);
			}
		}
	}

	/**
	 * update layout
	 */
	public void updateTabLayout() {
		// Uses the same slot geometry as requestLayout, but leaves items attached and calls their
		// updateLayout, which resizes children without parenting them again.
		int itemCount = mTabWidgetItemList.size();
		float itemWidth = getWidth() / itemCount;
		float itemHeight = getHeight();

		for (int i = 0; i < itemCount; ++i) {
			TabWidgetItem tabItem = mTabWidgetItemList.get(i);
			if (tabItem != null) {
				tabItem.setSize(itemWidth, itemHeight);
				tabItem.updateLayout();
				tabItem.setPosition(itemWidth / 2f + i * itemWidth, itemHeight / 2f);
				
				tabItem.mEndX = tabItem.getX();
				tabItem.mEndY = tabItem.getY();
				tabItem.setOnClickCaptureListener(new TabItemClickListener());

			}
		}
	}

	/**
	 * Switch state
	 * @param currentTabItem
	 */
	public void changeTabState(TabWidgetItem currentTabItem) {
		// Items are matched by identity; passing null, or an item not in the list, puts every item
		// in its normal state.
		for (int i = 0; i < mTabWidgetItemList.size(); ++i) {
			TabWidgetItem tabItem = mTabWidgetItemList.get(i);

			if (currentTabItem == tabItem) {
				tabItem.onSelectedState();
			} else {
				tabItem.onNormalState();
			}
		}
		// Storing the selection here makes the click listener treat a later click on the same item
		// as a repeat.
		oldTabItem = currentTabItem;
	}

	/**
	 * While an animation runs, the indicator container is hidden and each item shows its animation
	 * background; background opacity is forced to 1.
	 */
	public void onAnimationStart() {
		if (mBackground != null) {
			mBackground.setOpacity(1f);
		}

		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setVisible(false);
		}

		for (int i = 0; i < mTabWidgetItemList.size(); ++i) {
			TabWidgetItem tabItem = mTabWidgetItemList.get(i);
			tabItem.onAnimationStartState();
		}
	}

	public void onAnimationStop() {
		if (mBackground != null) {
			mBackground.setOpacity(1f);
		}

		if (mTabIndicatorContainer != null) {
			mTabIndicatorContainer.setVisible(true);
			// Opacity starts at 0 so the 0.2 fade brings the indicator container back in from
			// invisible.
			mTabIndicatorContainer.setOpacity(0);
			mTabIndicatorContainer.runAction(UIFadeInAction.obtain(0.2f));
		}

		for (int i = 0; i < mTabWidgetItemList.size(); ++i) {
			TabWidgetItem tabItem = mTabWidgetItemList.get(i);
			tabItem.onAnimationStopState();
		}
	}
	// ================================================================
	// tabItem
	// ================================================================

	public static class TabWidgetItem extends UIView {

		/**
		 * An item is built either from normal, selected and pressed backgrounds (optionally with
		 * an arrow) or from a shared slide indicator (optionally with an animation background).
		 */
		protected UINode mTabSlideIndicator;
		protected UINode mNormalBackground;
		protected UINode mSelectedBackground;
		protected UINode mTabSlideIndicatorArrow;
		protected UINode mTabAnimationBackground;
		protected UINode mPressedBackground;

		protected UIView mTitle;
		protected AbsTab.TabLocation mTabLocation;
		
		/**
		 * -1 marks a value that has not been set yet; the container writes mEndX and mEndY after
		 * each layout pass.
		 */
		public float mStartX = -1;
		public float mEndX = -1;
		public float mStartY = -1;
		public float mEndY = -1;

		public float mOldEndX = -1;
		public float mOldEndY = -1;


		// ================================================================
		// Constructor
		// ================================================================
		public TabWidgetItem(AbsTab.TabLocation tabLocation, UINode selectedBackground, UINode normalBackground, UINode pressedBackground, 
				UIView title) {
			enableTouch();

			mTabLocation = tabLocation;
			mSelectedBackground = selectedBackground;
			mPressedBackground = pressedBackground;
			mNormalBackground = normalBackground;
			mTitle = title;
		}

		/**
		 * The arrow is attached to the selected background in init, so it appears only while the
		 * item is selected.
		 */
		public TabWidgetItem(AbsTab.TabLocation tabLocation, UINode selectedBackground, UINode normalBackground, UINode pressedBackground, UIView title, UINode arrow) {
			enableTouch();

			mTabLocation = tabLocation;
			mSelectedBackground = selectedBackground;
			mPressedBackground = pressedBackground;
			mTabSlideIndicatorArrow = arrow;
			mNormalBackground = normalBackground;
			mTitle = title;
		}

		/**
		 * No backgrounds are set here, so the state methods only move the slide indicator when the
		 * item is selected.
		 */
		public TabWidgetItem(AbsTab.TabLocation tabLocation, UINode tabSlideIndicator, UIView title) {
			enableTouch();
			mTabLocation = tabLocation;
			mTabSlideIndicator = tabSlideIndicator;
			mTitle = title;
		}

		public TabWidgetItem(AbsTab.TabLocation tabLocation, UINode tabSlideIndicator, UINode tabWidgetAnimationBackground, UIView title) {
			this(tabLocation, tabSlideIndicator, title);
			mTabAnimationBackground = tabWidgetAnimationBackground;
		}

		
		/**
		 * Attaches and sizes the children, then resets to the normal look; the item must be sized
		 * before this is called.
		 */
		public void requestLayout() {
			init();
			onNormalState();
		}

		/**
		 * Resizes and recentres the existing children without parenting them again; the animation
		 * and normal backgrounds are made visible, while the selected and pressed visibility is
		 * left as it was.
		 */
		public void updateLayout() {

			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.ignoreAnchorPointForPosition(false);
				mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
				mTabAnimationBackground.setSize(this.getWidth(), this.getHeight());
				mTabAnimationBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				mTabAnimationBackground.setVisible(true);
			}
			
			if (mNormalBackground != null) {
				mNormalBackground.ignoreAnchorPointForPosition(false);
				mNormalBackground.setAnchorPoint(0.5f, 0.5f);
				mNormalBackground.setSize(this.getWidth(), this.getHeight());
				mNormalBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				mNormalBackground.setVisible(true);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.ignoreAnchorPointForPosition(false);
				mSelectedBackground.setAnchorPoint(0.5f, 0.5f);
				mSelectedBackground.setSize(this.getWidth(), this.getHeight());
				mSelectedBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);

				if (mTabSlideIndicatorArrow != null) {
					if (mTabLocation != null && !mTabLocation.equals(AbsTab.TabLocation.Bottom)) {
						if (mTabLocation.equals(AbsTab.TabLocation.Top)) {
							// The arrow is a child of the selected background, so y -arrowHeight/2
							// puts it just below that background's bottom edge; for example, an
							// arrow 20 high is centred at y -10.
							mTabSlideIndicatorArrow.setPosition(this.getWidth()/2f, -mTabSlideIndicatorArrow.getHeight()/2f);
						}
					} else {
						mTabSlideIndicatorArrow.setPosition(this.getWidth()/2f, this.getHeight());
					}
				}
			}
			if(mPressedBackground != null ) {
				mPressedBackground.ignoreAnchorPointForPosition(false);
				mPressedBackground.setAnchorPoint(0.5f, 0.5f);
				mPressedBackground.setSize(this.getWidth(), this.getHeight());
				mPressedBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
			}

			if (mTitle != null) {
				mTitle.setPosition(this.getWidth()/2f, this.getHeight()/2f);
			}

		}

		/**
		 * Each child is detached before it is added, so init can run on every layout; the children
		 * are added in this order, with the title last.
		 */
		protected void init() {
			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.removeFromParent();
				
				mTabAnimationBackground.ignoreAnchorPointForPosition(false);
				mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
				mTabAnimationBackground.setSize(this.getWidth(), this.getHeight());
				mTabAnimationBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				mTabAnimationBackground.setVisible(true);
				
				addChild(mTabAnimationBackground);
			}

			if (mNormalBackground != null) {
				mNormalBackground.removeFromParent();
				
				mNormalBackground.ignoreAnchorPointForPosition(false);
				mNormalBackground.setAnchorPoint(0.5f, 0.5f);
				mNormalBackground.setSize(this.getWidth(), this.getHeight());
				mNormalBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				mNormalBackground.setVisible(true);

				addChild(mNormalBackground);
			}

			if (mSelectedBackground != null) {

				mSelectedBackground.removeFromParent();
				
				mSelectedBackground.ignoreAnchorPointForPosition(false);
				mSelectedBackground.setAnchorPoint(0.5f, 0.5f);
				mSelectedBackground.setSize(this.getWidth(), this.getHeight());
				mSelectedBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);

				if (mTabSlideIndicatorArrow != null) {
					if (mTabLocation != null && !mTabLocation.equals(AbsTab.TabLocation.Bottom)) {
						if (mTabLocation.equals(AbsTab.TabLocation.Top)) {
							mTabSlideIndicatorArrow.setPosition(this.getWidth()/2f, -mTabSlideIndicatorArrow.getHeight()/2f);
						}
					} else {
						mTabSlideIndicatorArrow.setPosition(this.getWidth()/2f, this.getHeight());
					}
					// The arrow is added to the selected background, not the item, so it follows
					// that background's visibility.
					mSelectedBackground.addChild(mTabSlideIndicatorArrow);
				}
				
				addChild(mSelectedBackground);
			}
			
			if(mPressedBackground != null ) {
				mPressedBackground.removeFromParent();
				
				mPressedBackground.ignoreAnchorPointForPosition(false);
				mPressedBackground.setAnchorPoint(0.5f, 0.5f);
				mPressedBackground.setSize(this.getWidth(), this.getHeight());
				mPressedBackground.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				addChild(mPressedBackground);
			}
			if (mTitle != null) {
				mTitle.removeFromParent();
				
				mTitle.ignoreAnchorPointForPosition(false);
				mTitle.setAnchorPoint(0.5f, 0.5f);
				mTitle.setPosition(this.getWidth()/2f, this.getHeight()/2f);
				addChild(mTitle);
			}

		}

		/**
		 * Shows only the pressed background.
		 */
		public void onPressedState() {
			if (mNormalBackground != null) {
				mNormalBackground.setVisible(false);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.setVisible(false);
			}

			if(mPressedBackground != null) {
				mPressedBackground.setVisible(true);
			}
		}

		public void onAnimationStartState() {
			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.setVisible(true);
			}
		}

		public void onAnimationStopState() {
			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.setVisible(false);
			}
		}

		/**
		 * Shows only the selected background and slides the shared indicator to this item's
		 * position.
		 */
		public void onSelectedState() {
			if (mNormalBackground != null) {
				mNormalBackground.setVisible(false);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.setVisible(true);
			}
			
			if(mPressedBackground != null) {
				mPressedBackground.setVisible(false);
			}
			
			if (mTabSlideIndicator != null) {
				// Stops any earlier move first, so a quick second selection does not compete with
				// a slide still in progress.
				mTabSlideIndicator.stopAllActions();
				UIMoveToAction moveToAction = UIMoveToAction.obtain_2(TAB_INDICTOR_MOVE_DURATION, getX(), getY());
				mTabSlideIndicator.runAction(moveToAction);
			}
		}

		public void onNormalState() {
			if (mNormalBackground != null) {
				mNormalBackground.setVisible(true);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.setVisible(false);
			}

			if(mPressedBackground != null) {
				mPressedBackground.setVisible(false);
			}
		}
		
		/**
		 * Requires a title; unlike the layout methods, this has no null check.
		 */
		public void setTitlePosition(float x, float y) {
			mTitle.setPosition(x, y);
		}
		
		public UIView getTabWidgetTitle() {
			return mTitle;
		}

		public UINode getTabSelectBackground() {
			return mSelectedBackground;
		}

		public UINode getTabNormalBackground() {
			return mNormalBackground;
		}

		public UINode getTabPressedBackground() {
			return mPressedBackground;
		}
	}

	/**
	 * An inner class, so each instance reads and writes the container's oldTabItem, listener and
	 * tab frame.
	 */
	public class TabItemClickListener extends UIClickAdapter {

		@Override
		public void onClick(UIView view, UIInputEvent event) {
			super.onClick(view, event);
			// Clicks from views other than TabWidgetItem are ignored.
			if(view instanceof TabWidgetItem) {
				TabWidgetItem tabitem = (TabWidgetItem)view;
				// oldTabItem is updated before the listener is asked. If onTabSelected refuses,
				// the tab is not shown and the previous oldTabItem is restored.
				if(oldTabItem != tabitem) {
					TabWidgetItem previousTabItem = oldTabItem;
					oldTabItem = tabitem;
					// With no listener the new tab is always selected and displayed; otherwise
					// onTabSelected decides.
					if(mOnTabItemClickListener == null) {
						changeTabState(tabitem);
						mTabFrame.display(tabitem);
					} else if(mOnTabItemClickListener != null && mOnTabItemClickListener.onTabSelected(tabitem)) {
						changeTabState(tabitem);
						mTabFrame.display(tabitem);
					} else if(oldTabItem == tabitem) {
						oldTabItem = previousTabItem;
					}
					// onTabClick runs after the decision, whether the tab was accepted or refused,
					// but never for a click on the tab that is already selected.
					if(mOnTabItemClickListener != null) {
						mOnTabItemClickListener.onTabClick(tabitem);
					}
				}
			}
		}
	}
}
