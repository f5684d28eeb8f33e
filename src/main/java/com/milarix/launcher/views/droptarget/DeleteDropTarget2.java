/*
 * Replaces the inherited layout with a strip the width of the screen at the top of the parent,
 * showing a bundled delete icon and a label side by side, centred as one group. Focus is shown by
 * a faint white overlay instead of swapping icons, and width changes from outside are ignored. The
 * label's font size is chosen by a locale check and reapplied on every notification.
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

/**
 * A big icon of delete
 */
public class DeleteDropTarget2 extends DeleteDropTarget {

    /**
     * Faint white overlay covering the whole target. It stays hidden until showFocusIcon and is hidden
     * again by showNormalIcon.
     */
    private UIColorView highlight = null;

    /**
     * Horizontal gap between the icon and the label, read from a dimension resource in layout.
     */
    private float iconTitleSpace = 0.0f;

    public DeleteDropTarget2(ToolbarDropTarget toolbar) {
        super(toolbar);
    }

    @Override
    public void layout(XmlReader.Element element, int parentWidth, int parentHeight) {

        // Without a Context nothing is laid out and no children are created.
        if (Gdx.cntx == null) {
            return;
        }

        Context cntx = (Context) Gdx.cntx.getApplicationContext();
        final Resources res = cntx.getResources();
        // The width is the full screen width and the height comes from a dimension. E.g. parent
        // 1080x1920 with height 150 gives x = 0 and y = 1770, the top of the parent in y-up space.
        float width = Gdx.graphics.getWidth();
        float height = res.getDimension(R.dimen.folder_holder_top_height);

        // Initialize the coordinate
        float x = (parentWidth - width) / 2;
        float y = parentHeight - height;

        // Update the size
        setSize(width, height);
        setPosition(x, y);

        ignoreAnchorPointForPosition(true);
        // Initialize the highlight
        highlight = new UIColorView(Color.WHITE);
        highlight.setOpacity(0.1f);
        highlight.setSize(width, height);
        highlight.setPosition(0, 0);
        highlight.setVisible(false);

        addChild(highlight);

        // Initialize the icon
        Bitmap bitmap = BitmapFactory.decodeResource(res,
                R.drawable.folder_delete_or_uninstall);

        // The texture is cached under the bitmap's hashCode as a string key.
        Texture icontexture = EFResourceManager
                .getInstance()
                .updateIconTexture(String.valueOf(bitmap.hashCode()), bitmap);
        normalIcon = new UISprite(icontexture);
        normalIcon.ignoreAnchorPointForPosition(true);

        // Initialize the label
        iconTitleSpace = res.getDimension(R.dimen.folder_holder_top_font_space);
        String text = cntx.getString(R.string.live_toolbar_delete);
        LFIconManager iconManager = LFIconManager.getInstance();
        String typefaceName = iconManager.getTextStyle();

        label = new UITextLabelTTF(
                text,
                typefaceName,
                (isChineseLocale(cntx) ? res
                        .getDimension(R.dimen.folder_holder_top_font_size_cn)
                        : res
                                .getDimension(R.dimen.folder_holder_top_font_size_en)));
        label.ignoreAnchorPointForPosition(true);

        // Centres icon, gap and label as one group. E.g. width 1080, icon 60, gap 10 and label 200
        // give x = 405 and labelX = 475.
        x = (width - normalIcon.getWidth() - iconTitleSpace - label.getWidth()) / 2;
        float labelX = x + normalIcon.getWidth() + (iconTitleSpace);
        normalIcon.setPosition(x, (height - normalIcon.getHeight()) / 2);
        addChild(normalIcon);
        label.setPosition(labelX, (height - label.getHeight()) / 2);
        addChild(label);
    }

    /**
     * True only when the language string resource is exactly "zh".
     */
    private boolean isChineseLocale(Context context) {
        String locale = context.getString(R.string.language);
        return locale.equals("zh");
    }

    @Override
    public void onReceive(Object arg0) {
        // On any notification, the font size is chosen again by locale and the label is recentred
        // vertically before the parent's handling runs.
        if (Gdx.cntx != null && label != null) {
            Context cntx = (Context) Gdx.cntx.getApplicationContext();
            Resources res = cntx.getResources();
            label.setFontSize(isChineseLocale(cntx) ? res
                    .getDimension(R.dimen.folder_holder_top_font_size_cn) : res
                    .getDimension(R.dimen.folder_holder_top_font_size_en));
            label.setY((getHeight() - label.getHeight()) / 2);
        }

        super.onReceive(arg0);
    }

    /**
     * Left empty so outside width changes cannot alter the size set in layout.
     */
    @Override
    public void setWidth(float width) {
    }

    /**
     * Shows the overlay only; the icon stays as it is.
     */
    @Override
    public void showFocusIcon() {
        if (!highlight.isVisible()) {
            highlight.setVisible(true);
        }
    }

    @Override
    public void showNormalIcon() {
        if (highlight.isVisible()) {
            highlight.setVisible(false);
        }
    }

}
