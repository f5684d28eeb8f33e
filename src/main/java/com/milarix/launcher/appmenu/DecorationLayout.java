/*
 * Full-screen panel where the user picks a decoration for one app icon. It holds a title bar with
 * a back button, a preview row with the app's icon and name, a grid of decorations and two bottom
 * buttons. The constructor builds these in a fixed order because later pieces are sized and placed
 * from earlier ones. Picking a grid cell replaces the preview decoration and records its id in
 * selectedResId, and the buttons report through DecorationCallback. show and dismiss animate the
 * panel in and out, applyTargetOffset shifts the grid and buttons when the navigation bar height
 * changes, and a language notification refreshes the labels.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.appmenu.dynamic.DynamicAnimatable;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.action.MultiTransformAction;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

/**
 * 应用装饰设置布局视图。
 */
public class DecorationLayout extends UIColorView implements UINotificationListener {

    /**
     * 装饰设置回调接口。
     */
    public interface DecorationCallback {
        
        /**
         * 装饰选中回调。
         * 
         * @param resId 装饰Icon的ResId
         */
        void onDecorationSelected(int resId);
        
        /**
         * 关闭回调。
         */
        void onClose();
    }
    
    // 回调接口
    private DecorationCallback callBack = null;

    // 当前选中的装饰图片Id
    private int selectedResId = 0;
    
    // 标题布局视图
    private UIColorView titleLayout = null;
    // 标题label
    private UITextLabelTTF titleLabel = null;
    
    // 应用信息布局视图，包括应用名和应用Icon
    private UIView appInfoLayout = null;
    // 应用Icon
    private UISprite appIconSprite = null;
    // 应用名
    private UITextLabelTTF appNameLabel = null;
    
    // 装饰视图
    private UIView decorationView = null;
    
    // 装饰列表
    private DecorationGridView gridView = null;
    
    // 底部按钮布局
    private UIView buttonLayout = null;
    // 左按钮label
    UITextLabelTTF leftButtonLabel = null;
    // 右按钮label
    UITextLabelTTF rightButtonLabel = null;
    
    // 右按钮正常纹理
    private UITexture rightNormalTexture = null;
    // 右按钮选中纹理
    private UITexture rightSelectTexture = null;
    
    // 左按钮正常纹理
    private UITexture leftNormalTexture = null;
    // 左按钮选中纹理
    private UITexture leftSelectTexture = null;
    
    // 布局消失时的透明度插值器
    private UIAEBezierInterpolator alphaInterpolator = null;
    // 布局消失时的缩放插值器
    private UIAEBezierInterpolator scaleInterpolator = null;
    
    // 当前已应用的Bar偏移值（navigation bar高度），开始为0.0F
    private float appliedOffset = 0.0F;
    // 将要应用的Bar偏移值
    private float targetOffset = 0.0F;
    
    /**
     * 构造器。
     * 
     * @param callBack 回调接口。
     */
    public DecorationLayout(final DecorationCallback callBack) {
        // Without a host context the constructor stops here, leaving no child views, no
        // interpolators and no callback.
        if (Gdx.cntx == null) {
            return;
        }
        
        final Context context = (Context) Gdx.cntx.getApplicationContext();
        Resources mResources = context.getResources();
        
        // The panel spans the whole screen, and these two sizes drive every layout below.
        final float BytesizeW = Gdx.graphics.getWidth();
        final float BytesizeH = Gdx.graphics.getHeight();
        
        // navigationBarH is the bottom inset the button row sits above. titleLayoutTopOffset is
        // the status bar height, the gap left above the title bar.
        final int navigationBarH = SystemBarPrefs.getNavigationBarHeight(context);
        final int titleLayoutTopOffset = SystemBarPrefs.getStatusBarHeight(context, -1);
        
        setColor(Color.valueOf(mResources.getString(R.string.add_decoration_layout_gb_color)));
        setSize(BytesizeW, BytesizeH);
        // Stays hidden until show fades it in.
        setVisible(false);
        enableTouch();
        ignoreAnchorPointForPosition(true);
        
        // Order matters. createAppInfoLayout places itself below titleLayout, and createGridView
        // reads the heights and positions of titleLayout, appInfoLayout and buttonLayout, so all
        // three must exist before it. layoutGrid then needs the grid.
        createTitleLayout(mResources, BytesizeW, BytesizeH, titleLayoutTopOffset);
        createAppInfoLayout(mResources, BytesizeW);
        createButtonLayout(mResources, BytesizeW, navigationBarH);
        createGridView(mResources, BytesizeW, BytesizeH, navigationBarH, titleLayoutTopOffset);
        layoutGrid(mResources, BytesizeW);
        
        // Both interpolators are read from curve files and used by dismiss for its 0.25 second
        // exit animation.
        FileHandle fileHandle = Gdx.files.internal("appmenu/bin/dialogdismissalpha.bin");
        alphaInterpolator = new UIAEBezierInterpolator(fileHandle);
        
        fileHandle = Gdx.files.internal("appmenu/bin/dialogdismissscale.bin");
        scaleInterpolator = new UIAEBezierInterpolator(fileHandle);
        
        // Stored after the layout is built; the handlers that read it fire on taps.
        this.callBack = callBack;
        
        // Registers for notifications; onReceive reacts to "language_changed" by re-reading the
        // label texts.
        LanguageNotifier.addLanguageObserver(this, this, null);
    }

