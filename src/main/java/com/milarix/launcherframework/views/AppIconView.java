/*
 * Shows a launcher app or shortcut as an icon sprite with a multi-line text label under it, sized
 * and placed from either the portrait or the landscape rectangles given to the constructor.
 * setItemInfo binds an ApplicationInfo2 or ShortcutItemInfo, takes its texture from the launcher's
 * icon cache with this view as the load listener so onLoadComplete can swap in a texture that
 * arrives later, and subscribes to a KeyedNotifier key made from the item's component name. The
 * constructor registers with the language, theme, font and font-colour notifiers, and optionally
 * the icon-text-colour one; onReceive dispatches on the posted string to refresh label colour,
 * font, title or icon, and dispose unregisters them. Shortcut items may carry a decoration view on
 * the icon, and animated decorations are stopped and restarted around page moves, drags and
 * resume.
 */
package com.milarix.launcherframework.views;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcher.appmenu.DecorationItem;
import com.milarix.launcher.appmenu.dynamic.DynamicAnimatable;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.FontColorNotifier;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.launcher.CacheNotifier;
import com.milarix.launcherframework.nodes.EditableItemView;
import com.milarix.launcherframework.notification.KeyedNotifier;
import com.milarix.launcherframework.resources.textcolor.LFIconTextColorNotification;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFChangeLanguageUtil;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * 应用图标View
 */
public class AppIconView extends EditableItemView implements TextureLoadListener, UINotificationListener, UIPageControlListener {

    private static final String TAG = "AppIconView";
    /**
     * Supplies the page control that dispose detaches this view from; once a callback is set,
     * getPageControl must not return null at dispose time.
     */
    public interface AppIconCallBack {

        UIPageControl getPageControl();
    }

    /**
     * Name given to the new-install effect node so removeNewInstallEffect can find it again among
     * the children.
     */
    private static final String NEW_INSTALL_EFFECT = "newInstallEffect";

    /**
     * Fallback title lookup used when the language refresh finds no name: it reads the activity
     * title for the item's component and writes it to both the label and the item's title field.
     * It returns with nothing changed when the context is null, the item is neither an app nor a
     * shortcut, or the item has no component name.
     */
    private void componentNameGetAppName(ItemInfo itemInfo, Context context) {
        String title = null;
        ComponentName componentName = null;
        ShortcutItemInfo shortcutItemInfo = null;
        ApplicationInfo2 applicationInfo = null;
        if (itemInfo instanceof ApplicationInfo2) {
            applicationInfo = (ApplicationInfo2) itemInfo;
            componentName = applicationInfo.getComponentName();
        } else if (itemInfo instanceof ShortcutItemInfo) {
            shortcutItemInfo = (ShortcutItemInfo) itemInfo;
            componentName = shortcutItemInfo.getComponentName();
        }

        if (context == null || componentName == null) {
            return;
        }
        title = LFActivityUtils.getTitle(context, componentName);
        if (mAppName != null) {
            mAppName.setString(title);
        }
        // The type is tested again because only one of the two casted locals was filled above; the
        // other is still null.
        if (itemInfo instanceof ApplicationInfo2) {
            applicationInfo.title = title;
        } else if (itemInfo instanceof ShortcutItemInfo) {
            shortcutItemInfo.title = title;
        }

    }

    /**
     * 新安装字体效果和字体View的间隙
     */
    private final float mNewInstallViewGap = 3f * Gdx.graphics.getDensity();

    /**
     * 测试容器View的背景
     */
    private boolean debug = false;
    /**
     * Only created when debug is true; the setSize, setWidth and setHeight overrides keep it the
     * same size as this view.
     */
    private UIColorView mColorView;
    /**
     * 图标装饰View
     */
    private UIView mDecorationView;

    /**
     * 应用图标和应用文字的集合
     */
    protected UISprite mAppIcon;
    /**
     * Stays null when the constructor gets a null name, so most members check it before use.
     */
    protected UITextLabelTTF mAppName;
    /**
     * Kept exactly as passed and may be null; the constructor's fallback factory is local only, so
     * addNewInstallEffect measures the text only when a factory was actually passed in.
     */
    private LFTextFactory mTextFactory;
    /**
     * The name given to the constructor; updateLayoutByWorkspaceCheckHeight uses it as the test
     * for whether a label exists, and dispose clears it so toString falls back to the superclass.
     */
    protected String mAppNameString;

    /**
     * Used only by copyWithZone; it builds a bare instance with no icon, label or notifier
     * registrations.
     */
    private AppIconView() {

    }
    /**
     * Set through setCallBack and only read in dispose.
     */
    private AppIconCallBack mCallBack;

    /**
     * Same as the full constructor with isRegisterTextColorNotify set to true.
     */
    public AppIconView(
            String appname,
            boolean portrait,
            int width,
            int height,
            int iconTextWidth,
            int iconTextHeight,
            LFRectangle iconRect,
            LFRectangle appRect,
            float fontSize,
            int landIconWidth,
            int landIconHeight,
            LFRectangle landIconRect,
            LFRectangle landAppRect,
            float landscapeFontSize,
            LFTextFactory factory) {

        this(appname, portrait, width, height, iconTextWidth, iconTextHeight,
                iconRect, appRect, fontSize, landIconWidth, landIconHeight,
                landIconRect, landAppRect, landscapeFontSize, factory, true);
    }

