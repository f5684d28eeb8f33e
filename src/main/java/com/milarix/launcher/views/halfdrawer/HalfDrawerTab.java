/*
 * A panel that slides up from the bottom holding the half drawer's tab strip and content pages.
 * Its sizes, margins and background come from a theme XML. Its Y moves between shownY (0) and
 * hiddenY (minus its height). The move is driven either directly by drag gestures or by elastic
 * tweens whose progress returns through updateTweenAction. While it moves, a content node taken
 * from the host is shifted and clipped to match the visible part. When the host reports the drawer
 * as expanded, the gesture methods leave the panel alone.
 */
package com.milarix.launcher.views.halfdrawer;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcherframework.views.LFTabContentContainer;
import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.OnTabItemClickListener;
import com.milarix.launcherframework.views.drawer.utils.LFDrawerTextManager;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.launcherframework.views.tab.LFTabCallback;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;

import java.util.ArrayList;

public class HalfDrawerTab extends AbsTab implements UIActionTweenListener {
	private Texture backgroundTexture;
	private String backgroundName;
	private HalfDrawerTabWidgetContainer tabWidgetContainer;
	private HalfDrawerContentContainer tabContentContainer;
	private float shownY;
	private float hiddenY;
	private UINode drawerNode;

	private float allHeight;
	private float marginLeft;
	private float marginTop;
	private float marginRight;
	private float marginBottom;
	private XmlReader.Element layoutElement;

	private HalfDrawerHost callback = null;

	/**
	 * -1 marks that the base height and child Y values have not been captured yet. setBottomOffset
	 * records them on its first call.
	 */
	private float baseHeight = -1f;
	private float baseTabY = 0f;
	private float baseContentY = 0f;

	public HalfDrawerTab(LFTabCallback callback, TabLocation tabLocation, CenterLocation centerLocation,
			HalfDrawerHost halfWidgetDrawerCallback) {
		super(tabLocation, centerLocation, callback);
		LFDrawerTextManager.setupDrawerTextManager();
		enableTouch();
		// tabContentContainer and layoutElement are read right after super(), so they are set by
		// the overridable callbacks that run inside the superclass constructor. They have no field
		// initializers, because Java runs initializers after super() returns and would reset them.
		tabContentContainer.createPages(halfWidgetDrawerCallback, layoutElement);
		this.callback = halfWidgetDrawerCallback;
	}

	@Override
	protected void setupLayout(int surfaceWidth, int surfaceHeight) {
		// The theme XML is read once, and later calls reuse the cached margins. If the element is
		// missing, the margins and allHeight stay 0.
		if (layoutElement == null) {
			layoutElement = EFThemeFileUtils.getElement("mi_half_drawer_screen.xml");
			if (layoutElement != null) {
				allHeight = layoutElement.getFloat("all_height");
				marginLeft = layoutElement.getFloat("all_margin_left");
				marginTop = layoutElement.getFloat("all_margin_top");
				marginRight = layoutElement.getFloat("all_margin_right");
				marginBottom = layoutElement.getFloat("all_margin_bottom");
				backgroundName = layoutElement.getAttribute("all_bg", null);
			}
		}

		// Example: surface width 1080, margins 24 left and right, all_height 600, top and bottom
		// 20. This gives a size of 1032 x 560, placed at (24, 20).
		float w = surfaceWidth - (marginLeft + marginRight);
		float h = allHeight - (marginTop + marginBottom);
		setSize(w, h);
		setPosition(marginLeft, marginBottom);

		if (tabContentContainer != null) {
			tabContentContainer.setupLayout(surfaceWidth, surfaceHeight, surfaceWidth, surfaceHeight, layoutElement);
		}

		if (tabWidgetContainer != null) {
			tabWidgetContainer.setupLayout(surfaceWidth, surfaceHeight, surfaceWidth, surfaceHeight, layoutElement);
		}

		shownY = 0;
		// In the hidden position the whole panel sits below y = 0.
		hiddenY = -getHeight();
	}

