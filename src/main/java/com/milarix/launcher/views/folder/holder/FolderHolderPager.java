/*
 * Horizontal pager that shows each cached folder as its own page, with a title indicator, a
 * divider, an operation button with a sort menu and a go-to-desktop button drawn over the pages.
 * setFolderIconMap takes the icon map from FolderCacheManager, refreshes the indicator, lays out
 * the controls and rebuilds the pages in the manager's sorted order, reusing each folder's page
 * through holderPages. The pager listens to every folder info it shows, so a title change
 * refreshes the indicator. On a real page change it moves the drag layer's drop target to the
 * shown folder and loads that folder's content on the GL thread; dispose must be the last call,
 * since it nulls holderPages.
 */
package com.milarix.launcher.views.folder.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.views.iconsign.folder.FolderUnreadSignIcon;
import com.milarix.launcher.views.iconsign.folder.RecommendFolderView;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import lf.launcher.R;

public class FolderHolderPager extends UIPageControl implements FolderInfo2.FolderInfoListener, UIPageControlListener {

    /**
     * Used by fadeOutControls: onIndicatorHidden runs before the indicator's opacity is forced to
     * 0, while onDividerHidden runs after the divider's opacity is already 0.
     */
    public interface FadeCallback {

        /**
         * Called when indicator hides.
         */
        public void onIndicatorHidden();

        /**
         * Called when the dividor hides.
         */
        public void onDividerHidden();
    }

    private FolderHolderCallback holderCallback;
    /**
     * One page per folder info, kept across loadPages calls so a folder's page and view are built
     * only once; releasePages sets it to null.
     */
    private ArrayMap<FolderInfo2, CenteredView> holderPages;
    /**
     * Map last passed to setFolderIconMap; getPageFor reads each folder's icon from here, so it
     * must hold every folder that the cache manager lists as sorted.
     */
    private ArrayMap<FolderInfo2, IFolderIcon> folderIcons;
    private FolderTitleIndicator indicator;
    private UIColorView backgroundView;
    private UINineSprite dividorSprite;

    /**
     * True when the latest scroll step moved toward larger x; set in handleScroll.
     */
    private boolean scrollingForward = false;
    /**
     * Set when the already-current title is tapped; the next onResume reloads the icon map, so a
     * rename made in the dialog reaches the indicator and pages, then clears the flag.
     */
    private boolean pendingOpen = false;
    private boolean fadingOut;
    
    /**
     * Page index last handled by onPageSwitch or scrollToFolder; while it is -1, onPageSwitch
     * skips the drop-target move and the content load.
     */
    private int lastPageIndex = -1;

    /**
     * Status bar height, so the title row and desktop button sit below the status bar; stays 0
     * without an Android context.
     */
    private float titleOffset;

    private OperationButton operationButton = null;
    private OperationMenu folderPanel = null;
    
    private FolderToDesktopView desktopButton;
	
    /**
     * The indicator has to exist before createDividor, which places the divider from
     * indicator.getY(). operationButton is still null while the indicator is built, which is why
     * its offset listener checks for null.
     */
    public FolderHolderPager(FolderHolderCallback callback) {
        holderPages = new ArrayMap<FolderInfo2, CenteredView>();

        // enable touch listener.
        enableTouch();

        // enable keypad listener.
        enableKeypad();

        // set scroll direction.
        setVertical(false);

        holderCallback = callback;

        // Changes in the indicator's offset become the operation button's height.
        indicator = new FolderTitleIndicator(this, new OperationButton.OffsetListener() {

            @Override
            public void onOffsetChanged(float offset) {
                if (operationButton != null) {
                    operationButton.setHeight(offset);
                }
            }
        });

        setPageIndicator(indicator);
        addListener(indicator);
        addChild(indicator);

        createDividor();

        desktopButton = new FolderToDesktopView();
        addChild(desktopButton);
        
        setLoopback(false);
        
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            if (context != null) {
                titleOffset = SystemBarPrefs.getStatusBarHeight(context, -1);
            }
        }

        // Registers for its own page events, so onPageSwitch runs when the page changes.
        addListener(this);