    /**
     * The portrait flag chooses which rectangle set sizes the icon and its top-right corner; the
     * label always uses appRect, fontSize and the full cell width. The icon's bottom-left corner
     * is put at x, y + iconTextHeight - h, so its top edge sits iconTextHeight above the
     * rectangle's y, while the label's top-aligned text starts at y. For iconRect y=10, h=48 and
     * iconTextHeight=80 the icon spans 42 to 90 and the label is placed at y=10.
     */
    public AppIconView(
            String appname,
            boolean portrait,
            int width,
            int height,
            int iconTextWidth,
            int iconTextHeight,
            LFRectangle iconRect,
            LFRectangle appRect,
            float fontSize,
            int landIconWidth,
            int landIconHeight,
            LFRectangle landIconRect,
            LFRectangle landAppRect,
            float landscapeFontSize,
            LFTextFactory factory,
            boolean isRegisterTextColorNotify
    ) {
        // debug starts false, so this red background only appears when that flag is turned on.
        if (debug) {
            mColorView = new UIColorView(Color.RED);
            addChild(mColorView);
        }

        mAppNameString = appname;
        mTextFactory = factory;

        int x = iconRect.x;
        int y = iconRect.y;
        int w = iconRect.width;
        int h = iconRect.height;
        // Portrait bottom-left corner of the icon; py subtracts the icon height so the icon's top
        // lands at y + iconTextHeight.
        float px = x;
        float py = y + iconTextHeight - h;

        int landx = landIconRect.x;
        int landy = landIconRect.y;
        int landw = landIconRect.width;
        int landh = landIconRect.height;
        // The same corner for landscape, where landIconHeight takes the place of iconTextHeight.
        float landpx = landx;
        float landpy = landy + landIconHeight - landh;

        // Records the top-right corner of the icon area in this view's coordinates, from the
        // rectangle set for the current orientation.
        if (portrait) {
            mRightTopPositionX = x + w;
            mRightTopPositionY = y + iconTextHeight;
        } else {
            mRightTopPositionX = landx + landw;
            mRightTopPositionY = landy + landIconHeight;
        }

        // 设置可以包容图标和文字的空间
        setSize(width, height);

        // 设置图标
        mAppIcon = new UISprite();
        // 不忽略锚点放置
        mAppIcon.ignoreAnchorPointForPosition(false);

        // Because the anchor point is honoured, the position is the sprite's centre, so half the
        // size is added to the bottom-left corner; for px=20, py=42 and a 48 by 48 icon the
        // position is (44, 66).
        if (portrait) {
            // 设置属性
            mAppIcon.setSize(w, h);
            mAppIcon.setPosition(
                    px + mAppIcon.getWidth() / 2f,
                    py + mAppIcon.getHeight() / 2f);
        } else {

            // 设置属性
            mAppIcon.setSize(landw, landh);
            mAppIcon.setPosition(
                    landpx + mAppIcon.getWidth() / 2f,
                    landpy + mAppIcon.getHeight() / 2f);

        }

        // 添加到集合
        addChild(mAppIcon);

        // The label text is used as given; no trimming happens here.
        String name = appname;
        if (appname != null) {
            // A missing factory is replaced only for building this label; mTextFactory keeps the
            // null.
            if (factory == null) {
                factory = new LFTextFactory();
            }

            int tw = appRect.width;
            int th = appRect.height;

            LFIconManager manage = LFIconManager.getInstance();

            // 设置应用名称

            Color color = null;
            // Without Gdx.cntx the colour stays null and the label gets whatever default its
            // constructor applies; otherwise a non-empty desk-setting colour wins over the theme's
            // icon text colour, both parsed by libGDX Color.valueOf as hex strings.
            if (Gdx.cntx != null) {

                Context context = (Context) Gdx.cntx.getApplicationContext();

                String colorStr = LauncherConfig.getDesksettingFontColor(context);
                if (!TextUtils.isEmpty(colorStr)) {
                    color = Color.valueOf(colorStr);
                } else {
                    color = Color.valueOf(manage.getIconTextColor());
                }
            }

            // The label box is appRect's width and height, with text centred horizontally, aligned
            // to the top and allowed to wrap onto several lines.
            mAppName = new UITextLabelTTF(
                    name, //name
                    manage.getTextStyle(),
                    fontSize,
                    tw, //dimension
                    th,
                    UIFont.HAlignment.CENTER, //alignment
                    UIFont.VAlignment.TOP,    //vertical
                    factory, //textFactory
                    color,//font color
                    true );//is multiline

            // 忽略锚点放置
            mAppName.ignoreAnchorPointForPosition(true);
            //添加设置标签位置
            px = (width - mAppName.getWidth()) / 2f;
            // The label ignores its anchor, so this is its bottom-left corner; with a cell width
            // of 100 and a label width of 80, px is 10, centring the label in the cell.
            py = y;
            mAppName.setPosition(px , py);
            // 添加到集合
            addChild(mAppName);

            // When false, icon_text_color_change messages do not reach this view through this
            // notifier, though dispose still unregisters from it.
            if(isRegisterTextColorNotify){
                //注册前景色改变通知
                LFIconTextColorNotification.registerIconTextColorChange(this, this, null);
            }
        }

        // 注册语言切换通知
        LanguageNotifier.addLanguageObserver(this, this, null);
        // 注册主题切换通知
        EFThemeNotification.registerIconThemeChange(this, this, null);
        // 添加字体改变监听
        FontChangeNotifier.addFontObserver(this, this, null);

        // 添加设置界面上字体改变监听
        FontColorNotifier.addObserver(this, this, null);
    }

