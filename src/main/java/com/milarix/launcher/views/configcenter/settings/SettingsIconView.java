/*
 * A settings grid cell that shows a pre-composed icon texture filling the cell and, when a title
 * is given, a centred text label. Only cells with a title register for icon-theme, language and
 * font notifications. onReceive then updates the label's text, font or colour, and dispose
 * unregisters all three before disposing the node. SettingsPage builds these cells on the GL
 * thread and attaches the SettingsItemInfo that onReceive reads the title resource id from.
 */
package com.milarix.launcher.views.configcenter.settings;

import android.content.Context;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.configcenter.ConfigCenterItemView;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * plugin页内容容器的item节点view
 */
public class SettingsIconView extends ConfigCenterItemView implements UINotificationListener {
	private UITextLabelTTF titleLabel;
	private UISprite iconSprite;
	private int settingsIndex;
	private String textColor;

	public SettingsIconView(Texture texture, String title,
			int cellWidth, int cellHeight, int iconTextWidth,
			 int iconTextHeight, LFRectangle iconRectangle, LFRectangle textRectangle,
			 LFTextFactory factory, float textFontSize, String textColor) {
		
		// The label's vertical position is taken from the icon rectangle's y.
		int marginV = iconRectangle.y;
		setSize(cellWidth, cellHeight);

		iconSprite = new UISprite(texture);
		iconSprite.ignoreAnchorPointForPosition(false);
		//图片的大小和格子一样,让格子中实际存在的图片居中显示
		iconSprite.setSize(cellWidth, cellHeight);
		// With the anchor point honoured, placing the sprite at half the cell size centres it on
		// the cell.
		iconSprite.setPosition(cellWidth / 2, cellHeight / 2);
		addChild(iconSprite);
		
		if (title != null) {
			LFTextFactory f = factory != null ? factory : 
				new LFTextFactory();
		
			LFIconManager iconManager = LFIconManager.getInstance();
			titleLabel = new UITextLabelTTF(title, iconManager.getTextStyle(),
					textFontSize, textRectangle.width, textRectangle.height,
					UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, f);
			
			this.textColor = textColor;
			// A configured textColor is used only while the icon manager reports the default
			// colour. Otherwise, or with no textColor, the manager's icon text colour is used, so
			// theme colours override the configured one.
			if (this.textColor != null) {
				if (iconManager.isDefaultColor()) {
					titleLabel.setFontFillColor(Color.valueOf(this.textColor));
				} else {
					titleLabel.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()));
				}
			} else {
				titleLabel.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()));
			}

			titleLabel.ignoreAnchorPointForPosition(true);
			// Centres the label using its measured width; a 230-wide cell and a 180-wide label
			// give x = 25.
			final float x = (cellWidth - titleLabel.getWidth()) / 2;
			final float y = marginV;
			titleLabel.setPosition(x, y);
			
			addChild(titleLabel);

			EFThemeNotification.registerIconThemeChange(this, this, null);
			LanguageNotifier.addLanguageObserver(this, this, null);
			FontChangeNotifier.addFontObserver(this, this, null);
		}

		enableTouch();
	}

	public int getSettingsIndex() {
		return settingsIndex;
	}

	public void setSettingsIndex(int index) {
		settingsIndex = index;
	}
	
	// make sure SettingsIconView has a click effect node container
	@Override
	protected UINode createClickEffectContainer() {
		// Stores the container in mClickEffectNodeContainer and adds it as a child of this cell,
		// passing 10 as the second argument.
		mClickEffectNodeContainer = new UINode();
		addChild(mClickEffectNodeContainer, 10);
		return mClickEffectNodeContainer;
	}
	
	@Override
	public void onReceive(Object userObject) {
		// Reloads the title from titleResId. This needs the application context and a positive
		// resource id, and the attached item info must be a SettingsItemInfo or the cast throws.
		if ("language_changed".equals(userObject)) {
			Context context = null;
			if (Gdx.cntx != null) {
				context = (Context) Gdx.cntx.getApplicationContext();
			}
			if(titleLabel != null) {      
                // 语言变化更新标签文字
				ItemInfo info = getItemInfo();
				if (info != null) {
					SettingsItemInfo targetItemInfo = (SettingsItemInfo) info;
					if (context != null && targetItemInfo.titleResId > 0) {
						String title = context.getString(targetItemInfo.titleResId);
						if (title != null)
							titleLabel.setString(title);
					}
				}
            }
		}else if ("font_changed".equals(userObject)) {
			// Only the font name is updated here; the colour is left as it is.
			if (titleLabel != null) {
				LFIconManager iconManager = LFIconManager.getInstance();
				// reset text style
				String textStyle = titleLabel.getFontName();
				String newTextStyle = iconManager.getTextStyle();

				boolean styleChanged = false;

				if (!textStyle.equals(newTextStyle)) {
					styleChanged = true;
				}
				if (styleChanged) {
					titleLabel.setFontName(newTextStyle);
				}				
			}
		}else{
			// Any other notification, such as an icon-theme change, recomputes the colour with the
			// constructor's rules and then switches the font if it differs. The second
			// setFontFillColor argument is true only when the font stays the same.
			if (titleLabel != null) {
				LFIconManager iconManager = LFIconManager.getInstance();
				String textStyle = titleLabel.getFontName();
				String newTextStyle = iconManager.getTextStyle();
				
				boolean styleChanged = false;	
				if (!textStyle.equals(newTextStyle)) {
					styleChanged = true;
				}
				if (this.textColor == null) {
					titleLabel.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()), !styleChanged);
				} else {
					if (iconManager.isDefaultColor()) {
						titleLabel.setFontFillColor(Color.valueOf(this.textColor), !styleChanged);
					} else {
						titleLabel.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()), !styleChanged);
					}
				}
				if (styleChanged) {
					titleLabel.setFontName(newTextStyle);
				}
			}			
		} 
	}
	
	@Override
	public void dispose() {
		// Unregisters even for untitled cells, which never registered.
		EFThemeNotification.unRegisterIconThemeChange(this);
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);
		super.dispose();
	}
	
}
