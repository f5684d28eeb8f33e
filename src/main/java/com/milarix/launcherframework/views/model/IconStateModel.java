/*
 * Holds four icon-state attribute strings, read once at construction from the theme element
 * live_icon_state_model.xml; if that element is missing, all four stay null.
 */
package com.milarix.launcherframework.views.model;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;

public class IconStateModel
{
	public String mIconUnreadSign;
	public String mIconSeletedView;
	public String mIconSeletedViewEffect;
	public String mNewSignView;
	public IconStateModel()
	{
		setupFromXml();
	}
	protected void setupFromXml()
	{
		XmlReader.Element root = EFThemeFileUtils.getElement("live_icon_state_model.xml");
		if(root != null)
		{
			mIconUnreadSign = root.getAttribute("icon_unread_sign");
			mIconSeletedView = root.getAttribute("icon_seleted_view");
			mIconSeletedViewEffect = root.getAttribute("icon_seleted_view_effect");
			// Only this attribute has a default; libGDX's single-argument getAttribute throws when
			// the attribute is absent.
			mNewSignView = root.getAttribute("new_sign_view", null);
		}
	}
}
