/*
 * Lays out the child nodes of one half-drawer tab: an animation background, normal, selected and
 * pressed backgrounds, and a title. The superclass supplies these nodes, any of which may be null.
 * init attaches them as children. updateLayout reapplies the same geometry without re-parenting.
 * The width and size overrides stretch the three state backgrounds to the new width, and
 * updateLayout then recenters the rest.
 */
package com.milarix.launcher.views.halfdrawer;

import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

public class HalfDrawerTabItem extends LFTabWidgetContainer.TabWidgetItem {
	private int tabIndex;

	public HalfDrawerTabItem(int index, AbsTab.TabLocation planed, UINode selectedBg,
			UINode normalBg, UINode pressedBg, UIView title) {
		super(planed, selectedBg, normalBg, pressedBg, title);
		tabIndex = index;
	}

	@Override
	protected void init() {
		if (null != mTabAnimationBackground) {
			// Centered nodes fill the whole item: for a 200x60 item this one gets size 200x60 at
			// (100,30) with a 0.5 anchor.
			mTabAnimationBackground.removeFromParent();
			mTabAnimationBackground.ignoreAnchorPointForPosition(false);
			mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
			mTabAnimationBackground.setSize(getWidth(), getHeight());
			mTabAnimationBackground
					.setPosition(getWidth() / 2, getHeight() / 2);
			mTabAnimationBackground.setVisible(true);
			addChild(mTabAnimationBackground);
		}

		if (null != mNormalBackground) {
			mNormalBackground.removeFromParent();
			// Normal and selected backgrounds are placed from the bottom-left corner at (0,0),
			// stretched to the item width but keep their own height, so for a 200x60 item a 200x8
			// strip stays 8 tall.
			mNormalBackground.ignoreAnchorPointForPosition(true);
			mNormalBackground.setSize(getWidth(), mNormalBackground.getHeight());
			mNormalBackground.setPosition(0, 0);
			addChild(mNormalBackground);
		}

		if (null != mSelectedBackground) {
			mSelectedBackground.removeFromParent();
			mSelectedBackground.ignoreAnchorPointForPosition(true);
			mSelectedBackground.setSize(getWidth(), mSelectedBackground.getHeight());
			mSelectedBackground.setPosition(0, 0);
			addChild(mSelectedBackground);
		}

		if (null != mPressedBackground) {
			mPressedBackground.removeFromParent();
			mPressedBackground.ignoreAnchorPointForPosition(false);
			mPressedBackground.setAnchorPoint(0.5f, 0.5f);
			mPressedBackground.setSize(getWidth(), getHeight());
			mPressedBackground.setPosition(getWidth() / 2, getHeight() / 2);
			addChild(mPressedBackground);
		}

		if (null != mTitle) {
			mTitle.removeFromParent();
			mTitle.ignoreAnchorPointForPosition(false);
			mTitle.setAnchorPoint(0.5f, 0.5f);
			mTitle.setPosition(getWidth() / 2, getHeight() / 2);
			addChild(mTitle);
		}
	}

	@Override
	public void updateLayout() {
        if (null != mTabAnimationBackground) {
            mTabAnimationBackground.ignoreAnchorPointForPosition(false);
            mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
            mTabAnimationBackground.setSize(getWidth(), getHeight());
            mTabAnimationBackground
                    .setPosition(getWidth() / 2, getHeight() / 2);
            mTabAnimationBackground.setVisible(true);
        }

        if (null != mNormalBackground) {
            mNormalBackground.ignoreAnchorPointForPosition(true);
            mNormalBackground.setSize(getWidth(), mNormalBackground.getHeight());
            mNormalBackground.setPosition(0, 0);
        }

		if (null != mSelectedBackground) {
			// With ignoreAnchorPointForPosition true the node is still positioned from its corner
			// at (0,0), matching the normal background.
			mSelectedBackground.ignoreAnchorPointForPosition(true);
			mSelectedBackground.setAnchorPoint(0.5f, 0.5f);
			mSelectedBackground.setSize(getWidth(), mSelectedBackground.getHeight());
			mSelectedBackground.setPosition(0, 0);
		}

		if (null != mPressedBackground) {
			mPressedBackground.ignoreAnchorPointForPosition(false);
			mPressedBackground.setAnchorPoint(0.5f, 0.5f);
			mPressedBackground.setSize(getWidth(), getHeight());
			mPressedBackground.setPosition(getWidth() / 2, getHeight() / 2);
		}

		if (null != mTitle) {
			mTitle.ignoreAnchorPointForPosition(false);
			mTitle.setAnchorPoint(0.5f, 0.5f);
			mTitle.setPosition(getWidth() / 2, getHeight() / 2);
		}
	}
	
	@Override
    public void setWidth(float width) 
    {
        // Only the three state backgrounds follow the new width here; the animation background and
        // title keep their old size and position until updateLayout runs.
        super.setWidth(width);
        
        if (mSelectedBackground != null) {
        	mSelectedBackground.setWidth(width);
        }
        
        if (mPressedBackground != null) {
        	mPressedBackground.setWidth(width);
        }
        
        if (mNormalBackground != null) {
        	mNormalBackground.setWidth(width);
        }
        
    }
	@Override
    public void setSize(float width, float height) 
    {
		// The height argument is applied to the item only; background heights stay unchanged,
		// matching the fixed-height strips set up in init.
		super.setSize(width, height);
        
        if (mSelectedBackground != null) {
        	mSelectedBackground.setWidth(width);
        }
        
        if (mPressedBackground != null) {
        	mPressedBackground.setWidth(width);
        }
        
        if (mNormalBackground != null) {
        	mNormalBackground.setWidth(width);
        }
        
    }

}