    /**
     * 加载GridView。
     */
    private void layoutGrid(Resources mResources, float BytesizeW) {
        
        gridView.loadDecorations(mResources, BytesizeW);
    }
    
    /**
     * 创建GridView。
     * 
     * @param mResources 资源。
     * @param BytesizeW 屏幕宽。
     * @param BytesizeH 屏幕高。
     * @param navigationBarH 屏幕底部留白高。
     * @param titleLayoutTopOffset 屏幕顶部留白高。
     */
    private void createGridView(Resources mResources,
            float BytesizeW, float BytesizeH, int navigationBarH, int titleLayoutTopOffset) {
        
        // 获取配置参数
        final int COLUMNS = mResources.getInteger(R.integer.decoration_layout_grid_view_columns);
        final float MARGIN_L_R = mResources.getDimension(R.dimen.decoration_layout_margin_l_r);
        final float MARGIN_TOP = mResources.getDimension(R.dimen.decoration_layout_margin_top);
        final float MARGIN_BOTTOM = mResources.getDimension(R.dimen.decoration_layout_margin_bottom);
        
        // 创建GridView
        float gridViewW = BytesizeW - MARGIN_L_R * 2;
        
        // appliedOffset starts as the navigation bar height present at construction.
        // applyTargetOffset only moves views when a later target differs from it.
        if (navigationBarH > 0) {
            appliedOffset = navigationBarH;
        }
        
        // The grid takes what is left of the screen height. Example: height 1920, title 150, app
        // info 200, button layout at y 40 with height 120, top offset 60, and margins 30 and 30
        // give 1920 − 150 − 200 − 40 − 120 − 60 − 30 − 30 = 1290.
        float gridViewH = BytesizeH - titleLayout.getHeight() - appInfoLayout.getHeight() 
                                    - buttonLayout.getY() - buttonLayout.getHeight() 
                                    - titleLayoutTopOffset - MARGIN_TOP - MARGIN_BOTTOM;
        
        // decorationSelectedListener is a field initializer, so it already exists when the
        // constructor body reaches this call.
        gridView = new DecorationGridView(gridViewW, gridViewH, COLUMNS, decorationSelectedListener);
        float gridViewX = MARGIN_L_R;
        // The grid sits MARGIN_BOTTOM above the top edge of the button layout; with the numbers
        // above, 40 + 30 + 120 = 190.
        float gridViewY = buttonLayout.getY() + MARGIN_BOTTOM + buttonLayout.getHeight();
        gridView.setPosition(gridViewX, gridViewY);
        addChild(gridView);
    }
    
