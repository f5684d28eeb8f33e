/*
 * Builds a pop-up menu of up to six action buttons beside a launcher app icon or folder, animates
 * it in and out, and routes each button press to a listener or to one of three child dialogs. The
 * constructor reads layout numbers from an XML config, builds all six buttons in fixed slots 0 to
 * 5, loads Bezier curves, and adds the dialogs. showMenu copies the caller's AppMenuInfo, puts a
 * clone of the target view at the icon's world position, and runs the show animation. A button
 * press runs the hide animation and then calls hideMenu with that button's slot, while
 * hideMenu(-1) dismisses whichever dialog is open. Language and font notifications relabel or
 * restyle the six buttons.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.action.MultiTransformAction;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import com.badlogic.gdx.utils.SerializationException;
import java.util.ArrayList;
import java.util.Random;

public class AppMenuView extends UIView {

    /**
     * Always holds six buttons once buildButtons has run, and the list index is the slot id passed
     * to hideMenu. hit, computeMenuY and both animations read it by fixed index, so the order must
     * not change.
     */
    private final ArrayList<IconTextItem> menuButtons;
    /**
     * Anchor point in world space, set by showMenu. x is the icon's world x, y is the top of its
     * name label, and z comes from the cloned view.
     */
    private Vector3 menuPosition;
    /**
     * Largest width and height over all six buttons, found once at the end of buildButtons. Every
     * visible row is spaced by this height, whatever its own size.
     */
    private Vector2 maxButtonSize;
    /**
     * Only the x component is read below, where computeMenuY uses it as the vertical margin at
     * both the top and bottom edges.
     */
    private Vector2 menuMargin;
    /**
     * Vertical space between two visible rows. computeMenuY and createShowAnimation both step by
     * menuGap + maxButtonSize.y per row.
     */
    private float menuGap;
    /**
     * Horizontal distance between the anchor x and the menu's edge, used on either side of the
     * icon.
     */
    private float appMenuGap;
    /**
     * Subtracted from this view's height in computeMenuY, so the menu is kept below this strip at
     * the top.
     */
    private float statusBarHeight;

    /**
     * Shown at the anchor only for the length of the show animation, where it scales from 1 to 0;
     * the animation's stop listener hides it again.
     */
    private UISprite circleBigSprite;
    private UIAEBezierInterpolator circleBigScaleInterpolator;
    private UIAEBezierInterpolator circleSmallScaleInterpolator;
    private UIAEBezierInterpolator circleSmallAlphaInterpolator;
    private UIAEBezierInterpolator iconScaleInterpolator;
    private UIAEBezierInterpolator textScaleInterpolator;
    private UIAEBezierInterpolator textAlphaInterpolator;
    private UIAEBezierInterpolator disappearScaleInterpolator;
    /**
     * Root of the parsed appmenu_config.xml. The constructor and buildButtons read every layout
     * number from it with getFloat, so it must load for the view to be built.
     */
    private XmlReader.Element configRoot;

	/**
	 * The caller's own info. It is kept after hideMenu, so dialog callbacks, the decoration step
	 * and the delete animation still use its live view and item.
	 */
	private AppMenuInfo targetInfo;
	/**
	 * Copy made in showMenu with a cloned view. It is non-null only between showMenu and the
	 * hideMenu that disposes the clone, and hit uses that null check to pick an immediate or an
	 * animated hide.
	 */
	private AppMenuInfo currentInfo;
	private AppMenuListener menuListener;
	private ChangeFolderBgDialog iconPickerMenu = null;
	private DecorationLayout decorationMenu = null;
	private AppMenuDialog confirmMenu = null;
	private AppMenuStatusListener statusListener;
	private UITextLabelTTF renameLabel;
	private UITextLabelTTF changeIconLabel;
	private UITextLabelTTF decorationLabel;
	private UITextLabelTTF deleteLabel;
	private UITextLabelTTF uninstallLabel;
	private UITextLabelTTF changeFolderBgLabel;
	/**
	 * Optional supplier of a backing node; refreshBackground passes this view to it and stores the
	 * returned node in holderNode.
	 */
	private NodeHolder nodeHolder;
	private UINode holderNode;

	public AppMenuView(){
        // The observers are registered with this view as owner, so later language and font changes
        // reach the six labels built below.
        LanguageNotifier.addLanguageObserver(this, new LanguageChangeListener(), null);
        FontChangeNotifier.addFontObserver(this, new FontChangeListener(), null);
        // Must run before the getFloat calls below and before buildButtons. If loadConfig returned
        // null, those calls would throw a NullPointerException.
        configRoot = loadConfig();
        // The view starts hidden and becomes visible only in showMenu.
        setVisible(false);
        menuButtons = new ArrayList<IconTextItem>();
        menuPosition = new Vector3();
        maxButtonSize = new Vector2(0, 0);

        menuMargin = new Vector2(configRoot.getFloat("MenuMarginX"), configRoot.getFloat("MenuMarginY"));
        menuGap = configRoot.getFloat("MenuGap");
        appMenuGap = configRoot.getFloat("AppMenuGap");
        statusBarHeight = configRoot.getFloat("StatusBar");

        // Fills menuButtons and maxButtonSize, which computeMenuX, computeMenuY and the animations
        // all depend on.
        buildButtons();
        loadInterpolators();
        // Both picker callbacks first run the plain dismiss path (-1), then reopen the shortcut
        // through the listener, passing true for the left button and false for the right.
        // targetInfo is still set after hideMenu, because hideMenu clears only currentInfo.
        iconPickerMenu = new ChangeFolderBgDialog(new ChangeFolderBgDialog.ItemClickListener() {
            @Override
            public void onRightClick() {
                hideMenu(-1);
                if(targetInfo.itemInfo instanceof ShortcutItemInfo)
                menuListener.openAnimated(targetInfo, false);
            }

            @Override
            public void onLeftClick() {
                hideMenu(-1);
                if(targetInfo.itemInfo instanceof ShortcutItemInfo)
                menuListener.openAnimated(targetInfo, true);
            }
        });
        // Centres the dialog in this view, for example (1080 - 800) / 2 = 140 for an 800-wide
        // dialog in a 1080-wide view. This uses the view's size at construction time.
        iconPickerMenu.setPosition((getWidth() - iconPickerMenu.getWidth()) / 2,
                (getHeight() - iconPickerMenu.getHeight()) / 2f);
        // The dialogs are added as children with the numbers 4 and 5, and decorationMenu gets 5,
        // the highest of the three.
        addChild(iconPickerMenu, 4);

        // When a decoration is picked, it is applied to the live icon and, for shortcuts, stored
        // in LauncherConfig under the shortcut's decoration key. onClose just runs the plain
        // dismiss path.
        decorationMenu = new DecorationLayout(new DecorationLayout.DecorationCallback() {
            @Override
            public void onClose() {
                hideMenu(-1);
            }

            @Override
            public void onDecorationSelected(int resID) {
                // The cast requires that decorations are offered only for app icons; a folder view
                // here would throw a ClassCastException.
                AppIconView icnView = (AppIconView) targetInfo.view;
                icnView.addaddDecoration(resID);
                // remember the decoration chosen for this app
                if (Gdx.cntx != null) {
                    Context cnx = (Context) Gdx.cntx.getApplicationContext();
                    if (targetInfo.itemInfo instanceof ShortcutItemInfo) {
                        LauncherConfig.setIconDecorationResId(cnx, ((ShortcutItemInfo) targetInfo.itemInfo).getAppDecorationMenuKey(), resID);
                    }
                }

            }
        });
        addChild(decorationMenu, 5);

        // Both confirm buttons dismiss first, then close folder items animated, passing true for
        // left and false for right. Non-folder items are only dismissed.
        confirmMenu = new AppMenuDialog(new AppMenuDialog.DialogClickListener() {
            @Override
            public void onRightClick() {
                hideMenu(-1);
                if (targetInfo.itemInfo instanceof FolderInfo2)
                    menuListener.closeAnimated(targetInfo, false);
            }

            @Override
            public void onLeftClick() {
                hideMenu(-1);
                if (targetInfo.itemInfo instanceof FolderInfo2)
                    menuListener.closeAnimated(targetInfo, true);
            }
        });
        confirmMenu.setPosition((getWidth() - confirmMenu.getWidth()) / 2,
                (getHeight() - confirmMenu.getHeight()) / 2);
        addChild(confirmMenu, 4);
	}

	/**
	 * Hands this view to the holder and stretches the node it returns to cover this view and clip
	 * to it. setCallback and every showMenu call this, so the node follows this view's current
	 * size.
	 */
	private void refreshBackground() {
		if (nodeHolder != null) {
			nodeHolder.setNode(this);
			holderNode = nodeHolder.getNode();
			if (holderNode != null) {
				holderNode.setPosition(0, 0);
				holderNode.setSize(getWidth(), getHeight());
				holderNode.setClippingRect(0, 0, getWidth(), getHeight());
			}
		}
	}

    /**
     * The path is "venus/" + resolution + "appmenu_config.xml", joined with no separator. On
     * read or parse error the trace is printed and null is returned.
     */
    private XmlReader.Element loadConfig() {
        String respath = "venus/";
        String reslution = EFResourceManager.getInstance().getResolution();
        XmlReader reader = new XmlReader();
        XmlReader.Element configRoot = null;
        String fn = respath + reslution + "appmenu_config.xml";
        // Gdx.files.internal resolves the path against the application's bundled assets, so the
        // file has to be packaged with the app.
        FileHandle fileHandle = Gdx.files.internal(fn);
        try {
            configRoot = reader.parse(fileHandle);
        } catch (SerializationException e) {
            e.printStackTrace();
        }
        return configRoot;
    }

    public void setStatusListener(AppMenuStatusListener l) {
        statusListener = l;
    }

    /**
     * Puts the menu to the right of the anchor unless that would cross the screen's right edge.
     * For example, anchor x 900, gap 20 and widest button 300 give 1220, which is more than 1080,
     * so menuX becomes 880 and every button is arranged with mode 1. Otherwise menuX is anchor x +
     * gap and mode 0 is used.
     */
    private float computeMenuX(){
        float menuX = menuPosition.x + appMenuGap + maxButtonSize.x;
        
        // This compares against the screen width from Gdx.graphics, while computeMenuY uses this
        // view's own height.
        if(menuX > Gdx.graphics.getWidth()){
            //menu is out of right border,then set it on the left of appicon
            menuX = menuPosition.x - appMenuGap;
            for (int i = 0; i < menuButtons.size(); i++) {
                IconTextItem item = menuButtons.get(i);
                item.arrangeChildren(1);
            }
        }else{
            menuX = menuPosition.x + appMenuGap;
            for (int i = 0; i < menuButtons.size(); i++) {
                IconTextItem item = menuButtons.get(i);
                item.arrangeChildren(0);
            }
        }
        return menuX;
    }
    
    /**
     * Returns the y of the centre of the topmost visible row. The total height starts at -menuGap
     * and adds menuGap + maxButtonSize.y for each slot whose flag is set, giving n rows plus n-1
     * gaps. For example, 3 visible rows of height 100 with a gap of 10 give -10 + 3 * 110 = 320.
     */
    private float computeMenuY(){
        float menuHeight = 0.0f;
        menuHeight += - menuGap;
        // Each slot index is tested only against its own flag, so the order of the else-if
        // branches does not change the sum.
        for(int i = 0;i < menuButtons.size(); i++){
            //add button height to  summary height 
            if(currentInfo.showChangeIcon && i == 1){
                menuHeight += menuGap + maxButtonSize.y;
            }else if(currentInfo.showDecoration && i == 2){
                menuHeight += menuGap + maxButtonSize.y;
            }else if(currentInfo.showDelete && i == 3){
                menuHeight += menuGap + maxButtonSize.y;                
            }else if(currentInfo.showRename && i == 0){
                menuHeight += menuGap + maxButtonSize.y;                
            }else if (currentInfo.showUninstall && i == 4){
                menuHeight += menuGap + maxButtonSize.y;
            }else if (currentInfo.showChangeFolderBg && i == 5){
                menuHeight += menuGap + maxButtonSize.y;                
            }
        }
        
        /*Usable height below the status bar.*/
        float screenHeight = getHeight() - statusBarHeight;
        /*Top edge of the menu.*/
        float topY = menuPosition.y + menuHeight/2 + menuMargin.x;
        /*Bottom edge of the menu.*/
        float buttomY = menuPosition.y - menuHeight/2 - menuMargin.x;
        
        float menuY = 0;
        // If the top edge would pass the status bar, the top row is pinned just below it. If the
        // bottom edge would go below 0, the top row sits menuHeight above the bottom margin.
        // Otherwise the column is centred on the anchor y, and menuY is half a row below the top
        // edge.
        if(topY > screenHeight){
            menuY = screenHeight -  menuMargin.x - maxButtonSize.y/2;
        }else if(buttomY < 0){
            // With margin 20, height 320 and row height 100, this gives 20 + 320 - 50 = 290. The
            // top row's centre is at 290, so the last row's centre lands at 60, which is half a
            // row above the margin.
            menuY = menuMargin.x + menuHeight - maxButtonSize.y/2;
        }else{
            menuY = menuPosition.y + menuHeight/2 - maxButtonSize.y/2;
        }  
        
        return menuY;
    }

    /**
     * Decides whether a touch falls on any menu content. If it does not, the menu is hidden: at
     * once when there is no currentInfo, or after the hide animation. It always returns the
     * superclass result, so normal hit dispatch still happens.
     */
    @Override
    public UIView hit(float x, float y, boolean touchable) {
        boolean isHit = false;
        // The dialogs are checked first. While the decoration layout is visible, every touch
        // counts as a hit, so touches outside it never close the menu.
        if (confirmMenu.handleTouch(x, y))
            isHit = true;
        if (decorationMenu.isVisible())
            isHit = true;
        if (iconPickerMenu.hitTest(x, y))
        	isHit = true;
        // All six slots are checked by fixed index, so menuButtons must hold six entries or get()
        // throws.
        if (!isHit) {
        	IconTextItem renameChild = menuButtons.get(1);
            isHit = renameChild.isPointInside(x, y);
        }
        if(!isHit){
        	IconTextItem diyChild = menuButtons.get(2);
        	isHit = diyChild.isPointInside(x, y);
        }
        if(!isHit){
        	IconTextItem decorationChild = menuButtons.get(3);
        	isHit = decorationChild.isPointInside(x,y);
        }
        if (!isHit) {
        	IconTextItem renameChild = menuButtons.get(0);
            isHit = renameChild.isPointInside(x, y);
        }
        if (!isHit) {
        	IconTextItem uninstallChild = menuButtons.get(4);
            isHit = uninstallChild.isPointInside(x, y);
        }
        if (!isHit) {
        	IconTextItem changeFolderBgChild = menuButtons.get(5);
            isHit = changeFolderBgChild.isPointInside(x, y);
        }
        if(!isHit){
            // createHideAnimation reads currentInfo's flags, so it needs a non-null currentInfo.
            // With none, only the dialog dismiss path of hideMenu(-1) can still do anything.
            if(currentInfo == null){
                hideMenu(-1);
            }else{
                // play the hide animation first, then hide the menu
                UIAction animation = createHideAnimation();
                animation.addListener(new UIAction.UIActionAdapter(){
                    @Override
                    public void onActionStop (UIAction action){
                        hideMenu(-1);
                    }
                });
                runAction(animation);
            }
        }
        return super.hit(x, y, touchable);
    }
    
    /**
     * Builds the six buttons in slot order from the same pattern. Each has an icon centred in a
     * square container of 118 * MenuScale, a TTF label, and a small circle background, all scaled
     * by MenuScale; with MenuScale 0.5 the container is 59 by 59. Each button's onClick plays the
     * hide animation and calls hideMenu with its own slot when it stops.
     */
    private void buildButtons(){
        float iconGap = configRoot.getFloat("MenuIconAndTextGap");
        float menuSize = configRoot.getFloat("MenuScale");
        float fontSize = configRoot.getFloat("FontSize");
        float textWidth = configRoot.getFloat("FontWidth");
        float textHeight = configRoot.getFloat("FontHeight");
        float initMenuSize = 118;
        
        circleBigSprite = new UISprite(loadTexture(Gdx.files.internal("appmenu/circle_big.png")));
        circleBigSprite.setVisible(false);
        // The big circle keeps its texture's aspect ratio and is multiplied by the same MenuScale
        // as the buttons.
        circleBigSprite.setSize(circleBigSprite.getWidth() * menuSize,circleBigSprite.getHeight() * menuSize);
        addChild(circleBigSprite);

        String rename = "Rename";
        String diy = "DIY";
        String decoration = "Decoration";
        String delete = "Delete";
        String uninstall = "Uninstall";
        String change_folder_bg = "DIY";
        // Without an Android context the fixed English defaults stay. Both slot 1 and slot 5 then
        // read "DIY", and only the resource strings tell them apart.
        if (Gdx.cntx != null) {
            Context cnx = (Context) Gdx.cntx.getApplicationContext();
            Resources res = cnx.getResources();
            rename = res.getString(R.string.appmenu_to_rename);
            diy = res.getString(R.string.appmenu_to_change_icon);
            decoration = res.getString(R.string.appmenu_to_decoration);
            delete = res.getString(R.string.appmenu_to_delete);
            uninstall = res.getString(R.string.appmenu_to_uninstall);
            change_folder_bg = res.getString(R.string.appmenu_to_change_folderbg);
        }
        final LFIconManager iconMgr = LFIconManager.getInstance();
        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/icon_rename.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            // The container's size is set first, so this centre is taken from the scaled
            // container; the icon is resized only afterwards.
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            renameLabel = new UITextLabelTTF(rename,iconMgr.getTextStyle(),
                    fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(loadTexture(Gdx.files.internal("appmenu/circle_small.png")));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            // The press does not act at once: the action runs in hideMenu only after the buttons
            // have shrunk to zero, from the hide animation's stop callback.
            IconTextItem button = new IconTextItem(container,renameLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(0);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            // add(index, …) with the index equal to the current size appends. The blocks must stay
            // in this order, because add(1, …) on an empty list would throw
            // IndexOutOfBoundsException.
            menuButtons.add(0, button);
        }

        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/icon_change.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            changeIconLabel = new UITextLabelTTF(diy,iconMgr.getTextStyle(),
            		fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(Gdx.files.internal("appmenu/circle_small.png"));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            IconTextItem button = new IconTextItem(container,changeIconLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(1);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            menuButtons.add(1, button);
        }

        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/icon_decoration.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            decorationLabel = new UITextLabelTTF(decoration,iconMgr.getTextStyle(),
                    fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(Gdx.files.internal("appmenu/circle_small.png"));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            IconTextItem button = new IconTextItem(container,decorationLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(2);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            menuButtons.add(2, button);
        }

        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/icon_delete.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            deleteLabel = new UITextLabelTTF(delete,iconMgr.getTextStyle(),
            		fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(Gdx.files.internal("appmenu/circle_small.png"));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            IconTextItem button = new IconTextItem(container,deleteLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(3);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            menuButtons.add(3, button);
        }
        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/icon_uninstall.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            uninstallLabel = new UITextLabelTTF(uninstall,iconMgr.getTextStyle(),
            		fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(Gdx.files.internal("appmenu/circle_small.png"));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            IconTextItem button = new IconTextItem(container,uninstallLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(4);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            menuButtons.add(4, button);
        }
        {
            UISprite icon = new UISprite(loadTexture(Gdx.files.internal("appmenu/folder_icon_change.png")));
            UISprite container = new UISprite();
            container.addChild(icon);
            container.setSize(initMenuSize * menuSize,initMenuSize * menuSize);
            icon.setPosition(container.getWidth() / 2,container.getHeight() / 2);
            changeFolderBgLabel = new UITextLabelTTF(change_folder_bg,iconMgr.getTextStyle(),
            		fontSize,textWidth, textHeight,UIFont.HAlignment.LEFT,UIFont.VAlignment.TOP,null);
            UISprite back = new UISprite(Gdx.files.internal("appmenu/circle_small.png"));
            icon.setSize(icon.getWidth() * menuSize,icon.getHeight() * menuSize);
            back.setSize(back.getWidth() * menuSize,back.getHeight() * menuSize);
            IconTextItem button = new IconTextItem(container,changeFolderBgLabel,back,iconGap){
                @Override
                public void onClick(UIView view, UIInputEvent event) {
                    UIAction animation = createHideAnimation();
                    animation.addListener(new UIAction.UIActionAdapter(){
                        @Override
                        public void onActionStop (UIAction action){
                            hideMenu(5);
                        }
                    });
                    runAction(animation);
                }
            };
            addChild(button);
            menuButtons.add(5, button);
        }

        // Runs only after all six buttons exist, starting from (0, 0). Each axis keeps its own
        // maximum, so the width and height may come from different buttons.
        for(int i = 0;i < menuButtons.size(); i++){
            IconTextItem item = menuButtons.get(i);
            if(maxButtonSize.x < item.getWidth()){
                maxButtonSize.x = item.getWidth();
            }
            if(maxButtonSize.y < item.getHeight()){
                maxButtonSize.y = item.getHeight();
            }
        }        
    }
    
    /**
     * Each interpolator reads its curve from a binary asset. disappearScale drives the hide
     * animation. circleBigScale, iconScale, textScale, textAlpha and circleSmallAlpha drive the
     * show animation, and circleSmallScale drives the button movement there on both axes.
     */
    private void loadInterpolators(){
        FileHandle fileHandle = Gdx.files.internal("appmenu/bin/disappearscale.bin");
        disappearScaleInterpolator = new UIAEBezierInterpolator(fileHandle);
        
        fileHandle = Gdx.files.internal("appmenu/bin/circlebigscale.bin");
        circleBigScaleInterpolator = new UIAEBezierInterpolator(fileHandle);
        
        fileHandle = Gdx.files.internal("appmenu/bin/iconscale.bin");
        iconScaleInterpolator = new UIAEBezierInterpolator(fileHandle);

        fileHandle = Gdx.files.internal("appmenu/bin/textscale.bin");
        textScaleInterpolator = new UIAEBezierInterpolator(fileHandle);

        fileHandle = Gdx.files.internal("appmenu/bin/textalpha.bin");
        textAlphaInterpolator = new UIAEBezierInterpolator(fileHandle);

        fileHandle = Gdx.files.internal("appmenu/bin/circlesmallalpha.bin");
        circleSmallAlphaInterpolator = new UIAEBezierInterpolator(fileHandle);

        fileHandle = Gdx.files.internal("appmenu/bin/circlesmall.bon");
        circleSmallScaleInterpolator = new UIAEBezierInterpolator(fileHandle);        
    }
	
	/**
	 * Returns silently on a null info or view. Otherwise targetInfo and currentInfo are replaced
	 * even when the menu is not shown below, which happens when the view has no parent or the item
	 * info is null.
	 */
	public void showMenu(AppMenuInfo info, AppMenuListener listener) {
		if (info == null || info.view == null)
			return;
        refreshBackground();
        targetInfo = info;
        // The six flags are copied, so later changes to the caller's object do not change which
        // rows this menu lays out or animates.
        currentInfo = new AppMenuInfo();
         /*copy of the menu info*/
        currentInfo.itemInfo = info.itemInfo;
        currentInfo.showChangeIcon = info.showChangeIcon;
        currentInfo.showDecoration = info.showDecoration;
        currentInfo.showDelete = info.showDelete;
        currentInfo.showRename = info.showRename;
        currentInfo.showUninstall = info.showUninstall;
        currentInfo.showChangeFolderBg = info.showChangeFolderBg;
        // The clone, not the original, is added to this view below, and hideMenu removes and
        // disposes it.
        currentInfo.view = info.view.clone();

        //calculate position
        float[] pos = new float[] {currentInfo.view.getX(), currentInfo.view.getY()};
        if (info.view.getParentNode() != null && info.itemInfo != null) {
	        info.view.getParentNode().convertToWorldSpace(pos);
	        currentInfo.view.setPosition(pos[0], pos[1]);

	        float y = 0.f;
	        //anchor the menu at the top of the icon's label
			if (targetInfo.view instanceof AppIconView) {
				AppIconView icn = (AppIconView)targetInfo.view;
				// Anchors at the top of the name label. For example, world y 500, label height 40
				// and label y 10 give 530. For a view that is neither an app icon nor a folder
				// icon, y stays 0.
				y = pos[1] + icn.getAppName().getHeight() - icn.getAppName().getY();
			} else if (targetInfo.view instanceof AbsFolderIcon) {
				AbsFolderIcon icn = (AbsFolderIcon)targetInfo.view;
				y = pos[1] + icn.getFolderName().getHeight() - icn.getFolderName().getY();
			}
			menuPosition.set(pos[0], y, currentInfo.view.getZ());

	        menuListener = listener;
	        if (statusListener != null) {
	        	statusListener.onMenuShown();
	        }
	        // A static flag shared with the drag controller, cleared here while the menu is
	        // showing.
	        AppMenuDragController.enabled = false;
	        circleBigSprite.setVisible(true);
	        circleBigSprite.setPosition(menuPosition);
	        addChild(currentInfo.view);

			enableTouch();
	        setVisible(true);
	        // createShowAnimation reads menuPosition and currentInfo, so it has to run after both
	        // are set above.
	        UIAction animation = createShowAnimation();
	        this.runAction(animation);
        }
    }
	
    /**
     * Ids 0 to 5 are button slots and -1 means dismiss without an action. The slot switch and the
     * disposal of the clone run only when currentInfo, its item and the listener are all set. The
     * dialog-dismiss block runs only for -1. onMenuHidden is sent on every call, even when the
     * menu was already hidden.
     */
    public void hideMenu(final int menuId) {
    	if (currentInfo != null && menuListener != null && currentInfo.itemInfo != null) {
        switch (menuId) {
            case 0:{
                for (int i = 0; i < menuButtons.size(); i++) {
                    menuButtons.get(i).setVisible(false);
                }
                // Touch stays enabled and the view stays visible until the listener runs the
                // callback, so the view is hidden on the listener's schedule.
                menuListener.openWithCallback(targetInfo, new Runnable() {
                
    			@Override
                    public void run() {
    				disableTouch();
                    setVisible(false);
                    }
                });
                break;
            }
            case 1: {
                for (int i = 0; i < menuButtons.size(); i++) {
                    menuButtons.get(i).setVisible(false);
                }
	        	// If the folder confirm dialog is still up, it is dismissed and hides the view
	        	// when done. Then the icon picker is bound to the item.
	        	if (confirmMenu.isVisible())
	            {
	        		confirmMenu.setVisible(false);
	        		confirmMenu.dismiss(new Runnable() {
	                    @Override
	                    public void run() {
	                      	disableTouch();
	                        setVisible(false);
	                    }
	                });
	            }
		        // Reads currentInfo before it is set to null at the end of this block, so this
		        // must stay above that step.
		        iconPickerMenu.bindInfo(currentInfo.itemInfo);

                break;
            } case 2:{
                for (int i = 0; i < menuButtons.size(); i++) {
                    menuButtons.get(i).setVisible(false);
                }
		        // The original targetInfo is passed, so the decoration applies to the live icon
		        // and not to the clone disposed below.
		        decorationMenu.show(targetInfo);
                break;
            } case 3:{
                disableTouch();
        		setVisible(false);
                // The view is hidden first, then the bubble effect runs on the live icon, and
                // menuListener.close is called only when that effect ends.
                playBubbleAnimation();
		        break;
            } case 4:{
                disableTouch();
                setVisible(false);
                menuListener.open(targetInfo);

        		break;
            } case 5:{
                for (int i = 0; i < menuButtons.size(); i++) {
                    menuButtons.get(i).setVisible(false);
                }
	        	// Slot 5 first dismisses the icon picker if it is up, then opens the confirm
	        	// dialog for the item.
	        	if (iconPickerMenu.isVisible())
	            {
	        		iconPickerMenu.setVisible(false);
	        		iconPickerMenu.dismiss(new Runnable() {
	                    @Override
	                    public void run() {
	                       	disableTouch();
	                        setVisible(false);
	                    }
	                });
	            }
	        	confirmMenu.show(currentInfo.itemInfo);

        		break;
        	}
        }

        // Removes and disposes the clone, then nulls currentInfo so hit takes the immediate-hide
        // branch and no hide animation reads stale flags. The next showMenu makes a fresh copy.
        if (currentInfo != null) {
            currentInfo.view.removeFromParent();
            currentInfo.view.dispose();
        }
        currentInfo.view = null;
        currentInfo = null;
        
        /* menu button is not clicked ,but other menu is visible.just hide all menu*/
    	}
		if (menuId == -1) {
			if (Gdx.cntx != null) {
				// Nothing is dismissed while the icon picker has running actions, or when there is
				// no context. Otherwise the first visible dialog, checked in the order picker,
				// decoration, confirm, is dismissed and hides the view from its callback; with no
				// dialog up, the view hides at once.
				if (iconPickerMenu.getNumberOfRunningActions() <= 0) {
					if (iconPickerMenu.isVisible())
			        {
						iconPickerMenu.dismiss(new Runnable() {
			                @Override
			                public void run() {
                               	disableTouch();
                                setVisible(false);
			                }
			            });
			        }
					else if (decorationMenu.isVisible())
					{
						decorationMenu.dismiss(new Runnable() {
			                @Override
			                public void run() {
                              	disableTouch();
                                setVisible(false);
			                }
			            });
					}
					else if (confirmMenu.isVisible())
					{
						confirmMenu.dismiss(new Runnable() {
			                @Override
			                public void run() {
                               	disableTouch();
                                setVisible(false);
			                }
			            });
					}
					else {
						disableTouch();
						setVisible(false);
					}
				}
			}
		}
		if (null != statusListener) {
        	statusListener.onMenuHidden();
        }
	}

    /**
     * Plays the delete effect on the live icon view, which must be an AppIconView. The icon and
     * its name scale and fade to 0 between times 0.2 and 0.8. Thirty dots are spread at random
     * over the view: each grows over 0 to 0.2, shrinks over 0.2 to about 0.967, and fades from
     * about 0.633. When the effect stops, the dots are removed on the GL thread and the listener's
     * close is called.
     */
    private void playBubbleAnimation(){
        UIAEBezierInterpolator mBubbleiScaleInterpolator01 = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/bin/bubblescale01.bin"));
        UIAEBezierInterpolator mBubbleiScaleInterpolator02 = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/bin/bubblescale02.bin"));
        UIAEBezierInterpolator mBubbleiAlphaInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/bin/bubbleialpha.bin"));
        final UIAEBezierInterpolator mAppDisappearInterpolator = new UIAEBezierInterpolator(Gdx.files.internal("appmenu/bin/appdisappear.bin"));
        
        final ArrayList<UINode> sprites = new ArrayList<UINode>();
        final UISprite origin = new UISprite(Gdx.files.internal("appmenu/white.png"));
        final int countMolecule = 30;
        final float minMoleculeScale = 0.3f;
        final float duration = 0.96666664f;
        
        float screenWidth = Gdx.graphics.getWidth();
        // The dot template is scaled by screen width / 1080, so on a 720-wide screen each side
        // becomes 720 / 1080, about 0.667, of the image size.
        float scale = screenWidth / 1080;
        origin.setSize(origin.getWidth() * scale,origin.getHeight() * scale);
        
        Random random = new Random();
        UINode father = targetInfo.view;
        final ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();

        TransformInfo appDisapper = new TransformInfo();
        appDisapper.target = ((AppIconView)father).getAppIcon();
        appDisapper.timeRange.set(0.2f, 0.8f);
        appDisapper.hasScale = true;
        appDisapper.scaleRange.set(1.0f, 0.0f);
        appDisapper.scaleInterpolator = mAppDisappearInterpolator;
        appDisapper.hasOpacity = true;
        appDisapper.opacityRange.set(1.0f, 0.0f);
        appDisapper.opacityInterpolator = mAppDisappearInterpolator;
        infos.add(appDisapper);
        
        appDisapper = new TransformInfo();
        appDisapper.target = ((AppIconView)father).getAppName();
        appDisapper.timeRange.set(0.2f, 0.8f);
        appDisapper.hasScale = true;
        appDisapper.scaleRange.set(1.0f, 0.0f);
        appDisapper.scaleInterpolator = mAppDisappearInterpolator;
        appDisapper.hasOpacity = true;
        appDisapper.opacityRange.set(1.0f, 0.0f);
        appDisapper.opacityInterpolator = mAppDisappearInterpolator;
        infos.add(appDisapper);
        
        // Only clones of origin are added to the icon view; the template itself is never attached.
        for(int i = 0;i < countMolecule;i++){
            final UINode animation = origin.clone();
            sprites.add(animation);
            father.addChild(animation);
            animation.setPosition(father.getWidth() * random.nextFloat(), father.getHeight() * random.nextFloat());
            // Gives a factor in [0.3, 1), then times 1.5 gives [0.45, 1.5). For example, nextFloat
            // 0.5 gives 0.5 * 0.7 + 0.3 = 0.65, and 0.65 * 1.5 = 0.975.
            float moleculeScale = random.nextFloat() * (1 - minMoleculeScale) + minMoleculeScale;
            moleculeScale *= 1.5;
            animation.setSize(animation.getWidth() * moleculeScale , animation.getHeight() * moleculeScale );
            
            TransformInfo info = new TransformInfo();
            info.target = animation;
            info.timeRange.set(0, 0.2f);
            info.hasScale = true;
            info.scaleRange.set(0, 1);
            info.scaleInterpolator = mBubbleiScaleInterpolator01;
            infos.add(info);

            info = new TransformInfo();
            info.target = animation;
            info.timeRange.set(0.2f, duration);
            info.hasScale = true;
            info.scaleRange.set(1, 0);
            info.scaleInterpolator = mBubbleiScaleInterpolator02;
            infos.add(info);
            
            info = new TransformInfo();
            info.target = animation;
            info.timeRange.set(0.6333333f, duration);
            info.hasOpacity = true;
            info.opacityRange.set(1, 0);
            info.opacityInterpolator = mBubbleiAlphaInterpolator;
            infos.add(info);
        }
        
        MultiTransformAction unityAnimation = new MultiTransformAction(infos);
        unityAnimation.addListener(new UIAction.UIActionAdapter(){

            @Override
            public void onActionStop(UIAction action) {
                infos.clear();
                // Cleanup and the close call run only when a context exists. With no context the
                // dots stay attached and close is never called.
                if(Gdx.cntx != null){
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() {                       
                        @Override
                        public void run() {
                            for(int index = 0; index < sprites.size(); index ++){
                                UINode node = sprites.get(index);
                                node.removeFromParent();
                                node.dispose();
                            }
                            sprites.clear();
                            menuListener.close(targetInfo);
                        }
                    });
                }
            }
            
        });
        targetInfo.view.runAction(unityAnimation);
    }
	
    /**
     * Reports whether the menu view is visible. That is true from showMenu until a dismiss
     * callback or an immediate hide clears it.
     */
    public boolean start2() {
	        return isVisible();
	    }
	
	public void dismiss() {
		hideMenu(-1);
	}
	
	public DecorationLayout getDecorationMenu() {
		return (decorationMenu != null) ? decorationMenu : null;
	}
    
    /**
     * Each row's end position is stepped down from one row above menuY. A visible slot first
     * shifts every frame window by 2 and lowers the end point by one row, so the first visible row
     * lands on menuY. Slots whose flag is off are skipped with no shift, which keeps the rows
     * packed together.
     */
    private UIAction createShowAnimation() {
		Vector3 startPointVec = new Vector3(menuPosition);
		
		Vector3 endPointVec = new Vector3(computeMenuX(), computeMenuY()
				+ menuGap + maxButtonSize.y, startPointVec.z);
        float difference = 2.0f;
        
        // Frame pairs, turned into time by dividing by 30. Before the first shift, the icon window
        // is 12 to 20 and the text window 13 to 21; after it, the first visible row moves from
        // frame 4 to 17, or about 0.133 to 0.567, and its background fades in from 4 to 13.
        Vector2 bigSprite = new Vector2(2, 15);
        Vector2 smallSprite = new Vector2(2, 11);
        Vector2 icon = new Vector2(bigSprite.y - 3, bigSprite.y + 5);
        Vector2 text = new Vector2(bigSprite.y - 2, bigSprite.y + 6);

        ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();

        TransformInfo info = new TransformInfo();
        info.target = circleBigSprite;
        // The big circle uses frames 0 to 15, so it scales from 1 to 0 over 0 to 0.5, unaffected
        // by the later shifts.
        info.timeRange.set(0, bigSprite.y / 30.0f);
        info.hasScale = true;
        info.scaleRange.set(1, 0);
        info.scaleInterpolator = circleBigScaleInterpolator;
        infos.add(info);
        
        for(int i = 0; i < menuButtons.size(); i++){
            IconTextItem button;
          /*Animation of button start frame,item's start anim frame add two.*/
            if(currentInfo.showChangeIcon && i == 1){
                button = menuButtons.get(i);
                 bigSprite.add(difference,difference);
                 smallSprite.add(difference,difference);
                 icon.add(difference,difference);
                 text.add(difference,difference);
                 
                endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
            }else if(currentInfo.showDecoration && i == 2){
            	button = menuButtons.get(i);
           	 bigSprite.add(difference,difference);
           	 smallSprite.add(difference,difference);
           	 icon.add(difference,difference);
           	 text.add(difference,difference);
           	 
           	endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
           } else if(currentInfo.showDelete && i == 3){
            	button = menuButtons.get(i);
                 bigSprite.add(difference,difference);
                 smallSprite.add(difference,difference);
                 icon.add(difference,difference);
                 text.add(difference,difference);
            	 
            	endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
            }else if(currentInfo.showRename && i == 0){
            	button = menuButtons.get(i);
                 bigSprite.add(difference,difference);
                 smallSprite.add(difference,difference);
                 icon.add(difference,difference);
                 text.add(difference,difference);
            	 
            	endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
            }
            else if(currentInfo.showUninstall && i == 4){
            	button = menuButtons.get(i);
           	 bigSprite.add(difference,difference);
           	 smallSprite.add(difference,difference);
           	 icon.add(difference,difference);
           	 text.add(difference,difference);
           	 
           	endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
           }
            else if(currentInfo.showChangeFolderBg && i == 5){
            	button = menuButtons.get(i);
                 bigSprite.add(difference,difference);
                 smallSprite.add(difference,difference);
                 icon.add(difference,difference);
                 text.add(difference,difference);
            	 
            	endPointVec.sub(0,menuGap + maxButtonSize.y, 0);
            }else{
                continue;
            }
            
            TransformInfo btnInfo = new TransformInfo();
            btnInfo.target = button;
            btnInfo.target.setVisible(false);
            btnInfo.timeRange.set(bigSprite.x / 30.0f, bigSprite.y / 30.0f);
            btnInfo.hasPosition = true;
            // Every row starts from the anchor point and moves out to its own end point, so the
            // buttons fan out from the icon.
            btnInfo.beginPosition.set(startPointVec);
            btnInfo.endPosition.set(endPointVec);
            btnInfo.positionInterpolators[0] = circleSmallScaleInterpolator;
            btnInfo.positionInterpolators[1] = circleSmallScaleInterpolator;
            infos.add(btnInfo);
            
            TransformInfo backInfo = new TransformInfo();
            backInfo.target = button.background;
            backInfo.timeRange.set(smallSprite.x / 30.0f, smallSprite.y / 30.0f);
            backInfo.hasOpacity = true;
            backInfo.opacityRange.set(0, 1);
            backInfo.opacityInterpolator = circleSmallAlphaInterpolator;
            infos.add(backInfo);
            
            TransformInfo iconInfo = new TransformInfo();
            iconInfo.target = button.icon;
            iconInfo.target.setVisible(false);
            iconInfo.timeRange.set(icon.x / 30.0f, icon.y / 30.0f);
            iconInfo.hasScale = true;
            iconInfo.scaleRange.set(0, 1);
            iconInfo.scaleInterpolator = iconScaleInterpolator;
            infos.add(iconInfo);
            
            TransformInfo textInfo = new TransformInfo();
            textInfo.target = button.text;
            textInfo.target.setVisible(false);
            textInfo.timeRange.set(text.x / 30.0f, text.y / 30.0f);
            textInfo.hasScale = true;
            textInfo.scaleRange.set(0.5f, 1.0f);
            textInfo.scaleInterpolator = textScaleInterpolator;
            textInfo.hasOpacity = true;
            textInfo.opacityRange.set(0, 1);
            textInfo.opacityInterpolator = textAlphaInterpolator;
            infos.add(textInfo);
        }
        
        MultiTransformAction unityAnimation = new MultiTransformAction(infos);
        unityAnimation.addListener(new UIAction.UIActionAdapter(){
            // All six buttons are hidden at start. Slots with their flag off get no transform, so
            // they stay hidden.
            @Override
            public void onActionStart(UIAction action) {
                for (int i = 0; i < menuButtons.size(); i++) {
                    menuButtons.get(i).setVisible(false);
                }
            }
        	
        	@Override
        	public void onActionStop(UIAction action){
                infos.clear();
                // The big circle is visible only while the show animation runs.
                circleBigSprite.setVisible(false);
        	}
        });
        return unityAnimation;
    }
    
    /**
     * Shrinks every visible row from scale 1 to 0 over 0.4, and restores scale 1 on all six at the
     * end so the next show starts from full size. It reads currentInfo's flags, so callers must
     * make sure currentInfo is non-null.
     */
    private UIAction createHideAnimation(){
        float duration = 0.4f;
        ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();

        for(int i = 0; i < menuButtons.size(); i++){
            IconTextItem button;
            if(currentInfo.showChangeIcon && i == 1){
                button = menuButtons.get(i);
            }else if(currentInfo.showDecoration && i == 2){
                button = menuButtons.get(i);           	
            } else if(currentInfo.showDelete && i == 3){
            	button = menuButtons.get(i);
            }else if(currentInfo.showRename && i == 0){
            	button = menuButtons.get(i);
            }
            else if(currentInfo.showUninstall && i == 4){
            	button = menuButtons.get(i);           	
            }
            else if(currentInfo.showChangeFolderBg && i == 5){
            	button = menuButtons.get(i);
            }else{
                continue;
            }
            
            TransformInfo btnInfo = new TransformInfo();
            btnInfo.target = button;
            btnInfo.target.setVisible(false);
            btnInfo.timeRange.set(0, duration);
            btnInfo.hasScale = true;
            btnInfo.scaleRange.set(1, 0);
            btnInfo.scaleInterpolator = disappearScaleInterpolator;
            infos.add(btnInfo);
        }
        
        MultiTransformAction unityAnimation = new MultiTransformAction(infos);
        unityAnimation.addListener(new UIAction.UIActionAdapter(){
            
            @Override
            public void onActionStop(UIAction action){
                infos.clear();
                for (int i = 0; i < menuButtons.size(); i++) {
                	menuButtons.get(i).setScale(1.0f);
                }
            }
        });
        
        return unityAnimation;
    }
    
    /**
     * Returns the input unchanged unless it is already a whole number, in which case 0.01 is
     * added. So 12.0 gives 12.01, 12.5 stays 12.5, and -3.0 gives -2.99.
     */
    public static float alignToPixel(float worldCoord){
        float epsilon = 0.01f;
        float sourceCoord = worldCoord;
        worldCoord = (float) Math.floor(worldCoord);
        if(worldCoord == sourceCoord){
            return sourceCoord + epsilon;
        }else{
            return sourceCoord;
        }
    }
	/**
	 * Refreshes at once, so the holder's node is attached and sized without waiting for the next
	 * showMenu.
	 */
	public void setCallback(NodeHolder mAppMenuCallback) {
		this.nodeHolder = mAppMenuCallback;
		refreshBackground();
	}
	
	private Texture loadTexture(FileHandle fileHandle) {
		// Linear filtering for both minification and magnification, so the textures are smoothed
		// when the sprites are scaled by MenuScale.
		Texture texture = new Texture(fileHandle);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

    /**
     * Uses the rename label's current font to stand for all six, since all six are built with the
     * same style. A font is applied only when it differs from the current one and is not empty.
     */
    private class FontChangeListener implements UINotificationListener {

        @Override
        public void onReceive(Object object) {
            final LFIconManager mgr = LFIconManager.getInstance();
            String oldFont = renameLabel.getFontName();
            String newFont = mgr.getTextStyle();
            boolean needsUpdateFont = !oldFont.equals(newFont);
            if(needsUpdateFont && !TextUtils.isEmpty(newFont)){
                renameLabel.setFontName(newFont);
                changeIconLabel.setFontName(newFont);
                decorationLabel.setFontName(newFont);
                deleteLabel.setFontName(newFont);
                uninstallLabel.setFontName(newFont);
                changeFolderBgLabel.setFontName(newFont);
            }

        }
    }

	/**
	 * Looks up the same strings as buildButtons, with the same English defaults when there is no
	 * context, and sets them on all six labels.
	 */
	private class LanguageChangeListener implements UINotificationListener {
        @Override
        public void onReceive(Object obj) {
            String rename = "Rename";
            String diy = "DIY";
            String decoration = "Decoration";
            String delete = "Delete";
            String uninstall = "Uninstall";
            String change_folder_bg = "DIY";
            if (Gdx.cntx != null) {
                Context cnx = (Context) Gdx.cntx.getApplicationContext();
                Resources res = cnx.getResources();
                rename = res.getString(R.string.appmenu_to_rename);
                diy = res.getString(R.string.appmenu_to_change_icon);
                decoration = res.getString(R.string.appmenu_to_decoration);
                delete = res.getString(R.string.appmenu_to_delete);
                uninstall = res.getString(R.string.appmenu_to_uninstall);
                change_folder_bg = res.getString(R.string.appmenu_to_change_folderbg);
            }
            renameLabel.setString(rename);
            changeIconLabel.setString(diy);
            decorationLabel.setString(decoration);
            deleteLabel.setString(delete);
            uninstallLabel.setString(uninstall);
            changeFolderBgLabel.setString(change_folder_bg);
        }
	}
}