    /**
     * 更换图标
     *
     * @param tex
     */
    public void setIconTexture(Texture tex) {
        // Ignores a null texture and a disposed view, so an icon load that finishes after dispose
        // cannot touch the released sprite.
        if (isDisposed() || tex == null) {
            return;
        }

        if (mAppIcon != null) {
            mAppIcon.setTexture(tex);
        }
    }

    /**
     * 获取图标
     * @return
     */
    public Texture getIconTexture(){
        // Returns null once dispose has cleared the sprite; the loading paths compare against it
        // by identity to skip setting the same texture twice.
        if(mAppIcon != null){
            return mAppIcon.getTexture();
        }
        return null;
    }

    /**
     * 更换图标TextureRegion
     * @param textureRegion
     */
    public void setTextureRegion(TextureRegion textureRegion) {
        if (mAppIcon != null) {
            mAppIcon.setTextureRegion(textureRegion);
        }
    }
    /**
     * Top-right corner of the icon area, written by the constructor and
     * updateLayoutByWorkspaceCheckHeight and not read in this class.
     */
    protected int mRightTopPositionX;
    protected int mRightTopPositionY;

    /**
     * Setting a callback only makes dispose remove this view from the page control's listeners;
     * adding the listener is not done here.
     */
    public void setCallBack(AppIconCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 获取图标视图
     *
     * @return
     */
    public UISprite getAppIcon() {
        // Null after dispose.
        return mAppIcon;
    }

    /**
     * 获取应用名视图
     *
     * @return
     */
    public UITextLabelTTF getAppName() {
        // Null when the view was built without a name, and after dispose.
        return mAppName;
    }

    /**
     * 设置应用文字可见
     *
     * @param isVisible
     */
    public void setAppIconTextVisible(boolean isVisible) {
        // Has no effect on a view built without a label.
        if (mAppName != null) {
            mAppName.setVisible(isVisible);
        }
    }

    /**
     * 标记是否添加图标蒙板。
     */
    private boolean isOverlayIcon = false;

    /**
     * 设置ItemInfo 对象
     */
    @Override
    public void setItemInfo(ItemInfo item) {
        // The keyed observer for the previous item is removed before the field is replaced, so the
        // view never stays subscribed to a stale component key; with no previous item this is a
        // no-op.
        removeKeyedObserver(mItemInfo);
        mItemInfo = item;
        // The overlay flag is sticky: it becomes true if either the view or the new item has it
        // and is written back to the item. A view flag of true with a new item flag of false
        // leaves both true; false with true also gives true.
        isOverlayIcon = isOverlayIcon || mItemInfo.isOverlayIcon;
        mItemInfo.isOverlayIcon = isOverlayIcon;
        // Icons load and keyed observers are added only when the application context is a
        // LauncherApplication; otherwise the item is stored and the icon left as it was.
        if (Gdx.cntx != null) {
            Object appContext = Gdx.cntx.getApplicationContext();
            if (appContext instanceof LauncherApplication) {
                LauncherApplication context = (LauncherApplication) appContext;
                Texture texture = null;
                if (item instanceof ApplicationInfo2) {
                    ApplicationInfo2 appInfo = (ApplicationInfo2) item;
                    // This view is passed as the load listener, so a texture that is not ready yet
                    // can still arrive through onLoadComplete; a null result here leaves the
                    // current icon in place.
                    texture  = appInfo.loadIcon(context.getIconCache(), this,false);
                    if (texture != null && texture != getIconTexture()) {
                        setIconTexture(texture);
                    }
                    ComponentName componentName = appInfo.getComponentName();
                    if (componentName != null) {
                        // The key is the component name's string form, the same string
                        // removeKeyedObserver and dispose use to unsubscribe.
                        String key = componentName.toString();
                        KeyedNotifier.addObserver(this, this, key);
                    }
                } else if (item instanceof ShortcutItemInfo) {
                    // Only shortcut items get a decoration, after their icon has been set.
                    ShortcutItemInfo appInfo = (ShortcutItemInfo) item;
                    texture = appInfo.getIcon(context.getIconCache(),this,false);
                    if (texture != null && texture != getIconTexture()) {
                        setIconTexture(texture);
                    }
                    ComponentName componentName = appInfo.getComponentName();
                    if (componentName != null) {
                        String key = componentName.toString();
                        KeyedNotifier.addObserver(this, this, key);
                    }
                    // 添加装饰效果
                    addDecoration(context, appInfo);
                }
            }
        }
    }

    /**
     * 添加装饰效果
     *
     * @param context
     * @param appInfo
     */
    private void addDecoration(final LauncherApplication context,
                               final ShortcutItemInfo appInfo) {
        // 获取资源的tag
        int resId = LauncherConfig.getIconDecorationResId(context, appInfo.getAppDecorationMenuKey());
        // Any existing decoration is stopped if animated, detached and disposed first, so a lookup
        // result of zero or less simply clears the decoration.
        if (mDecorationView != null) {
            if (mDecorationView instanceof DynamicAnimatable) {
                DynamicAnimatable decoration = (DynamicAnimatable) mDecorationView;
                decoration.stop();
            }
            mDecorationView.removeFromParent();
            mDecorationView.dispose();
            mDecorationView = null;
        }
        // The decoration becomes a child of the icon sprite so it moves and scales with the icon;
        // mAppIcon must still exist here.
        if (resId > 0) {
            // 生成装饰View
            mDecorationView = DecorationItem.createDecorationItem(context.getResources(),
                    resId, -1f);
            // 添加到集合
            mAppIcon.addChild(mDecorationView);
            // 执行该装饰效果
            runDecorationAction();
        }
    }

    /**
     * 添加装饰效果
     *
     * @param resId
     */
    public void addaddDecoration(int resId) {
        // Same teardown as addDecoration, but here any non-zero id, negative included, builds a
        // new decoration, and nothing is built when Gdx.cntx is null.
        if (mDecorationView != null) {
            if (mDecorationView instanceof DynamicAnimatable) {
                DynamicAnimatable decoration = (DynamicAnimatable) mDecorationView;
                decoration.stop();
            }
            mDecorationView.removeFromParent();
            mDecorationView.dispose();
            mDecorationView = null;
        }
        if (resId != 0) {
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();

                // 生成装饰View
                mDecorationView = DecorationItem.createDecorationItem(
                        context.getResources(), resId, -1f);
                // 添加到集合
                mDecorationView.removeFromParent();
                mAppIcon.addChild(mDecorationView);
                // 执行该装饰效果
                runDecorationAction();
            }
        }
    }

