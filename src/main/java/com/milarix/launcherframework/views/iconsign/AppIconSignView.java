/*
 * An app icon that adds an unread-sign sprite when the theme's texture exists. When IconStateModel
 * names no sign or the resource manager has no such texture, mUnreadSign stays null, and hiding or
 * showing it does nothing.
 */
package com.milarix.launcherframework.views.iconsign;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.uiengine.nodes.UISprite;

/**
 * An app icon with an unread sign at its top-right corner, drawn with the theme's
 * icon_unread_sign texture (live_icon_state_model.xml). The sign is hidden while the icon is
 * dragged.
 */
public class AppIconSignView extends AppIconView {

    /**
     * Null when no sign texture was found; subclasses test it before use.
     */
    protected UISprite mUnreadSign;

    public AppIconSignView(String appname, boolean portrait, int width, int height, int iconTextWidth,
            int iconTextHeight, LFRectangle iconRect, LFRectangle appRect, float fontSize, int landIconWidth,
            int landIconHeight, LFRectangle landIconRect, LFRectangle landAppRect, float landscapeFontSize,
            LFTextFactory factory) {
        super(appname, portrait, width, height, iconTextWidth, iconTextHeight, iconRect, appRect, fontSize,
                landIconWidth, landIconHeight, landIconRect, landAppRect, landscapeFontSize, factory);

        // A new IconStateModel is built for each icon just to read the sign's texture name.
        String signName = new IconStateModel().mIconUnreadSign;
        if (signName != null && EFResourceManager.getInstance().hasTexture(signName)) {
            Texture texture = EFResourceManager.getInstance().getTexture(signName);
            mUnreadSign = new UISprite(texture);
            // The corner coordinates are fields of AppIconView, so they are only valid after the
            // super constructor has run.
            mUnreadSign.setPosition(mRightTopPositionX, mRightTopPositionY);
            addChild(mUnreadSign);
        }
    }

    public void hideUnreadSign() {
        // Null-checked because icons without a sign texture never create the sprite.
        if (mUnreadSign != null) {
            mUnreadSign.setVisible(false);
        }
    }

    public void showUreadSign() {
        if (mUnreadSign != null) {
            mUnreadSign.setVisible(true);
        }
    }
}