    /**
     * 创建应用信息布局。
     * 
     * @param mResources 资源。
     * @param BytesizeW 屏幕宽。
     */
    private void createAppInfoLayout(Resources mResources, float BytesizeW) {
        
        // 获取配置参数
        final float APP_INFO_LAYOUT_H = mResources.getDimension(R.dimen.app_info_layout_height);
        
        final float APP_ICON_WH = mResources.getDimension(R.dimen.app_info_layout_icon_wh);
        final float APP_DECORATION_WH = mResources.getDimension(R.dimen.app_info_layout_decoration_wh);
        
        final float LAYOUT_MARGIN_LEFT = mResources.getDimension(R.dimen.app_info_layout_margin_left);
        final float LAYOUT_MARGIN_BOTTOM = mResources.getDimension(R.dimen.app_info_layout_margin_bottom);
        final float ICON_MARGIN_RIGHT = mResources.getDimension(R.dimen.app_info_layout_icon_margin_right);
        
        final Color FONT_COLOR = Color.valueOf(mResources.getString(R.string.app_info_layout_font_color));
        final float FONT_SIZE = mResources.getDimension(R.dimen.app_info_layout_font_size);
        
        // 创建应用信息布局
        appInfoLayout = new UIView();
        appInfoLayout.ignoreAnchorPointForPosition(true);
        appInfoLayout.setSize(BytesizeW, APP_INFO_LAYOUT_H);
        // Placed directly under the title bar: its y is the title bar's y minus its own height.
        appInfoLayout.setPosition(0, titleLayout.getY() - APP_INFO_LAYOUT_H);
        addChild(appInfoLayout);
        
        // 创建应用Icon区域
        appIconSprite = new UISprite();
        appIconSprite.setSize(APP_ICON_WH, APP_ICON_WH);
        // Its position is the margins plus half its size on each axis; a 96 icon with margins 24
        // and 16 gets (72, 64).
        appIconSprite.setPosition(LAYOUT_MARGIN_LEFT + appIconSprite.getWidth() / 2, LAYOUT_MARGIN_BOTTOM + appIconSprite.getHeight() / 2);
        appInfoLayout.addChild(appIconSprite);
        
        // 创建应用名label
        appNameLabel = new UITextLabelTTF();
        appNameLabel.setColor(FONT_COLOR);
        appNameLabel.setFontSize(FONT_SIZE);
        // Placeholder text that show replaces with the app title. The label height measured from
        // it is what centres the label vertically beside the icon.
        appNameLabel.setString("appname");
        appNameLabel.ignoreAnchorPointForPosition(true);
        // The name starts just right of the icon, at left margin plus icon width plus gap. It is
        // centred on the icon vertically, (icon size − label height) / 2 above the bottom margin.
        float appNameLabelX = LAYOUT_MARGIN_LEFT + APP_ICON_WH + ICON_MARGIN_RIGHT;
        float appNameLabelY = (APP_ICON_WH - appNameLabel.getHeight()) / 2 + LAYOUT_MARGIN_BOTTOM;
        appNameLabel.setPosition(appNameLabelX, appNameLabelY);
        appInfoLayout.addChild(appNameLabel);
    }
    
