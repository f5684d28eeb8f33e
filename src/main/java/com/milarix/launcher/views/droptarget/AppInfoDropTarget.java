/*
 * Draws an "Info" drop target and opens the system app-details screen for an app dropped on it.
 * layoutItem reads the XML config once, places the node in a column one third of the given width,
 * and builds or reuses a background, a normal and a focus icon sprite and a text label. When the
 * width and height match the previous call, it only moves the existing children. A drop with a
 * package name shrinks and fades the drag view toward the target's centre, and the details screen
 * opens once that animation stops. The constructor registers for language and font notifications,
 * which onReceive handles, and dispose removes those registrations.
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

public class AppInfoDropTarget extends UINode implements UINotificationListener {

    /**
     * Texture names taken from the config; they are compared with the loaded names below to decide
     * whether a sprite must be rebuilt.
     */
    private String backgroundName;
    private String normalIconName;
    private String selectedIconName;

    /**
     * Names of the textures now held by the icon sprites; a mismatch with the configured name
     * forces the sprite to be recreated.
     */
    private String loadedNormalName;
    private String loadedSelectedName;

    private float fontSize;
    private float landscapeFontSize;

    /**
     * Height of the strip at the top that is left out when the icon and label are centred
     * vertically.
     */
    private float borderHeight;
    /**
     * Vertical gap between the top of the label and the bottom of the icon.
     */
    private float iconTextMargin;
    private UISprite background;
    private UISprite normalIcon;
    private UISprite selectedIcon;
    private UITextLabelTTF label;
    /**
     * First element passed to readAttributes; once set, later elements are ignored and the stored
     * attributes stay as they were.
     */
    private XmlReader.Element config;

    private String loadedBackgroundName;

    public AppInfoDropTarget() {
        // Both notifiers call onReceive on this node; dispose removes these registrations.
        LanguageNotifier.addLanguageObserver(this, this, null);
        FontChangeNotifier.addFontObserver(this, this, null);
    }

    /**
     * Size from the last layoutItem call. Both start at 0, so a first call with a 0x0 size takes
     * the reposition-only branch and creates no children.
     */
    int cachedWidth, cachedHeight;

    @Override
    public void setWidth(float width) {
        // Keeps the background at full width and recentres both icons horizontally; the label is
        // placed by its anchor at the middle.
        super.setWidth(width);

        if (background != null) {
            background.setWidth(width);
        }

        if (normalIcon != null) {
            normalIcon.setX((width - normalIcon.getWidth()) / 2);
        }
        if (selectedIcon != null) {
            selectedIcon.setX((width - selectedIcon.getWidth()) / 2);
        }

        if (label != null) {
            label.setX(width / 2);
        }
    }

    private void readAttributes(XmlReader.Element element) {
        // Attributes are read only on the first call, so a changed element on a later layout has
        // no effect.
        if (config == null) {
            config = element;

            // An empty default means no sprite is created for that texture.
            backgroundName = element.getAttribute("item_background", "");
            normalIconName = element.getAttribute("info_normal", "");
            selectedIconName = element.getAttribute("info_focus", "");

            fontSize = element.getFloatAttribute("font_size", 52);
            landscapeFontSize = element.getFloatAttribute("landscape_font_size", 52);

            borderHeight = element.getFloatAttribute("border_height", 12);
            iconTextMargin = element.getFloatAttribute("icon_text_margin", 12);
        }
    }

    public void layoutItem(XmlReader.Element e, int width, int height) {
        // The target fills one column of three, e.g. a width of 1080 gives 360.
        float defaultWidth = width / 3.0f;

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        EFResourceManager res = EFResourceManager.getInstance();

        readAttributes(e);
        // Same size as the last call: no textures are loaded, and the existing children are only
        // resized, re-fonted and repositioned.
        if (cachedWidth == width && cachedHeight == height) {
            if (background != null) {
                background.ignoreAnchorPointForPosition(true);
                background.setPosition(0, 0);
                background.setSize(defaultWidth, height);
            }

            if (label != null && fontSize != label.getFontSize()) {
                label.setFontSize(fontSize);
            }

            float labelHeight = 0;
            if (label != null) {
                labelHeight = label.getHeight();
            }

            float iconHeight = 0;
            // The icon height counts only when both icons exist; otherwise it is 0 and only the
            // label is centred.
            if (normalIcon != null && selectedIcon != null) {
                iconHeight = Math.max(normalIcon.getHeight(), selectedIcon.getHeight());
            }

            // Center the drop target (icon and label) vertically below the border
            float borderBottom = height - borderHeight;

            // Label at the bottom, then the margin, then the icon. E.g. height 200, border 12
            // gives borderBottom 188; label 40, icon 96, margin 12 give a total of 148, so labelY
            // = 20 and iconY = 72.
            float totalHeight = iconHeight + labelHeight + iconTextMargin;

            float labelY = (borderBottom - totalHeight) / 2;
            float iconY = labelY + labelHeight + iconTextMargin;

            if (normalIcon != null) {
                normalIcon.setPosition((defaultWidth - normalIcon.getWidth()) / 2, iconY);
            }
            if (selectedIcon != null) {
                selectedIcon.setPosition((defaultWidth - selectedIcon.getWidth()) / 2, iconY);
            }
            if (label != null) {
                label.setPosition(defaultWidth / 2, labelY);
            }

            // Places the node at the parent's origin with the column size, so the centring above
            // is in the node's own space.
            setPosition(0, 0);
            setSize(defaultWidth, height);
            // Each layout ends showing the normal icon and hiding the focus icon.
            showNormalIcon();
        } else {
            // Stored before loading, so a later call with the same size takes the fast branch even
            // if loading below threw.
            cachedWidth = width;
            cachedHeight = height;
            try {
                // Reuses the background when the name is unchanged and the sprite is live; it is
                // only resized.
                if (backgroundName.equals(loadedBackgroundName) && background != null
                        && !background.isDisposed()) {
                    background.setSize(defaultWidth, height);
                } else {
                    loadedBackgroundName = backgroundName;
                    // The old sprite is detached and disposed before any replacement is made.
                    if (background != null) {
                        background.removeFromParent();
                        background.dispose();
                    }
                    if (!backgroundName.equals("")) {
                        Texture itemBackgroundTexture = res.getTexture(backgroundName);
                        if (itemBackgroundTexture != null) {
                            background = new UISprite(itemBackgroundTexture);
                            background.ignoreAnchorPointForPosition(true);
                            background.setPosition(0, 0);
                            background.setSize(defaultWidth, height);
                            // A z-order of -1 keeps the background behind the icons and the label.
                            addChild(background, -1);
                        }
                    }
                }

                // The label is created only once; without a Context it falls back to the literal
                // "Info" instead of the string resource.
                if (label == null) {
                    String labelValue = "Info";
                    if (context != null) {
                        labelValue = context.getString(R.string.live_toolbar_info);
                    }

                    String typefaceName = LFIconManager.getInstance().getTextStyle();
                    label = new UITextLabelTTF(labelValue, typefaceName, fontSize);
                    // A y anchor of 0 makes labelY the label's bottom edge.
                    label.setAnchorPointY(0);
                    addChild(label);
                } else if (fontSize != label.getFontSize()) {
                    label.setFontSize(fontSize);
                }

                float labelHeight = 0;
                if (label != null) {
                    labelHeight = label.getHeight();
                }

                // Rebuilds the normal icon when its name changed or the sprite is missing or
                // disposed; its position is set further down.
                if (!normalIconName.equals(loadedNormalName) || normalIcon == null
                        || normalIcon.isDisposed()) {
                    loadedNormalName = normalIconName;
                    if (normalIcon != null) {
                        normalIcon.removeFromParent();
                        normalIcon.dispose();
                    }
                    if (!normalIconName.equals("")) {
                        Texture normalTexture = res.getTexture(normalIconName);
                        if (normalTexture != null) {
                            normalIcon = new UISprite(normalTexture);
                            normalIcon.ignoreAnchorPointForPosition(true);
                            addChild(normalIcon);
                        }
                    }
                }

                // Same rebuild rule for the focus icon.
                if (!selectedIconName.equals(loadedSelectedName) || selectedIcon == null
                        || selectedIcon.isDisposed()) {
                    loadedSelectedName = selectedIconName;
                    if (selectedIcon != null) {
                        selectedIcon.removeFromParent();
                        selectedIcon.dispose();
                    }
                    if (!selectedIconName.equals("")) {
                        Texture selectedTexture = res.getTexture(selectedIconName);
                        if (selectedTexture != null) {
                            selectedIcon = new UISprite(selectedTexture);
                            selectedIcon.ignoreAnchorPointForPosition(true);
                            addChild(selectedIcon);
                        }
                    }
                }

                float iconHeight = 0;
                if (normalIcon != null && selectedIcon != null) {
                    iconHeight = Math.max(normalIcon.getHeight(), selectedIcon.getHeight());
                }

                // Center the drop target (icon and label) vertically below the border
                float borderBottom = height - borderHeight;

                float totalHeight = iconHeight + labelHeight + iconTextMargin;

                float labelY = (borderBottom - totalHeight) / 2;
                float iconY = labelY + labelHeight + iconTextMargin;

                if (normalIcon != null) {
                    normalIcon.setPosition((defaultWidth - normalIcon.getWidth()) / 2, iconY);
                }
                if (selectedIcon != null) {
                    selectedIcon.setPosition((defaultWidth - selectedIcon.getWidth()) / 2, iconY);
                }
                if (label != null) {
                    label.setPosition(defaultWidth / 2, labelY);
                }

                setPosition(0, 0);
                setSize(defaultWidth, height);
                showNormalIcon();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Object arg0) {
        // A language change reloads the text from the string resource, and a font change swaps the
        // typeface only if the style differs; any other message is ignored.
        if ("language_changed".equals(arg0) && label != null) {
            String str = ((Context) Gdx.cntx.getApplicationContext()).getString(
                    R.string.live_toolbar_info);
            label.setString(str);
        } else if ("font_changed".equals(arg0) && label != null) {
            LFIconManager iconManager = LFIconManager.getInstance();
            String oldTextStyle = label.getFontName();
            String newTextStyle = iconManager.getTextStyle();
            boolean fontChanged = !oldTextStyle.equals(newTextStyle);
            if (fontChanged) {
                label.setFontName(newTextStyle);
            }
        }
    }

    /**
     * Both icons sit at the same position, so toggling visibility swaps which one is seen.
     */
    public void showFocusIcon() {
        if (normalIcon != null) {
            normalIcon.setVisible(false);
        }
        if (selectedIcon != null) {
            selectedIcon.setVisible(true);
        }
    }

    public void showNormalIcon() {
        if (normalIcon != null) {
            normalIcon.setVisible(true);
        }
        if (selectedIcon != null) {
            selectedIcon.setVisible(false);
        }
    }

    public void onDrop(UIDragObject dragObject, String packageName) {
        // A null or empty package name ends the drop with no animation and no screen opened.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        animateDrop(dragObject, packageName);
    }

    private void animateDrop(UIDragObject dragObject, final String packageName) {
        // The drag view is animated in world space, so the target's position is converted through
        // its parent.
        float[] position = this.getParentNode().convertToWorldSpace(getX(), getY());

        // Moves the drag view to the target's centre in 0.258 s while scaling it to 0.1; the move
        // and scale are eased out with rate 2.5, and a fade to 0.1 opacity runs alongside.
        final UIMoveToAction moveAction = UIMoveToAction.obtain_2(0.258f, position[0]
                + this.getWidth() / 2, position[1] + this.getHeight() / 2);

        UIScaleToAction scaleAction = UIScaleToAction.obtain(0.258f, 0.1f);

        final UIEaseOutAction easeOutAction = UIEaseOutAction.obtain(
                UIParallelAction.obtain(moveAction, scaleAction), 2.5f);
        UIFadeToAction fadeOutAction = UIFadeToAction.obtain(0.258f, 0.1f);
        final UIParallelAction parallelAction = UIParallelAction.obtain(easeOutAction,
                fadeOutAction);

        final UIDragObject finalDragObject = dragObject;
        // Only onActionStop is used; it fires the app-details launch after the combined animation
        // ends.
        UIAction.UIActionListener actionListener = new UIAction.UIActionListener() {

            @Override
            public void onActionStart(UIAction action) {

            }

            @Override
            public void onActionUpdate(UIAction action, float time) {

            }

            @Override
            public void onActionStop(UIAction action) {
                onDropAnimationEnd(finalDragObject, packageName);
            }
        };

        parallelAction.addListener(actionListener);

        // The animation runs on the drag view, not on this node.
        dragObject.mDragView.runAction(parallelAction);
    }

    private void onDropAnimationEnd(UIDragObject dragObject, String packageName) {
        openAppDetails(packageName);
    }

    private void openAppDetails(String packageName) {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }

        // Open App details settings
        final Intent intent = new Intent();
        // Two intent forms are built, and the branch is chosen by the running platform API level.
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) { // 2.3 or later
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Builds a URI of the form "package:<name>" for the settings screen.
            final Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // 2.2 or before
            // On older levels the package name goes in an extra whose key is "pkg" on level 8 and
            // the longer key below that.
            final String appPkgName = (apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }

        // Without an application Context nothing is launched.
        if (context != null) {
            final Context activityContext = context;
            LFActivityUtils.startActivity(context, intent, new LFActivityUtils.ActivityCallback() {

                @Override
                public void onFinishStartActivity(boolean startSuccess) {
                    // A toast is shown only when the activity could not be started.
                    if (!startSuccess) {
                        LFToastUtil.showMessage(activityContext, R.string.activity_not_found,
                                Toast.LENGTH_SHORT);
                    }
                }
            }, true);
        }
    }

    @Override
    public void dispose() {
        // Unregisters from both notifiers so they stop calling onReceive.
        super.dispose();

        LanguageNotifier.removeLanguageObserver(this);
        FontChangeNotifier.removeFontObserver(this);
    }
}
