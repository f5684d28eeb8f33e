/*
 * Launcher item view that hosts a native widget: it marks itself with item type 1, copies through
 * the UIZone pattern, and recentres every child whenever its size changes.
 */
package com.milarix.launcherframework.views.plugins.widget;

import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UINode;

import java.util.ArrayList;

/**
 * 第三方或已存在的类似于widget的控件
 * 
 */
public class LFNativeWidgetHostView extends LauncherItemView
{
	public LFNativeWidgetHostView()
	{
		mType = 1;
	}

	@Override
	public Object copyWithZone(UIZone zone)
	{
		LFNativeWidgetHostView copy;

		// Reuses a copy target that a subclass has already made; otherwise it creates one and
		// wraps it so that super fills in the base state.
		if ((zone != null) && (zone.mCopyObject != null))
		{
			copy = (LFNativeWidgetHostView) (zone.mCopyObject);
		}
		else
		{
			copy = new LFNativeWidgetHostView();
			zone = new UIZone(copy);
		}

		super.copyWithZone(zone);

		// Item info is shared by reference, not cloned.
		copy.mItemInfo = mItemInfo;

		return copy;
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();
		ArrayList<UINode> childrens = getChildren();
		if(childrens != null)
		{
			for(UINode node : childrens)
			{
				// Places each child at the centre point; where the child lands depends on its own
				// anchor.
				node.setPosition(getWidth() / 2, getHeight() / 2);
			}
		}
	}

}