    /**
     * 创建标题栏布局。
     * 
     * @param mResources 资源。
     * @param BytesizeW 屏幕宽。
     * @param BytesizeH 屏幕高。
     * @param titleLayoutTopOffset 状态栏顶部偏移值，即状态栏高。
     */
    private void createTitleLayout(Resources mResources, 
            float BytesizeW, float BytesizeH, int titleLayoutTopOffset) {
        
        final float TITLE_LAYOUT_H = mResources.getDimension(R.dimen.title_layout_height);
        
        final float BACK_BUTTON_W = mResources.getDimension(R.dimen.title_layout_back_button_width);
        final float BACK_BUTTON_H = mResources.getDimension(R.dimen.title_layout_back_button_height);
        
        final float BACK_BUTTON_MARGIN_LEFT = mResources.getDimension(R.dimen.title_layout_back_button_margin_left);
        final float BACK_BUTTON_MARGIN_RIGHT = mResources.getDimension(R.dimen.title_layout_back_button_margin_right);
        
        final Color TITLE_FONT_COLOR = Color.valueOf(mResources.getString(R.string.title_layout_font_color));
        final float TITLE_FONT_SIZE = mResources.getDimension(R.dimen.title_layout_font_size);
        
        // 标题栏，包括back按钮和 标题
        titleLayout = new UIColorView(Color.valueOf(mResources.getString(R.string.title_layout_gb_color)), BytesizeW, TITLE_LAYOUT_H);
        titleLayout.ignoreAnchorPointForPosition(true);
        // The title bar's top edge meets the bottom of the status bar: y = screen height − status
        // bar height − bar height.
        titleLayout.setPosition(0, BytesizeH - titleLayoutTopOffset - TITLE_LAYOUT_H);
        titleLayout.enableTouch();
        
        addChild(titleLayout);
        
        // 左上角的返回按钮
        Bitmap backButtonIconBitmap = BitmapFactory.decodeResource(mResources, R.drawable.app_menu_title_layout_back_button);
        Texture backButtonIconTexture = EFResourceManager.getInstance().updateIconTexture("app_menu_title_layout_back_button", backButtonIconBitmap);
        UIView buckButtonLayout = new UIView();
        // The tap area is three back-icon widths wide and the full bar height, larger than the
        // icon it holds, so taps beside the icon also count.
        buckButtonLayout.setSize(BACK_BUTTON_W * 3, TITLE_LAYOUT_H);
        buckButtonLayout.ignoreAnchorPointForPosition(true);
        buckButtonLayout.setPosition(BACK_BUTTON_MARGIN_LEFT, 0);
        buckButtonLayout.enableTouch();
        // A tap anywhere in that area calls onBackClick, which closes without reporting a
        // selection.
        buckButtonLayout.setOnGestureCaptureListener(new UIGestureAdapter() {
            @Override
            public void onTap(UIInputEvent ev, float x, float y, int tapCount, int pointer) {
                
                onBackClick();
            }
        });
        titleLayout.addChild(buckButtonLayout);
        
        UISprite backButton = new UISprite();
        backButton.setSize(BACK_BUTTON_W, BACK_BUTTON_H);
        backButton.setTexture(backButtonIconTexture);
        backButton.ignoreAnchorPointForPosition(true);
        // Flush with the tap area's left edge and centred in it vertically.
        backButton.setPosition(0, (buckButtonLayout.getHeight() - backButton.getHeight()) / 2);
        buckButtonLayout.addChild(backButton);
        
        // 中间标题栏
        titleLabel = new UITextLabelTTF();
        titleLabel.setColor(TITLE_FONT_COLOR);
        titleLabel.setFontSize(TITLE_FONT_SIZE);
        titleLabel.setString(mResources.getString(R.string.app_menu_decoration_title));
        titleLabel.ignoreAnchorPointForPosition(true);
        // Centred across the full screen width and within the bar height. onReceive repeats this
        // after the text changes, since a new string changes the label width.
        float titleLabelX = (BytesizeW - titleLabel.getWidth()) / 2;
        float titleLabelY = (TITLE_LAYOUT_H - titleLabel.getHeight()) / 2;
        titleLabel.setPosition(titleLabelX, titleLabelY);
        titleLayout.addChild(titleLabel);
    }
    