    /**
     * 执行装饰效果
     */
    private void runDecorationAction() {
        // An animated decoration is bound to the icon sprite and started; a static one is shrunk
        // to 0.7, anchored at its top-right corner and placed a quarter of its own size beyond the
        // icon's top-right corner. For a 48 by 48 icon and a 32 by 32 decoration the anchor point
        // lands at (56, 56).
        if (mDecorationView instanceof DynamicAnimatable) {
            DynamicAnimatable decoration = (DynamicAnimatable) mDecorationView;
            decoration.setSprite(mAppIcon);
            decoration.start2();
        } else {
            mDecorationView.setScale(0.7f);
            mDecorationView.ignoreAnchorPointForPosition(false);
            mDecorationView.setAnchorPoint(1f, 1);
            mDecorationView.setPosition(this.getAppIcon().getWidth()+mDecorationView.getWidth()/4, this.getAppIcon().getHeight()+mDecorationView.getHeight()/4);
        }
    }

    /**
     * 页面恢复时重新启动装饰动画
     */
    @Override
    public void onResume() {
        // Restarts an animated decoration whenever the view resumes; isDrag and the decoration's
        // visibility are not consulted here.
        super.onResume();
        if ((mDecorationView != null) && (mDecorationView instanceof DynamicAnimatable)) {
            DynamicAnimatable decoration = (DynamicAnimatable) mDecorationView;
            decoration.setSprite(mAppIcon);
            decoration.start2();
        }
    }

    /**
     * Set while the decoration is hidden for a drag; onPageEndMoving skips its restart while this
     * is true, so a page move that ends mid-drag does not bring the decoration back.
     */
    private boolean isDrag = false;
    /**
     * 隐藏图标的logo
     */
    public void hideDecorationIcon(){
        // Hides the decoration and stops its animation; does nothing when there is no decoration,
        // and then isDrag is not changed either.
        if(mDecorationView != null){
            mDecorationView.setVisible(false);
            isDrag = true;
            if (mDecorationView instanceof DynamicAnimatable) {
                ((DynamicAnimatable)mDecorationView).stop();
            }
        }

    }
    /**
     * 显示图标的logo
     */
    public void showDecorationIcon(){
        // Reverses hideDecorationIcon: shows the decoration, clears isDrag and restarts an
        // animated one.
        if(mDecorationView != null){
            if(!mDecorationView.isVisible()){
                mDecorationView.setVisible(true);
            }
            isDrag = false;
            if (mDecorationView instanceof DynamicAnimatable) {
                ((DynamicAnimatable)mDecorationView).start2();
            }
        }
    }
    /**
     * A null item or one that is neither an app nor a shortcut has no component name, so nothing
     * is removed.
     */
    private void removeKeyedObserver(ItemInfo item) {
        ComponentName componentName = componentNameOf(item);
        if (componentName != null) {
            KeyedNotifier.removeObserver(this, componentName.toString());
        }
    }

    /** The component name of an app or shortcut item; null for any other item. */
    private static ComponentName componentNameOf(ItemInfo item) {
        if (item instanceof ApplicationInfo2) {
            return ((ApplicationInfo2) item).getComponentName();
        } else if (item instanceof ShortcutItemInfo) {
            return ((ShortcutItemInfo) item).getComponentName();
        }
        return null;
    }

