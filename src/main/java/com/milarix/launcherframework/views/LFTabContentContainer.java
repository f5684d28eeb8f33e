/*
 * Container that holds one tab content node at a time, swapping it in and fading it in over 0.3
 * seconds; subclasses supply the layout methods.
 */
package com.milarix.launcherframework.views;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * Tab内的内容容器
 * 
 */
public abstract class LFTabContentContainer extends UIView {

	/**
	 * The tab and location arguments are not used here; only touch is enabled.
	 */
	public LFTabContentContainer(AbsTab tab, AbsTab.TabLocation tabLocation) {
		this.enableTouch();
	}

	public void showTabContent(UINode tabContent) {
		// Only the child at index 0 is removed, which keeps the single-content rule as long as
		// children are added only through these methods.
		if (this.getChildren() != null && this.getChildren().size() > 0) {
			UINode oldTabContent = this.getChildAt(0);
			oldTabContent.setVisible(false);
			this.removeChild(oldTabContent);
		}
		// A node can have only one parent, so the new content is detached first.
		if (tabContent.getParentNode() != null) {
			tabContent.removeFromParent();
		}
		tabContent.setVisible(true);
		this.addChild(tabContent);
		playAnimationIn(tabContent);
	}

	public void changeTabContent(UINode tabContent) {
		if (this.getChildren() != null && this.getChildren().size() > 0) {
			UINode oldTabContent = this.getChildAt(0);
			oldTabContent.setVisible(false);
			this.removeChild(oldTabContent);
		}
		if (tabContent.getParentNode() != null) {
			tabContent.removeFromParent();
		}
		// Unlike showTabContent, the content is added hidden, and only the fade-in controls how it
		// appears.
		tabContent.setVisible(false);
		this.addChild(tabContent);
		playAnimationIn(tabContent);
	}

	protected void playAnimationIn(UINode tabContent) {

		UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.3f);
		// Stopping earlier actions keeps a previous fade from running alongside the new one.
		tabContent.stopAllActions();
		tabContent.runAction(fadeInAction);

	}

	public abstract void updateLayout();

	public abstract void setupLayout(int stageWidth, int stageHeight,
			int boundaryLeft, int boundaryTop, XmlReader.Element layoutElement);
}