    /**
     * 创建按钮布局。
     * 
     * @param mResources 资源。
     * @param BytesizeW 屏幕宽。
     * @param itemOffset 底部留白的view的高度。
     */
    private void createButtonLayout(Resources mResources, float BytesizeW, int itemOffset) {
        
        // 获取配置参数
        final float MARGIN_L_R = mResources.getDimension(R.dimen.button_layout_margin);
        final float SPACE = mResources.getDimension(R.dimen.button_layout_space);
        final float BH = mResources.getDimension(R.dimen.button_layout_height);
        final float BM_Y = mResources.getDimension(R.dimen.button_layout_margin_bottom);
        
        // Two equal buttons share the width left after the side margins and the gap. Example:
        // screen 1080 with margins 40 gives 1000, and a gap of 20 gives BW = (1000 − 20) / 2 =
        // 490; the right button starts at 1000 − 490 = 510.
        final float BYTESIZEW = BytesizeW - MARGIN_L_R * 2;
        final float BW = (BYTESIZEW - SPACE) / 2;
        
        // 获取label配置参数
        final Color FONT_COLOR = Color.valueOf(mResources.getString(R.string.button_layout_button_font_color));
        final float FONT_SIZE = mResources.getDimension(R.dimen.button_layout_button_font_size);
        
        // 1.加载右按钮纹理
        Bitmap rightButtonNormalBitmap = BitmapFactory.decodeResource(mResources, R.drawable.app_menu_add_decoration_dialog_right_button_normal);
        // The cast requires the resource manager to hand back a UITexture. Each of the four button
        // textures gets linear filtering, which keeps it smooth when the nine-patch stretches it
        // to BW × BH, and is retained by this panel.
        rightNormalTexture = (UITexture) EFResourceManager.getInstance().updateIconTexture("app_menu_add_decoration_dialog_right_button_normal", rightButtonNormalBitmap);
        rightNormalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rightNormalTexture.retain();
        
        Bitmap rightButtonSelectBitmap = BitmapFactory.decodeResource(mResources, R.drawable.app_menu_add_decoration_dialog_right_button_select);
        rightSelectTexture = (UITexture) EFResourceManager.getInstance().updateIconTexture("app_menu_add_decoration_dialog_right_button_select", rightButtonSelectBitmap);
        rightSelectTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rightSelectTexture.retain();
        
        // 2.加载左按钮纹理
        Bitmap leftButtonNormalBitmap = BitmapFactory.decodeResource(mResources, R.drawable.app_menu_add_decoration_dialog_left_button_normal);
        leftNormalTexture = (UITexture) EFResourceManager.getInstance().updateIconTexture("app_menu_add_decoration_dialog_left_button_normal", leftButtonNormalBitmap);
        leftNormalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leftNormalTexture.retain();
        
        Bitmap leftbuttonSelectBitmap = BitmapFactory.decodeResource(mResources, R.drawable.app_menu_add_decoration_dialog_left_button_select);
        leftSelectTexture = (UITexture) EFResourceManager.getInstance().updateIconTexture("app_menu_add_decoration_dialog_left_button_select", leftbuttonSelectBitmap);
        leftSelectTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        leftSelectTexture.retain();
        
        // 3.创建按钮布局
        buttonLayout = new UIView();
        buttonLayout.enableTouch();
        buttonLayout.setSize(BYTESIZEW, BH);
        // The button row sits BM_Y above the bottom inset passed in. applyTargetOffset later
        // shifts this y when the navigation bar height changes.
        buttonLayout.setPosition(MARGIN_L_R, itemOffset + BM_Y);
        buttonLayout.ignoreAnchorPointForPosition(true);
        addChild(buttonLayout);
        
        // 4.左按钮布局
        UIView leftButton = new UIView();
        leftButton.setSize(BW, BH);
        leftButton.setPosition(0, 0);
        leftButton.ignoreAnchorPointForPosition(true);
        buttonLayout.addChild(leftButton);
        
        UINineSprite bottomLeftButton = new UINineSprite(leftNormalTexture, 13, 13, 13, 13);
        bottomLeftButton.setSize(BW, BH);
        bottomLeftButton.setPosition(0, 0);
        bottomLeftButton.ignoreAnchorPointForPosition(true);
        leftButton.addChild(bottomLeftButton);
        
        leftButtonLabel = new UITextLabelTTF();
        leftButtonLabel.setColor(FONT_COLOR);
        leftButtonLabel.setFontSize(FONT_SIZE);
        leftButtonLabel.setString(mResources.getString(R.string.app_menu_decoration_left_button));
        leftButtonLabel.ignoreAnchorPointForPosition(true);
        leftButtonLabel.setPosition((BW - leftButtonLabel.getWidth()) / 2, (BH - leftButtonLabel.getHeight()) / 2);
        // The label is a child of the nine-patch, so it is centred within BW × BH, the nine-patch
        // size.
        bottomLeftButton.addChild(leftButtonLabel);
        
        leftButton.enableTouch();
        // The left button takes taps through a gesture listener, while the right button below uses
        // a click listener.
        leftButton.setOnGestureCaptureListener(new UIGestureAdapter() {
            @Override
            public void onTap(UIInputEvent ev, float x, float y, int tapCount, int pointer) {
                
                onLeftButtonClick();
            }
        });
        
        // 5.右按钮布局
        UIView rightButton = new UIView();
        rightButton.setSize(BW, BH);
        rightButton.setPosition(BYTESIZEW - BW, 0);
        rightButton.ignoreAnchorPointForPosition(true);
        buttonLayout.addChild(rightButton);
        
        UINineSprite bottomRightButton = new UINineSprite(rightNormalTexture, 13, 13, 13, 13);
        bottomRightButton.setSize(BW, BH);
        bottomRightButton.setPosition(0, 0);
        bottomRightButton.ignoreAnchorPointForPosition(true);
        rightButton.addChild(bottomRightButton);
        
        rightButtonLabel = new UITextLabelTTF();
        rightButtonLabel.setColor(FONT_COLOR);
        rightButtonLabel.setFontSize(FONT_SIZE);
        rightButtonLabel.setString(mResources.getString(R.string.app_menu_decoration_right_button));
        rightButtonLabel.ignoreAnchorPointForPosition(true);
        rightButtonLabel.setPosition((BW - rightButtonLabel.getWidth()) / 2, (BH - rightButtonLabel.getHeight()) / 2);
        bottomRightButton.addChild(rightButtonLabel);
        
        rightButton.enableTouch();
        rightButton.setOnClickListener(new UIClickAdapter() {
            @Override
            public void onClick(final UIView listener, final UIInputEvent ev) {
                onRightButtonClick();
            }
        });
    }
    
