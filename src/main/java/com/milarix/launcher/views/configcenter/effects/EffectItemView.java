/*
 * One grid cell of the effects page: a sprite that fills the whole cell, plus an optional title
 * label under observers. When a title is given, the label gets its color and font from the icon
 * manager and theme, and the view registers for theme, language and font notifications, which
 * onReceive handles by reloading the title string or swapping the font. The item info set by
 * EffectsPage must be an EffectInfo, because the language handler casts it to read titleId.
 * dispose removes all three observers before the base dispose.
 */
package com.milarix.launcher.views.configcenter.effects;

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
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * 特效显示的一个单元格
 */
public class EffectItemView extends ConfigCenterItemView implements UINotificationListener {

    private UISprite iconSprite;
    private UITextLabelTTF titleLabel;
	private String textColor;
	
	/**
	 * 构造方法。
	 */
    public EffectItemView(final Texture texture, final String title, final int width, final int height, int pageWidth, int pageHeight, LFRectangle iconRectangle, LFRectangle textRectangle, LFTextFactory textFactory, float textScaleFactor, String iconTextColor, int maxCellCount, int columnCount) {

        // The label's y comes from the icon rectangle, while the text rectangle supplies only the
        // label's width and height.
        float realHeight = iconRectangle.y;
        this.setSize(width, height);
        iconSprite = new UISprite(texture);
        // The anchor is kept for this sprite, so placing it at half width and half height centres
        // it, and at full cell size it covers the whole cell.
        iconSprite.ignoreAnchorPointForPosition(false);
        iconSprite.setSize(width, height);
        iconSprite.setPosition(width / 2, height / 2);
        this.addChild(iconSprite);

        if (title != null) {
            if (textFactory == null) {
                textFactory = new LFTextFactory();
            }

            LFIconManager manager = LFIconManager.getInstance();
            int textWidth = textRectangle.width;
            int textHeight = textRectangle.height;
            titleLabel = new UITextLabelTTF(title, manager.getTextStyle(),
            		textScaleFactor,
					textWidth, textHeight, UIFont.HAlignment.CENTER,
					UIFont.VAlignment.TOP, textFactory);
            textColor = iconTextColor; 
            // An explicit color wins; otherwise the theme's default color is used, and with no
            // Gdx.cntx the label keeps its default fill.
            if (textColor != null) {
            	titleLabel.setFontFillColor(Color.valueOf(textColor));
            } else {
            	if (Gdx.cntx != null) {
	            	Context context = (Context) Gdx.cntx.getApplicationContext();
	            	String iconTextColorStr = LFIconConfigManager.getDefaultThemeColor(context);
	            	titleLabel.setFontFillColor(Color.valueOf(iconTextColorStr));
            	}
            }
            // With the anchor ignored, the position is the label's lower-left corner, so x centres
            // it: a 230-wide cell and a 200-wide label give x = 15.
            titleLabel.ignoreAnchorPointForPosition(true);
            float realTextX = (width - titleLabel.getWidth()) / 2;
            float realTextY = realHeight;
            titleLabel.setPosition(realTextX, realTextY);
            this.addChild(titleLabel);
            // Observers are registered only when a title exists; dispose removes them either way.
            EFThemeNotification.registerIconThemeChange(this, this, null);
            LanguageNotifier.addLanguageObserver(this, this, null);
            FontChangeNotifier.addFontObserver(this, this, null);
        }
        
        // maxCellCount and columnCount are passed on unchanged as the sizes for the selected
        // state.
        initSelectedEffect(width, height, maxCellCount, columnCount);
        this.enableTouch();

    }

    @Override
    protected UINode createClickEffectContainer() {
        // Stored in the inherited field and added at z-order 10.
        mClickEffectNodeContainer = new UINode();
        this.addChild(mClickEffectNodeContainer, 10);

        return mClickEffectNodeContainer;
    }

    @Override
    public void onReceive(Object msg) {
    	
        // Only three messages are handled; the icon text color change is accepted but changes
        // nothing.
        if ("icon_text_color_change".equals(msg)) {
        	// 图标文字颜色变化时不做处理
        } else if ("language_changed".equals(msg)) {
        	Context context = null;
        	if (Gdx.cntx != null) {
        		context = (Context) Gdx.cntx.getApplicationContext();
        	}
  
        	if (titleLabel != null) {
        		ItemInfo itemInfo = this.getItemInfo();
        		
        		if (itemInfo != null) {
        			EffectInfo info = (EffectInfo) itemInfo;
            		// A titleId of 0, the EffectInfo default, means there is no string resource,
            		// so the title set at construction stays.
            		if ((context != null) && (info.titleId > 0)) {
        	          	            			
            			String newString = context.getString(info.titleId);
		            	if (newString != null) {
		            		titleLabel.setString(newString);
		            	}
            		}
        		}
        	}
        	
        } else if ("font_changed".equals(msg) && titleLabel != null) {
        	LFIconManager manager = LFIconManager.getInstance();
            String oldTextStyle = titleLabel.getFontName();
            String newTextStyle = manager.getTextStyle();
            // The name is set only when it differs, which avoids re-rendering the label for an
            // unchanged font.
            boolean fontChange = !oldTextStyle.equals(newTextStyle);
            if (fontChange) {
            	titleLabel.setFontName(newTextStyle);
            }
        }
    }
    
    @Override
	public void dispose() {
    	// Removal is unconditional, even for views built without a title that never registered.
    	LanguageNotifier.removeLanguageObserver(this);
    	EFThemeNotification.unRegisterIconThemeChange(this);
    	FontChangeNotifier.removeFontObserver(this);
    
    	super.dispose();
	}

}
