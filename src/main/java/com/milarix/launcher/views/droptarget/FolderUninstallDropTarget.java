/*
 * Builds a screen-wide uninstall strip for the folder view. layout sizes it to the screen width
 * and a dimension-resource height, places it along the top of the w×h area, and centers the icon
 * and label as one horizontal row. A colored overlay, hidden at first, gives the hover feedback in
 * place of the base class's icon swap. Notifications from the language observer that the base
 * constructor registers re-pick the label size by locale. A separate font observer swaps the
 * label's font.
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

public class FolderUninstallDropTarget extends UninstallDropTarget {

    //悬停时的覆盖层
    private UIColorView uninstallOverlay = null;
    //图标和文字的间距
    private float iconTitleGap = 0.0f;

    public FolderUninstallDropTarget(ToolbarDropTarget toolbarTarget) {
        super(toolbarTarget);
    }

    @Override
    public void layout(XmlReader.Element config, int w, int h) {

        // Without a Gdx context nothing is built, so the overlay and label stay null.
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            Resources res = context.getResources();
            float width = Gdx.graphics.getWidth();//该dropTarget宽度等于屏幕宽度
            float height = res.getDimension(R.dimen.folder_holder_top_height);
            // x centers the strip in w, and y = h - height puts it along the top edge; with w 1080
            // on a 1080-wide screen, x is 0.
            float x = (w - width) / 2.0f;
            float y = h - height;
            setSize(width, height);
            setPosition(x, y);
            ignoreAnchorPointForPosition(true);

            uninstallOverlay = new UIColorView(Color.valueOf(res.getString(R.string.folder_to_uninstall_color)));
            uninstallOverlay.setSize(width, height);
            uninstallOverlay.setPosition(0, 0);
            uninstallOverlay.setVisible(false);

            addChild(uninstallOverlay);
            // /folder_delete_or_uninstall icon 
            Bitmap normalTexture = BitmapFactory.decodeResource(res, R.drawable.folder_delete_or_uninstall);
            // The decoded bitmap is registered with the resource manager under its own hash code
            // as the key, and the returned texture backs the icon.
            Texture iconTexture = EFResourceManager.getInstance().updateIconTexture(String.valueOf(normalTexture.hashCode()), normalTexture);

            normalIcon = new UISprite(iconTexture);
            normalIcon.ignoreAnchorPointForPosition(true);

            //文字和图片的间距
            iconTitleGap = res.getDimension(R.dimen.folder_holder_top_font_space);
            String title = context.getString(R.string.live_toolbar_uninstall);
            //上方“卸载”文本
            LFIconManager labelManager = LFIconManager.getInstance();
            String font = labelManager.getTextStyle();
            label = new UITextLabelTTF(title, font, isChineseLocale(context) ?
                    res.getDimension(R.dimen.folder_holder_top_font_size_cn)
                    : res.getDimension(R.dimen.folder_holder_top_font_size_en));
            label.ignoreAnchorPointForPosition(true);

            // Icon, gap and label are centered as one group: with width 1080, icon 60, gap 12 and
            // label 120, startPosX = (1080 - 192) / 2 = 444, and the label starts at 444 + 60 + 12
            // = 516.
            float startPosX = (width - normalIcon.getWidth() - iconTitleGap - label.getWidth()) / 2;
            float endPosX = startPosX + normalIcon.getWidth() + iconTitleGap;

            normalIcon.setPosition(startPosX, (height - normalIcon.getHeight()) / 2);
            addChild(normalIcon);
            label.setPosition(endPosX, (height - label.getHeight()) / 2);
            addChild(label);

            FontChangeNotifier.addFontObserver(this, new FontChangeListener(), null);
        }
    }

    /**
     * True only when the localized language string resource is exactly "zh"; this picks between
     * the cn and en font-size dimensions.
     */
    private boolean isChineseLocale(Context context) {
        String ret = context.getString(R.string.language);
        return ret.equals("zh");
    }

    /**
     * Runs for every language notification. The label height depends on its font size, so the
     * label is re-centered vertically after the resize; only y is recomputed. The base class then
     * replaces the text on "language_changed".
     */
    @Override
    public void onReceive(Object obj) {

        if (Gdx.cntx != null && label != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            Resources res = context.getResources();
            label.setFontSize(isChineseLocale(context) ? res.getDimension(R.dimen.folder_holder_top_font_size_cn)
                    : res.getDimension(R.dimen.folder_holder_top_font_size_en));
            label.setY((getHeight() - label.getHeight()) / 2);
        }
        super.onReceive(obj);
    }

    /**
     * Ignored, so the width set in layout stays and the base version's re-centering of the icon
     * and label never applies.
     */
    @Override
    public void setWidth(float width) {
        //do nothing 因为FolderUninstallDropTarget的宽度就是整个屏幕的宽度
    }

    /**
     * Hover shows only the overlay; the icon and label are left unchanged.
     */
    @Override
    public void showFocusIcon() {
        if (!uninstallOverlay.isVisible()) {
            uninstallOverlay.setVisible(true);
        }
    }


    @Override
    public void showNormalIcon() {
        if (uninstallOverlay.isVisible()) {
            uninstallOverlay.setVisible(false);
        }
    }

    private class FontChangeListener implements UINotificationListener {
        @Override
        public void onReceive(Object obj) {
            // The font is replaced only when the icon manager's style differs from the current
            // font and is not empty.
            if (label != null) {
                LFIconManager labelManager = LFIconManager.getInstance();
                String oldfont = label.getFontName();
                String newfont = labelManager.getTextStyle();

                boolean isChange = !oldfont.equals(newfont);
                if (isChange && !TextUtils.isEmpty(newfont)) {
                    label.setFontName(newfont);
                }
            }
        }
    }
}