    /**
     * back按钮点击回调。
     */
    private void onBackClick() {
        
        // Closes without calling onDecorationSelected.
        callBack.onClose();
    }
    
    /**
     * 左按钮点击回调。
     */
    private void onLeftButtonClick() {

        // 清空装饰
        clearDecoration();
        
        // clearDecoration has already set selectedResId to 0, so this button always reports 0 to
        // the callback below.
        gridView.clearSelection();
        
        // 回调
        callBack.onDecorationSelected(selectedResId);
        callBack.onClose();
    }
    
    /**
     * 右按钮点击回调。
     */
    private void onRightButtonClick() {
        
        // 回调
        callBack.onDecorationSelected(selectedResId);
        // Reports the id showDecoration last recorded, or 0 if nothing is chosen or the choice was
        // cleared.
        callBack.onClose();
    }
    
    /**
     * 准备装饰视图。
     */
    private void showDecoration(final int resID) {
        
        // Without a host context nothing is shown and selectedResId keeps its previous value.
        if (Gdx.cntx == null) {
            return;
        }
        
        final Context context = (Context) Gdx.cntx.getApplicationContext();
        Resources mResources = context.getResources();
        
        selectedResId = resID;
        
        // The cx of -1 only affects the static-image branch, whose position is replaced below.
        decorationView = DecorationItem.createDecorationItem(mResources, resID, -1);
        // Detached first in case it already has a parent, because it is attached to the preview
        // icon next.
        decorationView.removeFromParent();
        appIconSprite.addChild(decorationView);
        
        // Animated views are tied to the icon sprite and started. Static images are shrunk and
        // pinned to the icon's upper-right corner.
        if (decorationView instanceof DynamicAnimatable) {
            ((DynamicAnimatable) decorationView).setSprite(appIconSprite);
            ((DynamicAnimatable) decorationView).start2();
        } else {
            decorationView.setScale(0.7f);
            decorationView.ignoreAnchorPointForPosition(false);
            decorationView.setAnchorPoint(1.0f, 1.0f);
            // With anchor (1, 1) this places the decoration's upper-right corner a quarter of its
            // size beyond the icon's corner, so it overhangs. Example: icon 100 and decoration 80
            // give (120, 120).
            decorationView.setPosition(appIconSprite.getWidth() + decorationView.getWidth() / 4, appIconSprite.getHeight() + decorationView
                    .getHeight() / 4);
        }
    }
    
    /**
     * 清空装饰视图。
     */
    private void clearDecoration() {

        // Animated views are stopped before being detached and disposed, and the field is dropped
        // so the disposed view is not touched again.
        if (decorationView != null) {
            if (decorationView instanceof DynamicAnimatable) {
                ((DynamicAnimatable) decorationView).stop();
            }
            decorationView.removeFromParent();
            decorationView.dispose();
        }

        decorationView = null;
        
        // 0 is the value both bottom buttons report when no decoration is chosen.
        selectedResId = 0;
    }
    
    /**
     * 装饰选择监听器。
     */
    private DecorationGridView.OnDecorationSelectedListener decorationSelectedListener = 
            new DecorationGridView.OnDecorationSelectedListener() {

        @Override
        public void onItemSelected(int resID) {
            
            // 显示选择的Item
            clearDecoration();
            // The old preview is torn down before the new one is built, so at most one decoration
            // view hangs on the icon.
            showDecoration(resID);
        }
    };
    