    /**
     * Same as setItemInfo(ItemInfo) except that when isFirstRun is true the shared default icon
     * texture is shown instead of loading from the icon cache; asyncLoadTexture later replaces
     * that placeholder.
     */
    public void setItemInfo(ItemInfo item, boolean isFirstRun) {
        removeKeyedObserver(mItemInfo);
        mItemInfo = item;
        isOverlayIcon = isOverlayIcon || mItemInfo.isOverlayIcon;
        mItemInfo.isOverlayIcon = isOverlayIcon;
        if (Gdx.cntx != null) {
            Object appContext = Gdx.cntx.getApplicationContext();
            if (appContext instanceof LauncherApplication) {
                LauncherApplication context = (LauncherApplication) appContext;
                Texture texture = null;
                if (item instanceof ApplicationInfo2) {
                    ApplicationInfo2 appInfo = (ApplicationInfo2) item;

                    // No load listener is registered on this path, so the real icon arrives only
                    // through asyncLoadTexture or a later reload.
                    if (isFirstRun) {
                        texture = LFIconManager.getInstance().getDefaultIconTexture();
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    } else {
                        texture = appInfo.loadIcon(context.getIconCache(), this,false);
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    }
                    ComponentName componentName = appInfo.getComponentName();
                    if (componentName != null) {
                        String key = componentName.toString();
                        KeyedNotifier.addObserver(this, this, key);
                    }
                } else if (item instanceof ShortcutItemInfo) {
                    ShortcutItemInfo appInfo = (ShortcutItemInfo) item;
                    if (isFirstRun) {
                        texture = LFIconManager.getInstance().getDefaultIconTexture();
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    } else {
                        texture = appInfo.getIcon(context.getIconCache(),this,false);
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    }
                    ComponentName componentName = appInfo.getComponentName();
                    if (componentName != null) {
                        String key = componentName.toString();
                        KeyedNotifier.addObserver(this, this, key);
                    }

                    // 添加装饰效果
                    addDecoration(context, appInfo);
                }
            }
        }
    }


    /**
     * Loads the real icon only while the view still shows the default icon texture, as left by
     * setItemInfo with isFirstRun; an icon that was already replaced is left alone. Without a
     * bound item or a LauncherApplication context nothing happens.
     */
    public void asyncLoadTexture() {
        if (mItemInfo == null) {
            return;
        }
        if (Gdx.cntx != null) {
            Object appContext = Gdx.cntx.getApplicationContext();
            if (appContext instanceof LauncherApplication) {
                LauncherApplication context = (LauncherApplication) appContext;

                Texture texture = LFIconManager.getInstance().getDefaultIconTexture();
                Texture iconTexture = getIconTexture();
                // The null check keeps a null default texture from matching a view that has no
                // texture at all.
                if (iconTexture != null && texture == iconTexture) {
                    if (mItemInfo instanceof ShortcutItemInfo) {
                        ShortcutItemInfo appInfo = (ShortcutItemInfo) mItemInfo;
                        texture = appInfo.getIcon(context.getIconCache(),this,false);
                        // A null load result is ignored by setIconTexture, so the placeholder then
                        // stays.
                        setIconTexture(texture);
                    } else if (mItemInfo instanceof ApplicationInfo2) {
                        ApplicationInfo2 appInfo = (ApplicationInfo2) mItemInfo;
                        texture  = appInfo.loadIcon(context.getIconCache(), this,false);
                        setIconTexture(texture);
                    }
                }
            }
        }
    }

    /**
     * 设置应用名的颜色为黑色
     */
    public void setAppNameBlackColor() {
        // Does nothing on a view without a label; later colour notifications can overwrite this
        // colour.
        if (mAppName != null) {
            mAppName.setFontFillColor(Color.BLACK);
        }
    }

    /**
     * 设置应用名的颜色
     */
    public void setAppNameColor(Color color) {
        // Does nothing on a view without a label.
        if (mAppName != null) {
            mAppName.setFontFillColor(color);
        }
    }


    /**
     * The debug background is resized along with the view so it always covers the whole cell.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        if (debug && mColorView != null) {
            mColorView.setSize(width, height);
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (debug && mColorView != null) {
            mColorView.setWidth(width);
        }
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        if (debug && mColorView != null) {
            mColorView.setHeight(height);
        }
    }


    /**
     * When the zone already holds a copy object, typically a subclass instance, it is filled in;
     * otherwise a bare instance and a zone for it are made. Besides the superclass's copying, only
     * the item reference is carried over, shared rather than cloned, and no notifier registrations
     * are made for the copy here.
     */
    @Override
    public Object copyWithZone(UIZone zone) {
        AppIconView copy = null;
        if (zone != null && zone.mCopyObject != null) {
            copy = (AppIconView) zone.mCopyObject;
        } else {
            copy = new AppIconView();
            zone = new UIZone(copy);
        }
        super.copyWithZone(zone);
        copy.mItemInfo = this.mItemInfo;
        return copy;
    }


    /**
     * The container is added at z-order 10, above the new-install effect added at 2, so click
     * effects draw on top.
     */
    @Override
    protected UINode createClickEffectContainer() {
        mClickEffectNodeContainer = new UINode();
        addChild(mClickEffectNodeContainer, 10);
        return mClickEffectNodeContainer;
    }

