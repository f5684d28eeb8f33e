/*
 * Holds the item info and type for a launcher cell node. It plays a click effect, chosen by an
 * integer code, inside a container node that subclasses create through createClickEffectContainer.
 * The base hook returns null, so the container exists only when a subclass supplies one.
 */
package com.milarix.launcherframework.nodes;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcherframework.nodes.clickeffect.ClickEffect;
import com.milarix.launcherframework.nodes.clickeffect.ElasticScaleClickEffect;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.nodes.clickeffect.OpacityClickEffect;
import com.milarix.launcherframework.nodes.clickeffect.ScalePulseClickEffect;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellView;

// Common base node for launcher items, holding the item info and the click effect container.
public class LauncherItemView extends UICellView {
	public static final int TYPE_APP = 0;
	public static final int TYPE_WIDGET = 1;

	public static final float ICON_INIT_SCARE = 0.74f;

	protected int mType = TYPE_APP;
	protected ItemInfo mItemInfo;
	protected UINode mClickEffectNodeContainer;

	public LauncherItemView() {
	    super();
	    // Calls an overridable hook during construction, so a subclass override runs before that
	    // subclass's own field initializers.
	    this.mClickEffectNodeContainer = createClickEffectContainer();
    }

    public LauncherItemView(ItemInfo itemInfo) {
		this();
        this.mItemInfo = itemInfo;
	}

	public UINode getContentView() {
		return this;
	}
	
	public int getType() {
		return mType;
	}
	
	public ItemInfo getItemInfo() {
		return mItemInfo;
	}

	public void setItemInfo(ItemInfo itemInfo) {
		this.mItemInfo = itemInfo;
	}

	@Override
    public void dispose() {
	    mItemInfo = null;
	    super.dispose();
	}

	@Override
	public Object copyWithZone(UIZone zone) {
		LauncherItemView newItem;

		// Copies into a target the caller placed in the zone, or else into a fresh node wrapped in
		// a new zone, so the superclass copy has a destination.
		if (zone != null && zone.mCopyObject != null) {
			newItem = (LauncherItemView) (zone.mCopyObject);
		} else {
			newItem = new LauncherItemView();// 当前节点是空节点，无子元素，没有相同的父节点问题

			zone = new UIZone(newItem);
		}

		super.copyWithZone(zone);

		newItem.mItemInfo = this.mItemInfo;// TODO 该info需要继续深copy，但未找到如何copy先

		return newItem;
	}

	protected UINode createClickEffectContainer() {
		return null;
	}

	@Override
	public String toString() {
		ItemInfo info = getItemInfo();

		return info != null ? info.toString() : super.toString();
	}

	private void setClickEffect(ClickEffect clickEffect, Runnable callback) {
		// Centres and resizes the container to the node on every call, so effects follow the
		// current size.
		mClickEffectNodeContainer.setPosition(getWidth() / 2, getHeight() / 2);
		mClickEffectNodeContainer.setSize(getWidth(), getHeight());

		clickEffect.playEffect(mClickEffectNodeContainer, this, callback);
	}

	public void setClickEffectType(int effectType, Runnable callback) {
		ClickEffect clickEffect;
		// Codes 2 and 3 share the elastic effect; code 1 and any unknown code, such as 0 or 7, use
		// the opacity effect.
		switch (effectType) {
		case 5:
			clickEffect = new FadeOutClickEffect();
			break;
		case 4:
			clickEffect = new ScalePulseClickEffect();
			break;
		case 3:
		case 2:
			clickEffect = new ElasticScaleClickEffect();
			break;
		case 1:
			clickEffect = new OpacityClickEffect();
			break;
		default:
			clickEffect = new OpacityClickEffect();
		}
		setClickEffect(clickEffect, callback);
	}
}