    /**
     * 设置将要应用的Bar偏移值。
     * 
     * @param checkValue navigation bar高度。
     */
    public void setTargetOffset(float checkValue) {
        
        // Only stored here; views move on the next applyTargetOffset, which show calls first.
        targetOffset = checkValue;
    }
    
    /**
     * 校正控件位置。
     * 
     * <p>如果Bar的更新偏移值与原值不相同，则更改装饰列表和按钮布局的位置信息</p>
     */
    public void applyTargetOffset() {
        
        // 1.检查Bar的更新偏移值与原值是否相同
        if (Gdx.cntx == null || appliedOffset == targetOffset) {
            // An unchanged bar height means nothing needs to move.
            return;
        }
        
        // 2.比较更新偏移值与原值的大小，求出需要更改的值
        float decorationLayoutCheckSize = 0;
        float decorationLayoutCheckPos = 0;
        float buttonLayoutCheckHeight = 0;
        if (targetOffset > 0) {
            // A positive target means the bar now takes space: the grid shrinks by that height,
            // and both the grid and the buttons move up by it. Example: applied 0 and target 96
            // give size −96 and both y values +96.
            decorationLayoutCheckSize = -targetOffset;
            decorationLayoutCheckPos = targetOffset;
            buttonLayoutCheckHeight = targetOffset;
        } else {
            // A target of 0 or less undoes the applied offset. From applied 96, both y values drop
            // by 96 and the grid grows by 96.
            decorationLayoutCheckPos = -appliedOffset;
            buttonLayoutCheckHeight = decorationLayoutCheckPos;
            decorationLayoutCheckSize = appliedOffset;
        }
        
        // 3.更改装饰列表和按钮布局的位置信息
        if ((gridView == null) || (buttonLayout == null)) {
            // appliedOffset is left as it was here, so the same move is attempted on the next
            // call.
            return;
        }

        gridView.resize2(gridView.getWidth(), gridView.getHeight() + decorationLayoutCheckSize);
        gridView.setPosition(gridView.getX(), gridView.getY() + decorationLayoutCheckPos);
        buttonLayout.setPosition(buttonLayout.getX(), buttonLayout.getY() + buttonLayoutCheckHeight);
        
        // Recorded only after the views move, so later calls with the same target return early.
        appliedOffset = targetOffset;
    }
    