    /**
     * Handles every posted notification by its string value; a null message, or a missing
     * Gdx.cntx, is ignored. The item is read once here for the icon reload branch at the end.
     */
    @Override
    public void onReceive(Object userObject) {
        if (userObject == null) {
            return;
        }
        ItemInfo item = getItemInfo();

        if (Gdx.cntx != null) {
            Object appContext = Gdx.cntx.getApplicationContext();
            // Uses the icon manager's label text colour, not the desk-setting colour the
            // constructor prefers.
            if ("icon_text_color_change".equals(userObject)) {
                // 更改图标字体颜色
                if (mAppName != null) {
                    LFIconManager manage = LFIconManager.getInstance();
                    mAppName.setFontFillColor(Color.valueOf(manage.getLabelTextColor()));
                }
            } else if ("language_changed".equals(userObject)) {
                // Title lookup order: apps use their package name; shortcuts first try the rename
                // table, new menu key before old, but only when both keys are non-blank, then
                // their reflect name, and finally a fixed reflect name chosen from the intent
                // action.
                String appname = null;
                Context context = (Context) appContext;
                ApplicationInfo2 ai = null;
                ShortcutItemInfo mShortcutAppInfo = null;

                if (this.getItemInfo() instanceof ApplicationInfo2) {
                    ai = (ApplicationInfo2) this.getItemInfo();
                    appname = LFChangeLanguageUtil.getTitleByStringId(context, ai.packageName);
                } else if (this.getItemInfo() instanceof ShortcutItemInfo) {
                    mShortcutAppInfo = (ShortcutItemInfo) this.getItemInfo();

                    String appMenuKey = mShortcutAppInfo.getAppMenuKey();
                    String appMenuKeyNew = mShortcutAppInfo.getAppMenuKeyNew();
                    // An empty or whitespace-only old key skips the rename table entirely, even if
                    // the new key is set.
                    if (appMenuKey != null && !appMenuKey.trim().equals("")) {
                        if (appMenuKeyNew != null && !appMenuKeyNew.trim().equals("")) {
                            appname = LauncherConfig.getAppRename(context, appMenuKeyNew);
                            if (TextUtils.isEmpty(appname))
                                appname = LauncherConfig.getAppRename(context, appMenuKey);
                        }

                    }
                    if (TextUtils.isEmpty(appname)) {
                        appname = LFChangeLanguageUtil.getTitleByStringId(context, mShortcutAppInfo.reflectName);
                    }
                    // This branch reads the shortcut's intent, so the intent must be non-null;
                    // unmatched actions keep the existing reflect name for the retry.
                    if (appname == null) {
                        String action = mShortcutAppInfo.intent.getAction();
                        if (action != null && !action.equals("")) {
                            if (action.equals("com.milarix.launcher.checkupdate_shortcut")) {
                                mShortcutAppInfo.reflectName = "jcgxmi";
                            } else if (action.equals("com.milarix.launcher.feedback_shortcut")) {
                                mShortcutAppInfo.reflectName = "yjfkmi";
                            } else if (action.equals("com.lqdoft.launcher.desktopstore_shortcut")) {
                                mShortcutAppInfo.reflectName = "zmmhmi";
                            } else if (action.equals("com.milarix.launcher.appsmarketplace_shortcut")) {
                                mShortcutAppInfo.reflectName = "yyscmi";
                            } else if (action.equals("com.lqdoft.launcher.desktopsetting_shortcut")) {
                                mShortcutAppInfo.reflectName = "zmszmi";
                            } else if (action.equals("com.milarix.launcher.action.RECENT_APP")) {
                                mShortcutAppInfo.reflectName = "zjanmi";
                            }
                        }
                        appname = LFChangeLanguageUtil.getTitleByStringId(context, mShortcutAppInfo.reflectName);
                    }
                }
                // A found name goes to both the label and the item's title; with no name,
                // componentNameGetAppName tries the activity title instead.
                if (appname != null) {
                    if (mAppName != null) {
                        mAppName.setString(appname);
                    }
                    // The type is tested again so only the local that was actually filled above is
                    // written.
                    if (this.getItemInfo() instanceof ApplicationInfo2)
                        ai.title = appname;
                    else if (this.getItemInfo() instanceof ShortcutItemInfo)
                        mShortcutAppInfo.title = appname;
                } else {
                    componentNameGetAppName(this.getItemInfo(), context);
                }

                // The item is written to the database after every language change, even when
                // neither lookup changed its title.
                if (this.getItemInfo() != null) {
                    LauncherModel.updateItemInDatabase(context, this.getItemInfo());
                }

            } else if ("font_changed".equals(userObject)) {
                // 更改图标字体
                if (mAppName != null) {
                    LFIconManager manage = LFIconManager.getInstance();
                    final String oldTextStyle = mAppName.getFontName();
                    final String textTextStyle = manage.getTextStyle();
                    final boolean restartIconLabel = !oldTextStyle.equals(textTextStyle);
                    if (restartIconLabel){
                        mAppName.setFontName(textTextStyle);
                    }
                }
            } else if (FontColorNotifier.fontColorKey.equals(userObject)) {// 更改设置字体颜色fontColorKey
                if (mAppName != null && Gdx.cntx != null) {
                    Context context = (Context) Gdx.cntx.getApplicationContext();
                    String colorStr = LauncherConfig.getDesksettingFontColor(context);
                    if (!TextUtils.isEmpty(colorStr)) {
                        mAppName.setFontFillColor(Color.valueOf(colorStr));
                    }
                }
            } else {
                // Any other non-null message re-applies the theme's label colour and font and then
                // reloads the icon. The second colour argument is true only when the font name is
                // unchanged, in which case setFontName is skipped.
                if (mAppName != null) {
                    LFIconManager manage = LFIconManager.getInstance();
                    final String oldTextStyle = mAppName.getFontName();
                    final String textTextStyle = manage.getTextStyle();
                    final boolean restartIconLabel = !oldTextStyle.equals(textTextStyle);
                    mAppName.setFontFillColor(Color.valueOf(manage.getLabelTextColor()), !restartIconLabel);
                    if (restartIconLabel){
                        mAppName.setFontName(textTextStyle);
                    }
                }

                if (appContext instanceof LauncherApplication) {
                    LauncherApplication context = (LauncherApplication) appContext;
                    Texture texture = null;
                    if (item instanceof ApplicationInfo2) {
                        ApplicationInfo2 appInfo = (ApplicationInfo2) item;
                        // The reload passes true as the last argument, where setItemInfo passes
                        // false.
                        texture  = appInfo.loadIcon(context.getIconCache(), this,true);
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    } else if (item instanceof ShortcutItemInfo) {
                        ShortcutItemInfo appInfo = (ShortcutItemInfo) item;
                        texture = appInfo.getIcon(context.getIconCache(),this,true);
                        if (texture != null && texture != getIconTexture()) {
                            setIconTexture(texture);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a shortcut whose component package equals the fixed string; apps, null items
     * and shortcuts without a component give false.
     */
    private boolean isAddButton(ItemInfo itemInfo) {
        if (itemInfo instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) itemInfo;
            if (shortcutItemInfo != null && shortcutItemInfo.getComponentName() != null && shortcutItemInfo.getComponentName().getPackageName().equals("aa.bb")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page control listener goes first, then the label and icon are released, a cache-remove
     * request is posted, the notifier subscriptions are dropped and the superclass disposes last.
     * getItemInfo is still valid after the children are cleared, so the component name can be read
     * for the cache request and the keyed observer.
     */
    @Override
    public void dispose() {
        if(mCallBack != null) {
            mCallBack.getPageControl().removeListener(this);
        }
        if (mAppName != null) {
            mAppName.dispose();
            mAppName = null;
        }

        if (mAppIcon != null) {
            mAppIcon.removeFromParent();
            mAppIcon.dispose();
            mAppIcon = null;
        }


        mAppNameString = null;


        // The request carries this view and its component name, which is null for items that are
        // neither apps nor shortcuts.
        final CacheNotifier.CacheRemoveParam cacheObject = new CacheNotifier.CacheRemoveParam();
        cacheObject.appInfo = this;

        ComponentName componentName = componentNameOf(getItemInfo());

        cacheObject.componentName = componentName;
        CacheNotifier.postCacheRemove(cacheObject);
        EFThemeNotification.unRegisterIconThemeChange(this);
        //取消注册前景色改变通知
        LFIconTextColorNotification.unRegisterIconTextColorChange(this);
        // 取消语言切换通知
        LanguageNotifier.removeLanguageObserver(this);
        // 取消字体改变监听
        FontChangeNotifier.removeFontObserver(this);
        // 取消设置界面上字体改变监听
        FontColorNotifier.removeObserver(this);
        if (componentName != null) {
            KeyedNotifier.removeObserver(this, componentName.toString());
        }

        super.dispose();
    }

    /**
     * Unlike setItemInfo, the overlay flag is overwritten here, not merged, and mirrored to the
     * bound item. The texture is applied only to a live view and only when it differs from the
     * current one, but a frame is requested in every case.
     */
    @Override
    public void onLoadComplete(boolean isOverlayIcon, Texture texture) {
        LFUtils.printMemory("icon texture");
        System.currentTimeMillis();
        this.isOverlayIcon = isOverlayIcon;
        if (mItemInfo != null) {
            mItemInfo.isOverlayIcon = this.isOverlayIcon;
        }
        if (!isDisposed() && texture != null && texture != getIconTexture()) {
            setIconTexture(texture);
        }
        Gdx.graphics.requestRendering();
    }

    /**
     * 动态更新布局
     *
     * @param portrait
     * @param width        单元格宽度
     * @param height       总高度
     * @param iconTextWidth
     * @param iconTextHeight
     * @param iconRect
     * @param appRect
     * @param textFactory
     * @param fontSize
     */
    public void updateLayout(
        boolean portrait,
        int width,
        int height,
        int iconTextWidth,
        int iconTextHeight,
        LFRectangle iconRect,
        LFRectangle appRect,
        LFTextFactory textFactory,
        float fontSize){

    }
    /**
     *
     *  workspace 高度判断实现的layout变化
     * @param portrait
     * @param width
     * @param height
     * @param iconTextWidth
     * @param iconTextHeight
     * @param iconRect
     * @param appRect
     * @param textFactory
     * @param fontSize
     */
    public void updateLayoutByWorkspaceCheckHeight(boolean portrait,
                                                   int width, int height,
                                                   int iconTextWidth,
                                                   int iconTextHeight,
                                                   LFRectangle iconRect,
                                                   LFRectangle appRect,
                                                   LFTextFactory textFactory,
                                                   float fontSize) {
        // Always uses the portrait formulas whatever the portrait flag says, and moves only the
        // icon and label; the view size, label size and font are not changed.
        int x = iconRect.x;
        int y = iconRect.y;
        int w = iconRect.width;
        int h = iconRect.height;
        float px = x;
        float py = y + iconTextHeight - h;

        mRightTopPositionX = x + w;
        mRightTopPositionY = y + iconTextHeight;

        if (mAppIcon != null) {

            // 设置属性
            mAppIcon.setSize(w, h);
            mAppIcon.setPosition(
                    px + mAppIcon.getWidth() / 2f,
                    py + mAppIcon.getHeight() / 2f);

        }

        // A non-null name means the constructor built a label, but after dispose both are null, so
        // this is skipped. With width 100 and a label 80 wide the label moves to x=10,
        // y=iconRect.y.
        if (mAppNameString != null) {
            px = (width - mAppName.getWidth()) / 2f;
            py = y;
            mAppName.setPosition(px, py);
        }

    }

    /**
     * Moves the effect node here from any previous parent, names it for removeNewInstallEffect and
     * centres its anchor. It is placed just left of the visible text, at the label's mid-height;
     * nothing is done without a label.
     */
    @Override
    public void addNewInstallEffect(UINode newInstalledEffect) {
        if (newInstalledEffect == null || mAppName == null) {
            return;
        }

        if (newInstalledEffect.getParentNode() != null) {
            newInstalledEffect.removeFromParent();
        }

        newInstalledEffect.setName(NEW_INSTALL_EFFECT);
        // 不忽略锚点
        newInstalledEffect.ignoreAnchorPointForPosition(false);

        newInstalledEffect.setAnchorPoint(0.5f, 0.5f);

        // 计算文字宽度
        float textWidth = mAppName.getWidth();
        // The measured width of the space-trimmed name replaces the label width when a factory is
        // available, and is capped at the label width below.
        if (mTextFactory != null) {
            String string = LFUtils.trimAllSpace(mAppNameString);
            Vector2 size = mTextFactory.getRecommendedSize(string, mAppName.getFontName(), mAppName.getFontSize(), UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, (int) mAppName.getWidth(), (int) mAppName.getHeight());
            textWidth = size.x;
        }

        if (textWidth > mAppName.getWidth()) {
            textWidth = mAppName.getWidth();
        }

        // For a label at x=10 with width 80, text width 40, effect width 8 and a gap of 6 (density
        // 2), x = 10 + 40 - 20 - 4 - 6 = 20.
        float x = (mAppName.getX() + mAppName.getWidth() / 2 - textWidth / 2 - newInstalledEffect.getWidth() / 2 - mNewInstallViewGap);
        float y = mAppName.getY() + mAppName.getHeight() / 2;

        // 有可能越界
        if (x < mNewInstallViewGap) {
            // When the gap would push the effect past the view's left side it is dropped; for a
            // label at 0, width 80, full-width text, effect 8 and gap 6, x goes from -10 to -4.
            x = (mAppName.getX() + mAppName.getWidth() / 2 - textWidth / 2 - newInstalledEffect.getWidth() / 2);
        }

        // 设置坐标
        newInstalledEffect.setPosition(x, y);
        // Z-order 2 puts the effect above the icon and label but below the click-effect container
        // at 10.
        addChild(newInstalledEffect, 2);
    }

    @Override
    public void removeNewInstallEffect() {
        // Finds the effect by the name set in addNewInstallEffect and disposes it; nothing happens
        // when none was added.
        UINode node = getChildByName(NEW_INSTALL_EFFECT);
        if (node != null) {
            node.removeFromParent();
            node.dispose();
        }
    }

    @Override
    public String toString() {
        // Shows the app name while the view holds one, the superclass text after dispose or for an
        // unnamed view.
        return mAppNameString == null ? super.toString() : mAppNameString;
    }

    @Override
    public void onPageBeginMoving(UIPageControl uiPageControl) {
        // 开始翻页时停止装饰动画并隐藏
        System.out.println("-----------onPageBeginMoving");
        // Only an animated decoration that is currently visible is stopped and hidden; static
        // decorations stay on screen during page moves.
        if(mDecorationView != null){
            if (mDecorationView instanceof DynamicAnimatable) {
                if (mDecorationView.isVisible()) {
                    DynamicAnimatable animatable = (DynamicAnimatable) mDecorationView;
                    animatable.stop();
                    mDecorationView.setVisible(false);
                }

            }
        }
    }

    @Override
    public void onPageEndMoving(UIPageControl uiPageControl) {
        // 翻页结束且未拖动时恢复装饰动画
        if (mDecorationView != null) {
            // Restarts only an animated decoration that is hidden and was not hidden by a drag, so
            // hideDecorationIcon's state wins over page movement.
            if (mDecorationView instanceof DynamicAnimatable && !mDecorationView.isVisible() && !isDrag) {
                mDecorationView.setVisible(true);
                DynamicAnimatable decoration = (DynamicAnimatable) mDecorationView;
                decoration.start2();
            }
        }
    }

    @Override
    public void onPageOffset(UIPageControl uiPageControl) {

    }

    @Override
    public void onPageChanged(UIPageControl uiPageControl, int i) {

    }

    @Override
    public void onPageSwitch(UIPageControl uiPageControl, int i) {

    }



}