        indicator.setItemClickListener(new FolderTitleIndicator.ItemClickListener() {

            @Override
            public void onItemClick(UIView view, final int index, final ArrayList<FolderInfo2> infos) {
                // Tapping the title of the page already shown opens the rename dialog on the UI
                // thread and flags pendingOpen; tapping any title, current or not, snaps to its
                // page.
                if (indicator.currentIndex == index) {
                    pendingOpen = true;
                    Gdx.cntx.runOnUIThreadSafely(new Runnable() {

                        @Override
                        public void run() {
                            openFolder(infos.get(index));
                        }
                    });
                }
                cancelOtherTouchFocus(null);
                snapToPage(index);
            }
        });
        
        // Field initializers run before the constructor body, so clickListener and pageCallback
        // are already set when they are passed here.
        operationButton = new OperationButton(clickListener);
        addChild(operationButton);

        folderPanel = new OperationMenu(pageCallback);
        // The sort menu starts hidden and is shown only from the operation button.
        folderPanel.hide();
        addChild(folderPanel);
    }

    /**
     * Shows the menu only while it is hidden, so repeated taps do not call showMenu again.
     */
    private UIClickListener clickListener = new UIClickListener() {

        @Override
        public void onClick(UIView view, UIInputEvent event) {
            if (view == operationButton) {
                if (!folderPanel.isVisible()) {
                    folderPanel.showMenu();
                }
            }
        }
    };

    /**
     * Both sort actions apply only to the folder on the current page.
     */
    private OperationMenu.OperationMenuListener pageCallback = new OperationMenu.OperationMenuListener() {

        @Override
        public void onSortByName() {
            RecommendFolderView folder = getCurrentFolder();
            folder.sortByPinyin();
        }

        @Override
        public void onSortByInstallTime() {
            RecommendFolderView folder = getCurrentFolder();
            folder.sortByInstallTime();
        }

        // Each page holds its folder view as its only child, put there by getPageFor; the cast
        // expects that view to be a RecommendFolderView.
        private RecommendFolderView getCurrentFolder() {
            int index = getCurrentPage();
            CenteredView layout = (CenteredView)getPageAt(index);
            return (RecommendFolderView)(layout.getChildren().get(0));
        }

    };

    public void openFolder(FolderInfo inf) {
        // Passes the divider's height to the rename dialog along with the folder.
        holderCallback.getLauncher().showRenameFolderDialog2(inf, dividorSprite.getHeight());
    }

    @Override
    public void onResume() {
        if (pendingOpen) {
            setFolderIconMap(FolderCacheManager.getInstance().getFolderIconMap());
            pendingOpen = false;
        }

        super.onResume();
    }

    /**
     * Puts a black overlay at 0.55 opacity, sized to the pager, into the parent node. Removing it
     * before adding it again means repeated onEnter calls never leave two overlays attached; a
     * parent node is required.
     */
    private void attachBackground() {
        if (backgroundView == null) {
            backgroundView = new UIColorView(Color.BLACK);
        }

        backgroundView.setOpacity(0.55f);
        backgroundView.setSize(getSize());

        backgroundView.removeFromParent();
        getParentNode().addChild(backgroundView, -1);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        attachBackground();

        // if folder changed, refresh the folders.
        if (FolderCacheManager.folderChanged) {
            setFolderIconMap(FolderCacheManager.getInstance().getFolderIconMap());
            FolderCacheManager.folderChanged = false;
        }
    }

    /**
     * Order matters: the indicator is updated before layoutControls, which reads its size and
     * position, and folderIcons is stored before loadPages because getPageFor reads it.
     */
    @SuppressLint("WrongCall")
    public void setFolderIconMap(ArrayMap<FolderInfo2, IFolderIcon> map) {

        indicator.updateFolders(map);
        indicator.ignoreAnchorPointForPosition(true);
        layoutControls();

        folderIcons = map;
        loadPages();
    }
    
    /**
     * Positions the title row from the top down; nothing moves without an Android context.
     */
    protected void layoutControls() {
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();

            float folderTitleWithDividorHeight = context.getResources().getDimension(R.dimen.folder_title_with_dividor_height);
            float folderGap = context.getResources().getDimension(R.dimen.folder_title_gap);
            float folderTitleIndictorGap = getIndicatorGap();
            float folderDividorGap = getDividorGap();
                        
            indicator.setCoverWidth(operationButton.getWidth());
            
            // Example with height 1920, title-with-divider height 100, titleOffset 60, indicator
            // height 80 and gap -13: y = 1920 - 50 - 60 - 40 - 13 = 1757.
            indicator.setPosition(0.0f, getHeight() - folderTitleWithDividorHeight / 2.0f - titleOffset - indicator.getHeight() / 2.0f + folderTitleIndictorGap);
            // The divider sits below the indicator by half its own height, shifted by the
            // per-resolution divider gap.
            dividorSprite.setPosition(getWidth() / 2.0f, indicator.getY() - dividorSprite.getHeight() / 2.0f + folderDividorGap);
            
            desktopButton.setPosition(getWidth() / 2.0f, getHeight() - titleOffset - desktopButton.getHeight() / 2.0f);
            // The desktop button is placed at the top centre but starts fully transparent.
            desktopButton.setOpacity(0.0f);
            
            // Right-aligned with a 7-unit margin; with width 1080 and a 60-wide button, x = 1013.
            float mOperationButtonX = getWidth() - operationButton.getWidth() - 7.0f;
            // Vertically centred on the indicator row, then moved by folder_title_gap.
            float mOperationButtonY = indicator.getY() + (indicator.getHeight() - operationButton.getHeight()) / 2.0f + folderGap;
            operationButton.setPosition(mOperationButtonX, mOperationButtonY);

            // The menu's bottom edge sits 6 units below the divider's y.
            folderPanel.setMenuBottom(dividorSprite.getY() - 6.0f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // if the desktop button is visible, make it invisible.
        if (desktopButton.isVisible()) {
            desktopButton.setVisible(false);
        }
    }

    /**
     * Fades the indicator, divider and operation button out together, each action obtained with
     * the same 0.2 argument. stopAllActions first cancels a fade still running on that node, and
     * each stop handler forces opacity to 0 so the final state does not depend on where the action
     * ended.
     */
    public void fadeOutControls(final FadeCallback callBack) {
        fadingOut = true;
        UIFadeOutAction indictorFadeoutAction = UIFadeOutAction.obtain(0.2f);
        indictorFadeoutAction.addListener(new UIAction.UIActionAdapter() {

            @Override
            public void onActionStop(UIAction action) {
                super.onActionStop(action);

                if (callBack != null) {
                    callBack.onIndicatorHidden();
                }

                indicator.setOpacity(0.0f);
            }

        });
        indicator.stopAllActions();
        indicator.runAction(indictorFadeoutAction);

        UIFadeOutAction dividorFadeoutAction = UIFadeOutAction.obtain(0.2f);
        dividorFadeoutAction.addListener(new UIAction.UIActionAdapter() {

            @Override
            public void onActionStop(UIAction action) {
                super.onActionStop(action);
                dividorSprite.setOpacity(0.0f);

                if (callBack != null) {
                    callBack.onDividerHidden();
                }
            }

        });
        dividorSprite.stopAllActions();
        dividorSprite.runAction(dividorFadeoutAction);

        UIFadeOutAction mOperationButtonFadeoutAction = UIFadeOutAction.obtain(0.2f);
        mOperationButtonFadeoutAction.addListener(new UIAction.UIActionAdapter() {

            @Override
            public void onActionStop(UIAction action) {
                super.onActionStop(action);
                operationButton.setOpacity(0.0f);
            }

        });
        operationButton.stopAllActions();
        operationButton.runAction(mOperationButtonFadeoutAction);
    }

    /**
     * Same three fades in reverse, posted with Gdx.app.postRunnable so they start on the render
     * thread; does nothing when Gdx.app is null and takes no callback.
     */
    public void fadeInControls() {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    UIFadeInAction indictorFadeoutAction = UIFadeInAction.obtain(0.2f);
                    indictorFadeoutAction.addListener(new UIAction.UIActionAdapter() {

                        @Override
                        public void onActionStop(UIAction action) {
                            super.onActionStop(action);
                            indicator.setOpacity(1.0f);
                        }

                    });
                    indicator.stopAllActions();
                    indicator.runAction(indictorFadeoutAction);

                    UIFadeInAction dividorFadeoutAction = UIFadeInAction.obtain(0.2f);
                    dividorFadeoutAction.addListener(new UIAction.UIActionAdapter() {

                        @Override
                        public void onActionStop(UIAction action) {
                            super.onActionStop(action);
                            dividorSprite.setOpacity(1.0f);
                        }

                    });
                    dividorSprite.stopAllActions();
                    dividorSprite.runAction(dividorFadeoutAction);
                    
                    UIFadeInAction mOperationButtonFadeinAction = UIFadeInAction.obtain(0.2f);
                    mOperationButtonFadeinAction.addListener(new UIAction.UIActionAdapter() {

                        @Override
                        public void onActionStop(UIAction action) {
                            super.onActionStop(action);
                            operationButton.setOpacity(1.0f);
                        }

                    });
                    operationButton.stopAllActions();
                    operationButton.runAction(mOperationButtonFadeinAction);
                }

            });
        }
    }

    /**
     * Clears the page control, then re-adds one page per sorted folder; pages come from
     * holderPages, so existing folder views are reused. An empty list leaves the pager with no
     * pages.
     */
    public void loadPages() {
        removeAllPages();

        ArrayList<FolderInfo2> folders = FolderCacheManager.getInstance().getSortedFolderInfos();
        if (folders.size() > 0) {
            for (FolderInfo2 userInfo : folders) {
                // Removing before adding keeps exactly one listener registration per folder info,
                // however often loadPages runs.
                userInfo.removeListener(this);
                userInfo.addListener(this);
                CenteredView layout = getPageFor(userInfo);
                addPage(layout);
            }
        }
    }

    public boolean isScrollingForward() {
        return scrollingForward;
    }

    /**
     * Looks up or builds the page for a folder; folderIcons must contain the folder info on first
     * use.
     */
    private CenteredView getPageFor(FolderInfo2 userFolderInfo) {
        CenteredView page = holderPages.get(userFolderInfo);
        if (page == null) {
            page = createPage();

            IFolderIcon folderIcon = folderIcons.get(userFolderInfo);
            IFolder folder = folderIcon.getFolder();
            // The folder view becomes the page's only child, which the rest of the class reads as
            // getChildren().get(0).
            if (folder instanceof UIView) {
                UICellView view = (UICellView)folder;
                page.addChild(view);
            }

            holderPages.put(userFolderInfo, page);
        }
        return page;
    }

    /**
     * Pages take the pager's full size, so CenteredView places the folder at the pager's centre.
     */
    private CenteredView createPage() {
        float totalWidth = getWidth();
        float totalHeight = getHeight();

        CenteredView container = new CenteredView();
        container.setSize(totalWidth, totalHeight);
        container.enableTouch();

        return container;
    }

    /**
     * Disposes every page and drops the map; holderPages is null afterwards, so no page lookup may
     * follow.
     */
    private void releasePages() {
        Iterator<CenteredView> iterator = holderPages.values().iterator();
        while (iterator.hasNext()) {
            CenteredView page = iterator.next();
            page.dispose();
        }

        holderPages.clear();
        holderPages = null;
    }

    /**
     * Listeners are removed before releasePages because releasePages nulls holderPages.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (FolderInfo2 info : holderPages.keySet()) {
            info.removeListener(this);
        }
        releasePages();
    }

    /**
     * Does nothing for a folder without a page. Setting lastPageIndex before setCurrentPage means
     * an onPageSwitch for the same index is not treated as a change, and the plus button is added
     * whether or not the index was found.
     */
    public void scrollToFolder(FolderInfo2 userFolderInfo) {
        CenteredView page = holderPages.get(userFolderInfo);
        if (page != null) {
            final int index = mPages.indexOf(page);

            if (index != -1) {
                lastPageIndex = index;
                setCurrentPage(index);
            }

            final RecommendFolderView folder = (RecommendFolderView)page.getChildren().get(0);
            folder.addPlusButton();
        }
    }

    public void close() {
        // The sort menu is hidden before the pager leaves its parent, so it is not still open when
        // the pager is attached again.
        folderPanel.hide();

        removeFromParent();
    }

    /**
     * Sets the overlay's opacity straight from arg, so the caller supplies the eased value;
     * attachBackground must have run first.
     */
    public void easeOutCubic(float arg) {
        backgroundView.setOpacity(arg);
    }

    public OperationMenu getFolderPanel() {
        return folderPanel;
    }

    @Override
    public void onPageBeginMoving(UIPageControl pageControl) {
        // we need nothing to do here...
    }

    @Override
    public void onPageEndMoving(UIPageControl pageControl) {
        // we need nothing to do here...
    }

    @Override
    public void onPageOffset(UIPageControl pageControl) {
        pageControl.getOffsetX();
    }

    /**
     * Every switch adds the plus button and tells an unread-sign icon that its folder is shown.
     * Example: with lastPageIndex 2, switching to 3 moves the drop target to page 3's folder,
     * loads its content and sets lastPageIndex to 3; a second switch to 3 does only the first two
     * steps.
     */
    @Override
    public void onPageSwitch(UIPageControl pageControl, int index) {
        CenteredView layout = (CenteredView)getPageAt(index);
        RecommendFolderView folder = (RecommendFolderView)(layout.getChildren().get(0));
        folder.addPlusButton();
        AbsFolderIcon icon = folder.getFolderIcon();
        if (icon instanceof FolderUnreadSignIcon) {
            FolderUnreadSignIcon folderIcon = (FolderUnreadSignIcon)icon;
            folderIcon.onFolderShown();
        }

        // Only act when a page was already current and the page actually changed.
        if (lastPageIndex != -1 && lastPageIndex != index) {
            updateDropTargets(pageControl, index);

            layout = (CenteredView)getPageAt(index);
            folder = (RecommendFolderView)(layout.getChildren().get(0));
            // A folder not opened before is laid out by addPlusButton's runnable on the GL
            // thread, so its content is loaded after that runnable.
            final RecommendFolderView shownFolder = folder;
            // Posted to the GL thread after addPlusButton's work, so content loads once the folder
            // is laid out.
            Gdx.cntx.runOnGLThreadSafely(new Runnable() {

                @Override
                public void run() {
                    shownFolder.lazyLoadContent();
                }
            });

            lastPageIndex = index;
        }
    }

    @Override
    public void onPageChanged(UIPageControl pageControl, int index) {
        // we need nothing to do here...
    }

    /**
     * Removes every page's folder from the drag layer, then adds back only the folder at index, so
     * the shown folder is the only page that takes drops.
     */
    private void updateDropTargets(UIPageControl pageControl, int index) {
        for (UINode node : mPages) {
            CenteredView layout = (CenteredView)node;
            AbsFolder absFolder = (AbsFolder)(layout.getChildren().get(0));

            if (holderCallback != null) {
                UIDragLayer dragLayer = holderCallback.getLauncher().getDragLayer2();
                dragLayer.removeDropTarget(absFolder);
            }
        }

        CenteredView layout = (CenteredView)getPageAt(index);
        AbsFolder absFolder = (AbsFolder)(layout.getChildren().get(0));

        if (holderCallback != null) {
            UIDragLayer dragLayer = holderCallback.getLauncher().getDragLayer2();
            dragLayer.addDropTarget(absFolder);
        }
    }

    @Override
    protected void handleScroll(float x, float y) {
        // Compared before super.handleScroll runs, against the mLastX the superclass keeps; moving
        // from 280 to 300 gives true.
        scrollingForward = (x - mLastX) > 0;
        super.handleScroll(x, y);
    }

    @Override
    public void noticeResize(int w, int h) {
        super.noticeResize(w, h);
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
    }

    // Portrait only: per-resolution offsets of the title indicator.
    private float getIndicatorGap() {
        float indictorGap = 0f;

        float width = getWidth();
        float height = getHeight();

        if (width < height) {
            if (width >= 1440) {
                indictorGap = 0f;
            } else if (width >= 1080) {
                indictorGap = -13f;
            } else if (width >= 800) {
            	if (height == 1134){
            		indictorGap = 0f;
            	}else{
            		indictorGap = -15f;
            	} 
            } else if (width >= 720) {
                indictorGap = 0f;
            } else if (width >= 600) {
                indictorGap = 0f;
            } else if (width >= 540) {
                indictorGap = -5f;
            } else if (width >= 480) {
            	if (height == 854){
            		indictorGap = 0f;
            	}else if(height < 800){
            		if (height == 782) {
            			indictorGap = 3f;
            		} else {
            			indictorGap = -10f;
            		}
            		
            	}else {
            		indictorGap = 0f;
            	}
            }
        }

        return indictorGap;
    }

    // Portrait only: per-resolution offsets of the divider.
    private float getDividorGap() {
        float folderDividorGap = 0f;

        float width = getWidth();
        float height = getHeight();

        if (width < height) {
            if (width >= 1440) {
                folderDividorGap = 0f;
            } else if (width >= 1080) {
            	folderDividorGap = -5f;
            } else if (width >= 800) {
            	if (height == 1134){
            		folderDividorGap = 10f;
            	}else if(height == 1280){
            		folderDividorGap = 8f;
            	}
            } else if (width >= 720) {
            	folderDividorGap = 10f;
            } else if (width >= 600) {
            	// keep the default gap
            } else if (width >= 540) {
            	folderDividorGap = 13f;
            } else if (width >= 480) {
            	if (height == 854){
            		folderDividorGap = 22f;
            	}else if(height < 800){
            		if (height == 782) {
            			folderDividorGap = 20f;
            		} else {
            			folderDividorGap = 11f;
            		}
            	}else {
            		folderDividorGap = 15f;
            	}
            }
        }

        return folderDividorGap;
    }

    /**
     * Resizes the overlay too and re-runs layoutControls, so the title row follows the new height;
     * the divider keeps the width set in createDividor.
     */
    @Override
    @SuppressLint("WrongCall")
    public void resize(int width, int height) {
        super.resize(width, height);

        setSize(width, height);

        if (backgroundView != null) {
            backgroundView.setSize(width, height);
        }

        layoutControls();
    }

    /**
     * Passes bottom to the folder on every page; pages whose first child is not an AbsFolder are
     * skipped, and nothing happens once holderPages is null.
     */
    public void applyRockRotation(float bottom) {
        if (holderPages != null && holderPages.size() > 0) {
            Collection<CenteredView> folderContainers = holderPages.values();
            for (CenteredView folderContainer : folderContainers) {
                ArrayList<UINode> child = folderContainer.getChildren();
                if (child != null && child.size() > 0) {
                    UINode node = child.get(0);
                    if (node instanceof AbsFolder) {
                        AbsFolder absFolder = (AbsFolder)node;
                        absFolder.checkHeight(bottom);
                    }
                }
            }
        }
    }

    //=========================== interface methods ===========================
    @Override
    public void onAdd(ItemInfo info) {
    }

    @Override
    public void onRemove(ItemInfo info) {
    }

    /**
     * A title change on any watched folder rebuilds the indicator from the cache map and keeps it
     * on the current index; the pages are left as they are.
     */
    @Override
    public void onTitleChanged(CharSequence title) {
        indicator.updateFolders(FolderCacheManager.getInstance().getFolderIconMap());
        indicator.ignoreAnchorPointForPosition(true);
        indicator.updateIndicatorPosition(indicator.currentIndex);
    }

    @Override
    public void onItemsChanged(boolean anim) {
    }

    @Override
    public void onDispose() {
    }
    //=========================== end interface methods ===========================

    private void createDividor() {
        // Runs in the constructor, so the divider's width is taken from the pager's size at that
        // moment; layoutControls later moves the divider but does not change that width.
        Texture texture = EFResourceManager.getInstance().getTexture("folder_selected_arrow_white");
        dividorSprite = new UINineSprite(texture, 6, 6, 6, 6);
        dividorSprite.setSize(getWidth() - 30f, texture.getHeight());
        addChild(dividorSprite);

        float folderDividorGap = getDividorGap();
        dividorSprite.setPosition(getWidth() / 2.0f, indicator.getY() - dividorSprite.getHeight() / 2.0f + folderDividorGap);
    }
}