    /**
     * 加载布局并显示。
     * 
     * @param appMenuInfo 当前选择的应用Icon信息。
     */
    public void show(AppMenuInfo appMenuInfo) {
        
        // 首先修改控件的位置
        applyTargetOffset();
        
        // 1.获取Icon信息
        if (appMenuInfo.view instanceof AppIconView && appMenuInfo.itemInfo instanceof ShortcutItemInfo) {
            // The icon and name are copied only for shortcut items shown by an AppIconView;
            // otherwise the preview keeps what it showed before.
            AppIconView appInfoView = (AppIconView) appMenuInfo.view;
            appIconSprite.setTexture(appInfoView.getAppIcon().getTexture());
            
            appNameLabel.setString(((ShortcutItemInfo) appMenuInfo.itemInfo).title.toString());
            
            // 显示当前应用的装饰
            if (Gdx.cntx != null) {
                final Context context = (Context) Gdx.cntx.getApplicationContext();
                // The saved decoration is looked up by the app's menu key. An id above 0 is
                // previewed and selected in the grid; anything else clears both.
                final int resID = LauncherConfig.getIconDecorationResId(context, ((ShortcutItemInfo) appMenuInfo.itemInfo).getAppDecorationMenuKey());
                if (resID > 0) {
                    clearDecoration();
                    showDecoration(resID);
                    
                    gridView.selectByResId(resID);
                } else {
                    clearDecoration();
                    gridView.clearSelection();
                }
            }
        }
        
        // 2.显示布局
        UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.5f);
        // Touch is enabled only when the fade finishes, pairing with dismiss, which disables it at
        // its start.
        fadeInAction.addListener(new UIAction.UIActionListener() {
            
            @Override
            public void onActionUpdate(UIAction action, float normalizedTime) {
                // do nothing
            }
            
            @Override
            public void onActionStop(UIAction action) {
                enableTouch();
            }
            
            @Override
            public void onActionStart(UIAction action) {
                // Opacity drops to 0 before the panel becomes visible, so the fade starts from
                // transparent.
                setOpacity(0.0f);
                setVisible(true);
            }
        });
        runAction(fadeInAction);
    }
    
    /**
     * 退出布局。
     * 
     * @param callBcak 动画结束后执行的回调。
     */
    public void dismiss(final Runnable callBcak) {
    	
        ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();
        
        // 1.创建缩放动画信息
        TransformInfo animationInfo = new TransformInfo();
        animationInfo.target = this;
        // Both entries cover the same 0 to 0.25 time range on this panel.
        animationInfo.timeRange.set(0.0f, 0.25f);
        
        animationInfo.hasScale = false;
        animationInfo.scaleInterpolator = scaleInterpolator;
        
        infos.add(animationInfo);
        
        // 2.创建透明度动画信息
        animationInfo = new TransformInfo();
        animationInfo.target = this;
        animationInfo.timeRange.set(0.0f, 0.25f);
        
        animationInfo.hasOpacity = true;
        // Opacity runs from fully opaque to transparent.
        animationInfo.opacityRange.set(1.0f, 0.0f);
        animationInfo.scaleInterpolator = alphaInterpolator;
        
        infos.add(animationInfo);
        
        // 3.开始动画
        MultiTransformAction unityAnimation = new MultiTransformAction(infos);
        unityAnimation.addListener(new UIAction.UIActionListener() {
            
            @Override
            public void onActionUpdate(UIAction action, float normalizedTime) {
                // do nothing
            }
            
            @Override
            public void onActionStop(UIAction action) {
                
                // State is reset after the animation, so the next show starts from full size and
                // opacity while staying hidden until its fade begins.
                setVisible(false);
                setOpacity(1.0f);
                setScale(1.0f);

                // The caller's runnable is handed to the host context's runOnUIThreadSafely rather
                // than run here.
                if (callBcak != null && Gdx.cntx != null) {
                    // 如果存在动画结束后的回调,则执行
                    Gdx.cntx.runOnUIThreadSafely(callBcak);
                }
                
    			// The preview decoration is removed only after the panel is hidden.
    			clearDecoration();
            }
            
            @Override
            public void onActionStart(UIAction action) {
                
                // Taps are ignored while the panel animates out.
                disableTouch();
            }
        });
        
        // The action runs on the parent node, while its TransformInfo entries target this panel.
        getParentNode().runAction(unityAnimation);
    }

    @Override
    public void onReceive(Object userObject) {
        if (Gdx.cntx == null) {
            return;
        }
        
        final Context context = (Context) Gdx.cntx.getApplicationContext();
        
        // Only this notification is handled; any other object is ignored.
        if ("language_changed".equals(userObject)) {
        	// 标题栏
            titleLabel.setString(context.getString(R.string.app_menu_decoration_title));
            
            UINode parent = titleLabel.getParentNode();
            // Each label is re-centred in its parent because the new text can change its width.
            // For the buttons the parent is the nine-patch, of size BW × BH.
            titleLabel.setPosition((parent.getWidth() - titleLabel.getWidth()) / 2, (parent.getHeight() - titleLabel.getHeight()) / 2);
            
            // 底部布局
            leftButtonLabel.setString(context.getString(R.string.app_menu_decoration_left_button));
            
            parent = leftButtonLabel.getParentNode();
            leftButtonLabel.setPosition((parent.getWidth() - leftButtonLabel.getWidth()) / 2, (parent.getHeight() - leftButtonLabel.getHeight()) / 2);
            
            rightButtonLabel.setString(context.getString(R.string.app_menu_decoration_right_button));
            
            parent = rightButtonLabel.getParentNode();
            rightButtonLabel.setPosition((parent.getWidth() - rightButtonLabel.getWidth()) / 2, (parent.getHeight() - rightButtonLabel.getHeight()) / 2);
            
            // The grid refreshes the texts of its own labels.
            gridView.refreshLabels(context);
        }
    }
}