	@Override
	protected LFTabWidgetContainer onCreateTabWidgetContainer() {
		if (tabWidgetContainer == null) {
			tabWidgetContainer = new HalfDrawerTabWidgetContainer(this, getTabLocation());
			tabWidgetContainer.setOnTabItemClickListener(new OnTabItemClickListener() {
				@Override
				public boolean onTabSelected(LFTabWidgetContainer.TabWidgetItem tabItem) {
					return true;
				}

				@Override
				public void onTabClick(LFTabWidgetContainer.TabWidgetItem tabItem) {
					// Maps the clicked item to its position in the item list and shows the content
					// page with the same index.
					ArrayList<LFTabWidgetContainer.TabWidgetItem> widgetList = tabWidgetContainer.getTabWidgetItemList();
					for (int i = 0; i < widgetList.size(); i++) {
						if (tabItem == widgetList.get(i)) {
							tabContentContainer.showTab(i);
							return;
						}
					}
				}
			});
		}
		return tabWidgetContainer;
	}

	@Override
	protected LFTabContentContainer onCreateTabContentContainer() {
		if (tabContentContainer == null) {
			tabContentContainer = new HalfDrawerContentContainer(this, getTabLocation());
		}
		return tabContentContainer;
	}

	@Override
	protected UINode onCreateBackground() {
		// Returns null when no background is configured or the texture cannot be loaded. The
		// loaded texture is kept in backgroundTexture, so later rebuilds reuse it.
		UINineSprite bg = null;
		if (backgroundName != null) {
			if (backgroundTexture == null) {
				backgroundTexture = EFResourceManager.getInstance().getTexture(backgroundName);
				if (backgroundTexture == null) {
					return bg;
				}
			}
			bg = new UINineSprite(backgroundTexture, 4, 4, 4, 4);
			bg.ignoreAnchorPointForPosition(true);
			bg.setSize(getWidth(), getHeight());
		}
		return bg;
	}

	@Override
	protected void setupItem() {
		tabWidgetContainer.start2();
	}

	@Override
	public void updateTweenAction(float value, String type, Object userData) {
		// The type strings match those given to UIActionTween.obtain in animateShow and
		// animateDismiss.
		if (type.equals("show")) {
			updateShowPosition(value);
			updateShowClip(value);
		} else if (type.equals("dismiss")) {
			updateDismissPosition(value);
			updateDismissClip(value);
		}
	}

	@Override
	public void setVisible(boolean bVisible) {
		boolean originVisible = super.isVisible();
		super.setVisible(bVisible);

		// The drawer node is attached or detached only when visibility actually changes, so
		// repeated setVisible(true) calls do not re-fetch and reset it.
		if (originVisible != bVisible) {
			if (bVisible) {
				attachDrawerNode();
			} else {
				detachDrawerNode();
			}
		}
	}

	public void updateShortcutAndWidgets(ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
		// cache shortcut and widget for first showing
		if (tabContentContainer != null) {
			tabContentContainer.cacheShortcutAndWidgets(allShortcutAndWidgetsList);
		}
	}

	public void cacheShortcutAndWidgets(ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
		// hand the items to the widget and tool pages right away
		if (tabContentContainer != null) {
			tabContentContainer.updateShortcutAndWidgets(allShortcutAndWidgetsList);
		}
	}

	public void setLQWidgets(ArrayList<ResolvedWidgetItemInfo> lqWidgets) {
		if (tabContentContainer != null) {
			tabContentContainer.setLQWidgets(lqWidgets);
		}
	}

	public void setAllLQWidgets(ArrayList<ResolvedWidgetItemInfo> mAllLQWidgetList) {
		if (tabContentContainer != null) {
			tabContentContainer.setAllLQWidgets(mAllLQWidgetList);
		}
	}

	public void start2() {
		if (tabContentContainer != null) {
			tabContentContainer.start2();
		}
	}

