/*
 * A config-center cell that shows a theme icon sprite and, in the protected constructor, an
 * optional centred title label. The label constructor registers the item for icon-theme, language
 * and font notifications. These arrive in onReceive, which re-reads the label text from the
 * ThemeInfo titleId or switches the label font. dispose unregisters all three observers before the
 * parent dispose. The click-effect container is added at z-order 10, and setIconState draws a
 * new-item sign only when showNewCount was set.
 */
package com.milarix.launcher.views.configcenter.theme;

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
import com.milarix.launcherframework.views.icon.LFIconConfigManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * 
 * 功能：主题中的某个主题项。
 */
public class ThemeItem extends ConfigCenterItemView implements UINotificationListener {
	
	/**
	 * icon
	 */
	protected UISprite	iconSprite;

	/**
	 * title label
	 */
	private UITextLabelTTF	titleLabel;
	
	/**
	 * 图标上文字颜色
	 */
	private String mTextColor;

	/**
	 * Only the protected constructor sets this, so items built from a texture never show the
	 * new-item sign.
	 */
	private boolean showNewCount = false;

	/**
	 * Constructor
	 * 
	 * @param icon 图标纹理
	 * @param iconWidth 图标的宽度
	 * @param iconHeight 图标的高度
	 */
	public ThemeItem(Texture icon, int iconWidth, int iconHeight, int backgroundWidth, int backgroundHeight) {

		// The item takes the icon's size; the background size only feeds the selected effect.
		setSize(iconWidth, iconHeight);

		iconSprite = new UISprite(icon);
		iconSprite.ignoreAnchorPointForPosition(false);
		// Placed at the item's centre point, for example (48, 48) for a 96x96 icon, with the
		// anchor point honoured.
		iconSprite.setPosition(iconWidth / 2, iconHeight / 2);

		addChild(iconSprite);

		initSelectedEffect(iconWidth, iconHeight, backgroundWidth, backgroundHeight);
		enableTouch();
	}

	protected ThemeItem(String title, int iconXPos, int iconYPos, int iconPCXPos, int iconPCYPos, 
			LFRectangle imageCenterRect,
			LFRectangle imageLabelRect, LFTextFactory textFactory,
			float fontSize, String textColor, boolean isShowNewCountView) {
		
		showNewCount = isShowNewCountView;
		
		int textBottomMargin = imageCenterRect.y;
		// iconXPos and iconYPos are used here as the item's width and height, not as a position.
		setSize(iconXPos, iconYPos);

		iconSprite = new UISprite();
		iconSprite.ignoreAnchorPointForPosition(false);
		iconSprite.setSize(iconXPos, iconYPos);
		iconSprite.setPosition(iconXPos / 2, iconYPos / 2);
		addChild(iconSprite);

		if (title != null) {
			// A null factory is replaced with a fresh LFTextFactory, so callers may pass null.
			if (null == textFactory) {
				textFactory = new LFTextFactory();
			}
			LFIconManager iconManager = LFIconManager.getInstance();
			int labelWidth = imageLabelRect.width;
			int labelHeight = imageLabelRect.height;
			titleLabel = new UITextLabelTTF(title, iconManager.getTextStyle(), fontSize, labelWidth, labelHeight, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, textFactory);
			mTextColor = textColor;
			// Colour precedence: an explicit textColor first, then the configured default theme
			// colour when Gdx.cntx exists; otherwise the label keeps its own default fill.
			if (mTextColor != null) {
				titleLabel.setFontFillColor(Color.valueOf(mTextColor));
			} else {
				if (Gdx.cntx != null) {
					Context context = (Context)Gdx.cntx.getApplicationContext();
					String temColor = LFIconConfigManager.getDefaultThemeColor(context);
					titleLabel.setFontFillColor(Color.valueOf(temColor));
				}
			}
			titleLabel.ignoreAnchorPointForPosition(true);
			// Centres the label horizontally; for example, a 180-wide item with a 160-wide label
			// gives x = 10, and y is imageCenterRect.y.
			float x = (iconXPos - titleLabel.getWidth()) / 2f;
			float y = (float) textBottomMargin;
			titleLabel.setPosition(x, y);
			addChild(titleLabel);
			
			// Observers are registered only when a title label exists, while dispose removes all
			// three in every case.
			EFThemeNotification.registerIconThemeChange(this, this, null);
			LanguageNotifier.addLanguageObserver(this, this, null);
			FontChangeNotifier.addFontObserver(this, this, null);
		}
		enableTouch();
	}


	public void setIconTexture(Texture icon) {
		if (iconSprite != null) {
			iconSprite.setTexture(icon);
		}
	}

	@Override
	public void setIconState(IconStateModel iconStateModel) {
		super.setIconState(iconStateModel);
		if (showNewCount) {
			addNewSign(iconStateModel);
		}
	}

	@Override
	protected UINode createClickEffectContainer() {

		mClickEffectNodeContainer = new UINode();

		// Z-order 10 puts the click effect above the icon and the label, which were added with the
		// default order.
		addChild(mClickEffectNodeContainer, 10);

		return mClickEffectNodeContainer;
	}

	@Override
	public void onReceive(Object msgName) {
		// Icon text colour changes are left alone, so the colour chosen in the constructor stays.
		if ("icon_text_color_change".equals(msgName)) {
			// 文字颜色变化在此不处理
		} else if ("language_changed".equals(msgName)) {
			Context context = null;
			if (Gdx.cntx != null) {
				context = (Context) Gdx.cntx.getApplicationContext();
			}
			if (titleLabel != null) {
				ItemInfo itemInfo = getItemInfo();
				String label = null;
				if (itemInfo != null) {
					// The item info attached to this cell must be a ThemeInfo, or this cast
					// throws.
					ThemeInfo shortcutInfo = (ThemeInfo) itemInfo;
					// The title is re-read only when a context exists and titleId is positive; a
					// titleId of 0 keeps the current text.
					if (context != null && shortcutInfo.titleId > 0) {
						label = context.getString(shortcutInfo.titleId);
						if (label != null) {
							titleLabel.setString(label);
						}
					}
				}
			}

		} else if ("font_changed".equals(msgName)) {
			if (titleLabel != null) {
				LFIconManager iconManager = LFIconManager.getInstance();
				String oldStyleName = titleLabel.getFontName();
				String currentStyleName = iconManager.getTextStyle();
				boolean result = !oldStyleName.equals(currentStyleName);
				// The font name is set only when the style has changed, so an unchanged style
				// leaves the label untouched.
				if (result) {
					titleLabel.setFontName(currentStyleName);
				}
			}
		}
	}

	@Override
	public void dispose() {
		
		LanguageNotifier.removeLanguageObserver(this);
		EFThemeNotification.unRegisterIconThemeChange(this);
		FontChangeNotifier.removeFontObserver(this);
		super.dispose();
	}
}
