/*
 * A touchable cell for the wallpaper config center, built by one of three constructors: from a
 * ready texture, from a string drawn as a centred title over an empty sprite, or from a bitmap
 * turned into a texture by the resource manager and wrapped in a container view. Each constructor
 * sizes the cell, centres its image at half width and half height, then installs the selected
 * effect and enables touch. Only the text constructor registers the cell with the theme, language
 * and font notifiers, whose events arrive in onReceive. dispose unregisters from all three before
 * the base cleanup.
 */
package com.milarix.launcher.views.configcenter.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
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
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public class WallpaperIconCell extends ConfigCenterItemView implements UINotificationListener {

    private UITextLabelTTF titleLabel;
    private String titleColor;

    private boolean showNewCount = false;
    private UISprite iconSprite;

    private UIView containerView;

    private WallpaperResourcesAdapter resourcesAdapter;

    /**
     * The sprite keeps its anchor point, so placing it at (width / 2, height / 2) puts its centre
     * at the cell centre; for example, a 120 x 160 cell centres it at (60, 80).
     */
    public WallpaperIconCell(WallpaperResourcesAdapter resourcesAdapter, Texture iconTexture, int width, int height , int selectEffectWidth , int selectEffectHeight ) {
        super();

        this.resourcesAdapter = resourcesAdapter;

        setSize(width, height);

        iconSprite = new UISprite(iconTexture);
        iconSprite.ignoreAnchorPointForPosition(false);

        iconSprite.setPosition(width / 2.0f, height / 2.0f);

        addChild(iconSprite);
        initSelectedEffect( width, height ,selectEffectWidth,selectEffectHeight);
        enableTouch();
    }

    /**
     * The string argument becomes the title text, not an image, and the sprite starts without a
     * texture so updateIconTexture can fill it. The label is sized by textPadding's width and
     * height and placed at iconPadding.y.
     */
    public WallpaperIconCell(WallpaperResourcesAdapter resourcesAdapter, String iconTexture, int width, int height, int iconWidth,
                             int iconHeight, LFRectangle iconPadding, LFRectangle textPadding, LFTextFactory textFactory,
                             float fontSize, String fontColor,boolean isShowNewCountView , int selectEffectWidth , int selectEffectHeight) {
        super();

        this.resourcesAdapter = resourcesAdapter;

        showNewCount = isShowNewCountView;

        int iconY = iconPadding.y;


        setSize(width, height);

        iconSprite = new UISprite();
        iconSprite.ignoreAnchorPointForPosition(false);
        iconSprite.setSize(width,height);

        // Integer division here, unlike the float division in the other constructors: a width of
        // 121 gives 60, not 60.5.
        iconSprite.setPosition(width / 2, height / 2);

        addChild(iconSprite);

        // With a null string no label is created and no observers are registered, so titleLabel
        // stays null and the label branches of onReceive do nothing.
        if (iconTexture != null) {

            // A null factory is replaced by a default LFTextFactory before the label is built.
            if (textFactory == null) {
                textFactory = new LFTextFactory();
            }

            LFIconManager iconmanager = LFIconManager.getInstance();


            int textWidth = textPadding.width;
            int textHeight = textPadding.height;

            titleLabel = new UITextLabelTTF(iconTexture, iconmanager.getTextStyle(), fontSize, textWidth, textHeight,
                    UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, textFactory);


            titleColor = fontColor;

            // An explicit colour string wins. Otherwise the default theme colour is read through
            // the application context, and with no context the label keeps its initial fill.
            if(titleColor != null){
                titleLabel.setFontFillColor(Color.valueOf(titleColor));
            }else{

                if (Gdx.cntx != null) {

                    Context context = (Context)Gdx.cntx.getApplicationContext();

                    String themePath = LFIconConfigManager.getDefaultThemeColor(context);

                    titleLabel.setFontFillColor(Color.valueOf(themePath));

                }

            }

            // With the anchor point ignored, the position is the label's corner, so textX is the
            // left margin that centres it: a 120-wide cell and an 80-wide label give (120 - 80) /
            // 2 = 20.
            titleLabel.ignoreAnchorPointForPosition(true);

            float textX = (width - titleLabel.getWidth()) / 2;
            float textY = iconY;

            titleLabel.setPosition(textX, textY);

            addChild(titleLabel);

            // add theme
            EFThemeNotification.registerIconThemeChange(this, this, null);

            // add language
            LanguageNotifier.addLanguageObserver(this, this, null);

            FontChangeNotifier.addFontObserver(this, this, null);

        }
        initSelectedEffect( width, height ,selectEffectWidth,selectEffectHeight);
        enableTouch();
    }

    /**
     * The texture is created or refreshed under the key res from the bitmap and stretched to the
     * cell size. iconSprite stays null in this form, so updateIconTexture has no effect on such a
     * cell.
     */
    public WallpaperIconCell(WallpaperResourcesAdapter resourcesAdapter, final String res,Bitmap iconTexture, int width, int height , int selectEffectWidth , int selectEffectHeight ) {
        super();

        this.resourcesAdapter = resourcesAdapter;

        setSize(width, height);

        EFResourceManager resourceManager = EFResourceManager.getInstance();
        Texture texture = resourceManager.updateTexture(res,iconTexture);

        UISprite node = new UISprite(texture);
        node.setSize(width,height);
        node.ignoreAnchorPointForPosition(false);

        node.setPosition(width / 2.0f, height / 2.0f);

        containerView = new UIView();
        containerView.addChild(node);
        containerView.ignoreAnchorPointForPosition(false);
        containerView.setSize(width,height);

        containerView.setPosition(width / 2.0f, height / 2.0f);

        addChild(containerView);
        initSelectedEffect( width, height,selectEffectWidth,selectEffectHeight );
        enableTouch();
    }

    /**
     * The click-effect container is added at z-order 10, so it is drawn in front of children with
     * a lower z-order.
     */
    @Override
    protected UINode createClickEffectContainer() {

        mClickEffectNodeContainer = new UINode();

        addChild(mClickEffectNodeContainer, 10);

        return mClickEffectNodeContainer;
    }



    /**
     * 更新相框内的图资
     */
    public void updateIconTexture( Texture iconTexture){

        // The sprite is resized to the texture's own pixel size, replacing the size it was given
        // in the constructor.
        if (iconSprite != null){

            iconSprite.setTexture(iconTexture);
            iconSprite.setSize(iconTexture.getWidth(),iconTexture.getHeight());

        }


    }

    //显示新的红点
    @Override
    public void setIconState(IconStateModel model) {
        // Only cells built with isShowNewCountView set to true show the red dot; the other two
        // constructors leave showNewCount false.
        if (model != null && showNewCount) {
            addNewSign(model);
        }
    }

    @Override
    public void onReceive(final Object arg) {

        if ("icon_text_color_change".equals(arg)) {

            // text color changes need no handling here

        } else if ("language_changed".equals(arg)) {

            Context context = null;
            if (Gdx.cntx != null) {

                context = (Context) Gdx.cntx.getApplicationContext();

            }

            if (titleLabel != null) {

                // The language branch reloads the title from the string resource id held in
                // WallpaperInfo2.order. The item info must be a WallpaperInfo2 for the cast to
                // succeed, and ids of zero or less are skipped.
                ItemInfo itemInf = getItemInfo();
                if (itemInf != null) {
                    WallpaperInfo2 info = (WallpaperInfo2) itemInf;

                    if (context != null) {

                        if(info.order > 0) {

                            String title = context.getString(info.order);
                            if(title != null){

                                titleLabel.setString(title);

                            }

                        }

                    }

                }


            }


        } else if ("font_changed".equals(arg)) {

            if (titleLabel != null) {

                LFIconManager iconmanager = LFIconManager.getInstance();
                String fontName = titleLabel.getFontName();
                String textSytle = iconmanager.getTextStyle();

                // The font name is reapplied only when it differs from the icon manager's current
                // text style.
                boolean isNewFontName = !fontName.equals(textSytle);

                if (isNewFontName) {
                    titleLabel.setFontName(textSytle);
                }

            }


        }

    }

    @Override
    public void dispose() {

        // remove language
        LanguageNotifier.removeLanguageObserver(this);

        EFThemeNotification.unRegisterIconThemeChange(this);

        FontChangeNotifier.removeFontObserver(this);

        super.dispose();
    }

}