	public boolean jumpTo(int direct) {
		/*
		 * If the drawer is expanded, don't show the tab.
		 */
		if (callback == null || !callback.isExpanded()) {
			stopAllActions();
			setVisible(true);
			// Direction 1 places the panel at hiddenY, ready to slide in. Direction -1 places it
			// at shownY, ready to slide out. Any other value only makes the panel visible.
			if (direct == 1) {
				setY(hiddenY);
			} else if (direct == -1) {
				setY(shownY);
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean dragTo(int direct, float percent) {
		boolean result = true;
		if (callback != null && callback.isExpanded()) {
			result = false;
		} else if (direct == 1) {
			updateShowPosition(percent);
			updateShowClip(percent);
		} else if (direct == -1) {
			updateDismissPosition(percent);
			updateDismissClip(percent);
		}
		return result;
	}

	public boolean settleDrag(int direct) {
		boolean result = true;
		if (callback != null && callback.isExpanded()) {
			result = false;
		} else {
			float percent = -1;
			if (direct == 1) {
				// Converts the current Y into the shown fraction. Example: height 560 and y -140
				// give (560 - 140) / 560 = 0.75. A show then animates from 0.75, and a dismiss
				// starts from 1 - 0.75 = 0.25 already dismissed.
				percent = (getHeight() + getY()) / getHeight();
				animateShow(percent);
			} else if (direct == -1) {
				percent = (getHeight() + getY()) / getHeight();
				animateDismiss(1 - percent);
			}
		}
		return result;
	}

	public boolean endDrag(int direct) {
		boolean result = false;
		if (callback == null || !callback.isExpanded()) {
			float percent = (getHeight() + getY()) / getHeight();
			// The panel settles open only when the shown fraction is strictly between 0.5 and 1.0.
			// At 0.5 or less, or exactly 1.0 (at shownY), it takes the dismiss branch. The method
			// returns true only when it animates to shown.
			if (percent > 0.5 && percent < 1.0) {
				animateShow(percent);
				result = true;
			} else {
				animateDismiss(1 - percent);
			}
		}
		return result;
	}

	public boolean snapTo(int direct) {
		boolean result = false;
		if (callback == null || !callback.isExpanded()) {
			// These moves happen without animation. Showing also resets the content node to a
			// full-height clip. Hiding calls setVisible(false), which detaches the drawer node
			// through setVisible.
			if (direct == 1) {
				stopAllActions();
				setOpacity(1);
				setVisible(true);
				setY(shownY);
				resetDrawerNode();
			} else if (direct == -1) {
				stopAllActions();
				setOpacity(1);
				setVisible(false);
				setY(hiddenY);
			}
			result = true;
		}
		return result;
	}

	private void animateShow(float percent) {
		stopAllActions();
		setVisible(true);
		setOpacity(1);

		// Progress is reported as "show" through updateTweenAction. The stop listener then sets
		// the exact final Y and content node, whatever value the elastic easing ended on.
		UIActionTween tween = UIActionTween.obtain(0.63f, "show", null, percent, 1, this);

		UIEaseElasticOutAction ease = UIEaseElasticOutAction.obtain(tween, 2f);
		tween.addListener(new UIAction.UIActionAdapter() {

			@Override
			public void onActionStop(UIAction action) {
				HalfDrawerTab.this.setY(shownY);
				HalfDrawerTab.this.resetDrawerNode();
			}
		});

		runAction(ease);
	}

	private void animateDismiss(float percent) {
		stopAllActions();
		// The panel stays visible while the dismiss animation runs and is hidden only in the stop
		// listener. widgetOpening is cleared at once, not when the animation ends.
		setVisible(true);

		UIActionTween tween = UIActionTween.obtain(0.63f, "dismiss", null, percent, 1, this);

		UIEaseElasticOutAction ease = UIEaseElasticOutAction.obtain(tween, 2f);
		tween.addListener(new UIAction.UIActionAdapter() {

			@Override
			public void onActionStop(UIAction action) {
				HalfDrawerTab.this.setY(hiddenY);
				HalfDrawerTab.this.setVisible(false);
			}
		});

		runAction(ease);

		HalfWidgetDrawer.widgetOpening = false;
	}

	/**
	 * The first call captures the base height and both child Y values. An mBottom of 0 restores
	 * them. Any other value grows the height by mBottom and lifts both child containers by the
	 * same amount. hiddenY is recomputed so the hidden position still clears the taller panel.
	 * Example: base 560 and mBottom 100 give height 660 and hiddenY -660.
	 */
	public void setBottomOffset(float mBottom) {
		if (baseHeight == -1f) {
			baseHeight = getHeight();

			baseContentY = tabContentContainer.getY();
			baseTabY = tabWidgetContainer.getY();
		}

		if (mBottom == 0f) {
			setHeight(baseHeight);

			tabWidgetContainer.setY(baseTabY);
			tabContentContainer.setY(baseContentY);
		} else {
			setHeight(baseHeight + mBottom);

			tabWidgetContainer.setY(baseTabY + mBottom);
			tabContentContainer.setY(baseContentY + mBottom);
		}
		if (drawerNode != null && isVisible()) {
			drawerNode.setClippingRect(0, 0, drawerNode.getWidth(), getHeight());
		}
		hiddenY = shownY - getHeight();
		this.mBottom = mBottom;
	}

	private void updateShowPosition(float percent) {
		setVisible(true);

		// Example: height 560, hiddenY -560 and percent 0.25 give y = -420.
		float backgroundDesY = hiddenY + getHeight() * percent;
		setY(backgroundDesY);
	}

	private void updateDismissPosition(float percent) {
		float backgroundDesY = shownY - getHeight() * percent;
		setY(backgroundDesY);
	}

	/**
	 * The content node is moved down by the hidden part and clipped to the visible part. Example:
	 * height 560 and percent 0.25 give deltaY 140, node y 420 and clip height 140. A deltaY of 0
	 * skips the update. A node no longer attached to a parent is fetched again from the host.
	 */
	private void updateShowClip(float percent) {
		int deltaY = (int) (getHeight() * percent);
		if (drawerNode != null && deltaY > 0) {
			if (drawerNode.getParentNode() == null) {
				drawerNode = null;
				if (callback != null) {
					drawerNode = callback.getContentNode();
				}
			}
			drawerNode.setY(getHeight() - getHeight() * percent);
			drawerNode.setClippingRect(0, 0, drawerNode.getWidth(), deltaY);
		}
	}

	/**
	 * Mirrors updateShowClip for dismissing. Example: height 560 and percent 0.25 give a clip
	 * height of 420 and node y 140.
	 */
	private void updateDismissClip(float percent) {
		int deltaY = (int) ((1 - percent) * getHeight());
		if (drawerNode != null && deltaY > 0) {
			if (drawerNode.getParentNode() == null) {
				drawerNode = null;
				if (callback != null) {
					drawerNode = callback.getContentNode();
				}
			}
			drawerNode.setY(getHeight() * percent);
			drawerNode.setClippingRect(0, 0, drawerNode.getWidth(), deltaY);
		}
	}

	/**
	 * Puts the content node in the fully shown state: y 0 and a clip covering the whole panel
	 * height.
	 */
	private void resetDrawerNode() {
		if (drawerNode != null) {
			if (drawerNode.getParentNode() == null) {
				drawerNode = null;
				if (callback != null) {
					drawerNode = callback.getContentNode();
				}
			}
			drawerNode.setY(0);
			drawerNode.setClippingRect(0, 0, drawerNode.getWidth(), getHeight());
		}
	}

	/**
	 * Registers this tab with the host and then fetches the content node. The node starts at the
	 * top with a clip height of 1, so almost nothing shows until a drag or tween opens it.
	 */
	public void attachDrawerNode() {
		if (callback != null) {
			callback.setContentNode(this);
			drawerNode = callback.getContentNode();
			if (drawerNode != null) {
				drawerNode.setY(getHeight());
				drawerNode.setClippingRect(0, 0, drawerNode.getWidth(), 1);
			}
		}
	}

	/**
	 * Hiding is handed to the host's refresh. The drawerNode reference is kept and checked again
	 * through getParentNode before its next use.
	 */
	public void detachDrawerNode() {
		if (callback != null) {
			callback.refresh();
		}
	}
}
