/*
 * Drives a toolbar drop target that slides into view when a launcher item starts being dragged,
 * and splits its width among up to three child drop targets: a left, a centre and a right slot.
 * playDropTargetInAnimation checks the dragged item's type and package to pick a status code.
 * setStatus turns that code into which slots are attached and how wide each one is. The drag
 * callbacks then compare the last touch x against those same splits to highlight one slot and, on
 * drop, hand the item to it, recording in removeDragCell whether the centre slot took it. Layout
 * reads a cached theme element, sizes the bar from the screen width minus margins, and records the
 * two y positions used by the show and hide animations.
 */
package com.milarix.launcher.views.droptarget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.views.draglayer.ScrollDragLayer;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.droptarget.LFDropTargetCallback;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;

import lf.launcher.R;

/**
 * mDropTargetStatus from the base class is used here as 1 while the bar is hidden and 2 while it
 * is shown; the status field below is a separate code for the slot arrangement.
 */
public class ToolbarDropTarget extends LFAbsDropTarget {

    /**
     * 拖拽的x坐标
     */
    private float dragX;
    /**
     * The y that layout places the bar at, equal to screenHeight; the hide animation returns the
     * bar here.
     */
    private float shownY;
    /**
     * shownY minus the bar height; the show animation slides the bar to this y. With screenHeight
     * 1280 and height 264 it is 1016.
     */
    private float hiddenY;

    /**
     * Sprite built from the theme's background image and drawn behind the slots at z -1; it stays
     * null if the theme gives no path or the texture fails to load.
     */
    private UINode background;

    /**
     * Each use of the left slot below is guarded by a null check, and several arrangements fall
     * back to a single slot when it is absent.
     */
    private AppInfoDropTarget    leftSlot = new AppInfoDropTarget();
    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so all three slots exist by the time setupLayout is called.
     */
    private DeleteDropTarget     centerSlot = createCenterSlot();
    /**
     * Drops reach the right slot through onDropped, while the other two slots receive onDrop.
     */
    private UninstallDropTarget  rightSlot = createRightSlot();

    /**
     * Theme path of the background texture; null or empty means no background sprite is made.
     */
    private String               backgroundPath;

	/**
	 * Slot arrangement code: 0 after layout, 1 centre only, 2 thirds, 3 left and centre halves, 4
	 * left and right halves, 5 left only, 6 nothing attached. Assigning it directly skips the
	 * detaching and reattaching done by setStatus.
	 */
	private byte                    status           = 0;

    /**
     * Set by onDrop and read back through needRemoveDragCell; only drops that go to the centre
     * slot set it to true.
     */
    private boolean                 removeDragCell   = false;

	/**
	 * Horizontal insets from the theme; the bar starts at marginLeft and is screenWidth minus both
	 * margins wide.
	 */
	private int                     marginLeft       = 0;
	private int                     marginRight      = 0;
	/**
	 * Bar height in pixels: the theme's height attribute when there is no Android context,
	 * otherwise the folder_holder_top_height dimension resource.
	 */
	int                             toolbarHeight;
	/**
	 * Read from the theme's landscape_height attribute, defaulting to 264.
	 */
	int                             landscapeToolbarHeight;

	/**
	 * Cached theme element; once it is non-null, loadTheme does not read the file again.
	 */
	private XmlReader.Element themeElement     = null;

    /**
     * Screen size of the last full layout; starting at -1 makes the first setupPortraitLayout call
     * take the full path.
     */
    int lastWidth = -1;
    int lastHeight = -1;

    /**
     * Falls back to 480 by 800 when libGDX graphics are not yet available, so layout still
     * receives a size.
     */
    public ToolbarDropTarget(LFDropTargetCallback callback) {
        super(callback);
        int screenWidth = 480;
        int screenHeight = 800;
        if (Gdx.graphics != null) {
            screenWidth = Gdx.graphics.getWidth();
            screenHeight = Gdx.graphics.getHeight();
        }
        setupLayout(screenWidth, screenHeight);

        // createBackground makes nothing once a sprite exists or while backgroundPath is null or
        // empty; layoutBackground sizes the sprite from the bar's current width and height, so it
        // follows setupLayout.
        createBackground();
        layoutBackground();

        // Slots are added in left, centre, right order above the background at z -1; setStatus
        // later detaches and reattaches them per status.
        attachLeftSlot();
        attachCenterSlot();
        attachRightSlot();
    }

    /**
     * Does nothing when the code is unchanged, so slot sizes are only recomputed on a real change.
     * Layout resets status to 0 without detaching anything, which makes the next call here rebuild
     * the arrangement.
     */
    public void setStatus(byte status) {
        if (this.status != status) {
            this.status = status;

            // ~ detach childs
            if (leftSlot != null) {
                leftSlot.removeFromParent();
            }
            // All three slots are detached first, so each case only has to attach what it shows.
            this.centerSlot.removeFromParent();
            this.rightSlot.removeFromParent();

            // ~ attach childs
            switch (status) {
                // Centre slot alone; with a left slot present it spans the whole bar, otherwise it
                // keeps its own width and position.
                case 1:
                    addChild(this.centerSlot);
                    if(leftSlot != null) {
                        this.centerSlot.setWidth(getWidth());
                        this.centerSlot.setX(0);
                    }
                    break;
                // Three equal slots: for a width of 720 each is 240 wide at x 0, 240 and 480.
                // Without a left slot the centre and right slots are attached with their previous
                // sizes.
                case 2:
                    if (leftSlot != null) {
                        addChild(leftSlot);
                        leftSlot.setWidth(getWidth() / 3);
                        leftSlot.setX(0);
                        this.centerSlot.setWidth(getWidth() / 3);
                        this.centerSlot.setX(getWidth() / 3);
                        this.rightSlot.setWidth(getWidth() / 3);
                        this.rightSlot.setX(getWidth() * 2 / 3);
                    }
                    addChild(this.centerSlot);
                    addChild(this.rightSlot);
                    break;
                // Left and centre halves; the right slot stays detached.
                case 3:
                    if (leftSlot != null) {
                        addChild(leftSlot);
                        leftSlot.setWidth(getWidth() / 2);
                        leftSlot.setX(0);
                        this.centerSlot.setWidth(getWidth() / 2);
                        this.centerSlot.setX(getWidth() / 2);
                    }
                    addChild(this.centerSlot);
                    break;
                // Left and right halves; without a left slot the right slot is attached with its
                // previous width and position.
                case 4:
                    if (leftSlot != null) {
                        addChild(leftSlot);
                        leftSlot.setWidth(getWidth() / 2);
                        leftSlot.setX(0);
                        addChild(this.rightSlot);
                        this.rightSlot.setWidth(getWidth() / 2);
                        this.rightSlot.setX(getWidth() / 2);
                    } else {
                        addChild(this.rightSlot);
                    }
                    break;
                // Left slot across the full width; the centre and right slots stay detached.
                case 5:
                    if (leftSlot != null) {
                        addChild(leftSlot);
                        leftSlot.setWidth(getWidth());
                        leftSlot.setX(0);
                    }
                    break;
                // Any other code, including 6 for a folder, leaves all three slots detached.
                default:
                    break;
            }
        }
    }

	/**
	 * Reads mi_toolbar_droptarget.xml on the first call only. getDimension yields pixels as a
	 * float and the int cast drops the fraction, so 263.9 becomes 263.
	 */
	private void loadTheme() {
		if (themeElement == null) {
			themeElement = EFThemeFileUtils.getElement("mi_toolbar_droptarget.xml");
			backgroundPath = themeElement.getAttribute("background", null);
			marginLeft = themeElement.getIntAttribute("margin_left", 0);
			marginRight = themeElement.getIntAttribute("margin_right", 0);
			if (Gdx.cntx == null) {
				toolbarHeight = themeElement.getIntAttribute("height", 264);
			} else {
				toolbarHeight = (int) ((Context)Gdx.cntx.getApplicationContext()).getResources().getDimension(R.dimen.folder_holder_top_height);
			}
			landscapeToolbarHeight = themeElement.getIntAttribute("landscape_height", 264);
		}
	}

    /**
     * Loads the theme, then either reapplies the layout through applyLayout for an unchanged
     * screen size, or runs the full layout, which also creates the background if needed and
     * re-adds it behind the slots. Both paths end with status 0 and dragX 0.
     */
    @Override
    protected void setupPortraitLayout(int screenWidth, int screenHeight) {
		Context cntx = null;
		if (Gdx.cntx != null) {
			cntx = (Context) Gdx.cntx.getApplicationContext();
		}
		loadTheme();

        // if has initialized, don't initialized again
        if (lastWidth == screenWidth && lastHeight == screenHeight) {
            applyLayout(screenWidth, screenHeight);
            return;
        } else {
            lastWidth = screenWidth;
            lastHeight = screenHeight;
        }

		// Example: a 720 wide screen with margins of 24 and 24 gives a bar 672 wide.
		int width = screenWidth - marginLeft - marginRight;
		if (cntx != null) {
			// Stores the bar height in preferences through DropTargetPrefs; skipped when there is
			// no context.
			DropTargetPrefs.saveDropTargetHeight(cntx, toolbarHeight);
		}
        setPosition(marginLeft, screenHeight);
        setSize(width, toolbarHeight);

        // The left slot lays out through layoutItem and the other two through layout; each gets
        // the theme element and the full bar size, and setStatus later narrows their widths.
        if (leftSlot != null) {
            leftSlot.layoutItem(themeElement, width, toolbarHeight);
        }

        if (centerSlot != null) {
            centerSlot.layout(themeElement, width, toolbarHeight);
        }

        if (rightSlot != null) {
            rightSlot.layout(themeElement, width, toolbarHeight);
        }

        // createBackground only builds a sprite the first time; layoutBackground resizes it to the
        // new bar size and puts it back at z -1.
        createBackground();
        layoutBackground();

        // Recorded after setPosition and setSize so that both use the new values: with
        // screenHeight 1280 and height 264, shownY is 1280 and hiddenY is 1016.
        shownY = getY();
        hiddenY = getY() - getHeight();
        // Resetting status without detaching slots forces the next setStatus call to rebuild and
        // resize the slots for the new width.
        status = 0;
        dragX = 0;
    }

    /**
     * Same steps as the full layout, except that the background, if any, is resized and centred in
     * place without being recreated or reattached.
     */
    private void applyLayout(int screenWidth, int screenHeight) {
        Context cntx = null;
        if (Gdx.cntx != null) {
            cntx = (Context) Gdx.cntx.getApplicationContext();
        }

        int width = screenWidth - marginLeft - marginRight;
        if (cntx != null) {
            DropTargetPrefs.saveDropTargetHeight(cntx, toolbarHeight);
        }
        setPosition(marginLeft, screenHeight);
        setSize(width, toolbarHeight);

        if (leftSlot != null) {
            leftSlot.layoutItem(themeElement, width, toolbarHeight);
        }

        if (centerSlot != null) {
            centerSlot.layout(themeElement, width, toolbarHeight);
        }

        if (rightSlot != null) {
            rightSlot.layout(themeElement, width, toolbarHeight);
        }

        if(background != null) {
            background.setSize(getWidth(), getHeight());
            background.setPosition(getWidth() / 2f, getHeight() / 2f);
        }

        shownY = getY();
        hiddenY = getY() - getHeight();
        status = 0;
        dragX = 0;
    }

    /**
     * Returns early while a folder's top holder is shown or a folder is open. Otherwise the
     * dragged item picks the status code first, so the slot arrangement is updated even when the
     * bar is already showing and no animation runs.
     */
    @Override
    public void playDropTargetInAnimation(ItemInfo info, boolean animation) {
        if (mDropTargetCallback != null
                && (mDropTargetCallback.isFolderHoldTopShow() || mDropTargetCallback.isFolderOpen())) {
            return;
        }
		Context cntx = null;
		if(Gdx.cntx != null) {
			cntx = (Context) Gdx.cntx.getApplicationContext();
		}
        // Resolved before the type checks, but only the final branch uses it.
        String packageName = resolvePackageName(info);
        // Dash items, app widgets, component items and LQ widgets all take status 1, the centre
        // slot alone, before any package check, so their package plays no part here.
        if (info instanceof DashInfo) {
            setStatus((byte) 1);
        } else if (info instanceof AppWidgetItemInfo) {
            setStatus((byte) 1);
        } else if (info instanceof ComponentItemInfo) {
            setStatus((byte) 1);
        } else if(info instanceof FolderInfo2) {
            if(((FolderInfo2)info).getContents().size() >= 0) {
                setStatus((byte) 6);
            } else {
                setStatus((byte) 1);
            }
        } else if (info instanceof LQWidgetInfo) {
            setStatus((byte) 1);
        } else {
            // Items from this launcher's own package take 5, the left slot alone. Shortcuts with
            // itemType 1 and items with no resolvable package take 1, and the rest, such as an
            // ApplicationInfo2 from another package, take 4. This method never selects 2 or 3.
            if (packageName != null) {
                if (cntx != null && cntx.getPackageName().equals(packageName)) {
                    setStatus((byte) 5);
                } else {
                    if (info instanceof ShortcutItemInfo && ((ShortcutItemInfo) info).itemType == 1) {
                        setStatus((byte) 1);
                    } else {
                        setStatus((byte) 4);
                    }
                }
            } else {
                setStatus((byte) 1);
            }
        }

        // Runs only while hidden (1). The flag moves to 2 right away rather than when the
        // animation stops, so a second call during the slide does not restart it.
        if (mDropTargetStatus == 1) {
			if (Gdx.cntx != null) {
				Object object = Gdx.cntx.getActivityContext();
				if (object != null && object instanceof Activity) {
					// The status bar is hidden while the bar is shown; playDropTargetOutAnimation
					// shows it again.
					LFActivityUtils.hideStatusBar((Activity) object);
				}
			}
            setVisible(true);

            if (animation) {
                // A 0.1 second move to hiddenY, wrapped in UIEaseOutAction with 2.5, runs in
                // parallel with a fade to full opacity.
                UIEaseOutAction move = UIEaseOutAction.obtain(UIMoveToAction.obtain_2(0.1f, 0, hiddenY), 2.5f);
                UIFadeToAction fadein = UIFadeToAction.obtain(0.1f, 1);
                UIParallelAction action = UIParallelAction.obtain(move, fadein);
                action.addListener(new UIAction.UIActionListener() {

                    @Override
                    public void onActionStart(UIAction action) {
                    }

                    @Override
                    public void onActionStop(UIAction action) {
                        // Setting the end values on stop leaves the bar exactly at hiddenY and
                        // fully opaque, whatever the action's last step produced.
                        setPosition(0, hiddenY);
                        setOpacity(1.0f);
                    }

                    @Override
                    public void onActionUpdate(UIAction action, float delta) {
                    }
                });
                runAction(action);
            } else {
                // Without animation the end state is applied at once.
                setPosition(0, hiddenY);
                setOpacity(1.0f);
            }

            mDropTargetStatus = 2;
        }
    }

    @Override
    public void playDropTargetOutAnimation(boolean animation) {
        if (mDropTargetStatus == 2) {
			if (Gdx.cntx != null) {
				Object object = Gdx.cntx.getActivityContext();
				if (object != null && object instanceof Activity) {
					LFActivityUtils.showStatusBar((Activity) object);
				}
			}
            setVisible(true);

            if (animation) {
                UIMoveToAction moveout = UIMoveToAction.obtain_2(0.2f, 0, shownY);
                UIFadeToAction fadeout = UIFadeToAction.obtain(0.2f, 0);
                UIParallelAction action = UIParallelAction.obtain(moveout, fadeout);
                action.addListener(new UIAction.UIActionListener() {

                    @Override
                    public void onActionStart(UIAction action) {
                    }

                    @Override
                    public void onActionStop(UIAction action) {
                        setPosition(0, shownY);
                        setOpacity(0.0f);
                        setVisible(false);
                    }

                    @Override
                    public void onActionUpdate(UIAction action, float delta) {
                    }
                });
                runAction(action);
            } else {
                this.setPosition(0, shownY);
                this.setOpacity(0.0f);
                this.setVisible(false);
            }

            // Marked hidden immediately, so playDropTargetInAnimation can start a new show before
            // this slide has finished.
            mDropTargetStatus = 1;
        }
    }

    /**
     * Skips when the callback says the bar may not be shown; only ItemInfo payloads show it, and
     * always with animation.
     */
    @Override
    public void onDragStart(UIDragSource source, UINode dragView,
                            Object dragInfo, int dragAction) {
        if (mDropTargetCallback != null && !mDropTargetCallback.canShowDropTarget())
            return;
        if (dragInfo instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) dragInfo;
            playDropTargetInAnimation(item, true);
        }
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    /**
     * acceptDrop returns true in each branch, so this always clears every slot's highlight, stores
     * the touch x in dragX and highlights the slot under it, using the same splits as setStatus.
     */
    @Override
    public void onDragEnter(UIDragObject d) {
        if (acceptDrop(d)) {
            this.centerSlot.showNormalIcon();
            if (leftSlot != null) {
                leftSlot.showNormalIcon();
            }
            this.rightSlot.showNormalIcon();
            // The position is the drag layer's last touch, not the drag view's own coordinates;
            // with a left slot it is converted into this bar's node space before being compared
            // with getWidth.
            float[] position = getDragPosition(d.mDragView, null);
            if (leftSlot != null) {
                this.convertToNodeSpace(position);
            }
            dragX = position[0];
            switch (status) {
                case 2:
                    // Example with width 720: x 300 is above 240 and at most 480, so the centre
                    // slot is focused.
                    if (dragX <= getWidth() / 3) {
                        if (leftSlot != null) {
                            leftSlot.showFocusIcon();
                        }
                    } else if (dragX <= getWidth() * 2 / 3) {
                        this.centerSlot.showFocusIcon();
                    } else {
                        this.rightSlot.showFocusIcon();
                    }
                    break;
                case 1:
                    if (leftSlot != null) {
                        this.centerSlot.showFocusIcon();
                    } else {
                        // Without a left slot the centre slot is highlighted only when x lies
                        // strictly inside its span centred on the bar: width 720 and slot width
                        // 240 give 240 to 480.
                        float left = (getWidth() - this.centerSlot.getWidth()) / 2;
                        float right = left + this.centerSlot.getWidth();
                        if (left < dragX && dragX < right) {
                            this.centerSlot.showFocusIcon();
                        }
                    }
                    break;
                case 3:
                    // An x exactly at half the width counts as the left slot.
                    if (leftSlot != null) {
                        if(dragX <= getWidth() / 2) {
                            leftSlot.showFocusIcon();
                        } else if(dragX > getWidth() / 2) {
                            this.centerSlot.showFocusIcon();
                        }
                    }  else {
                        float left = (getWidth() - this.centerSlot.getWidth()) / 2;
                        float right = left + this.centerSlot.getWidth();
                        if (left < dragX && dragX < right) {
                            this.centerSlot.showFocusIcon();
                        }
                    }
                    break;
                case 4:
                    if (leftSlot != null) {
                        if (dragX <= getWidth() / 2) {
                            leftSlot.showFocusIcon();
                        } else if (dragX > getWidth() / 2) {
                            this.rightSlot.showFocusIcon();
                        }
                    } else {
                        float left = (getWidth() - this.rightSlot.getWidth()) / 2;
                        float right = left + this.rightSlot.getWidth();
                        if (left < dragX && dragX < right) {
                            this.rightSlot.showFocusIcon();
                        }
                    }
                    break;
                case 5:
                    if (leftSlot != null) {
                        leftSlot.showFocusIcon();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDragOver(UIDragObject d) {
        float[] position = getDragPosition(d.mDragView, null);
        switch (status) {
            case 2:
                if (position[0] <= getWidth() / 3) {
                    dragX = position[0];
                    this.centerSlot.showNormalIcon();
                    this.rightSlot.showNormalIcon();
                    if (leftSlot != null) {
                        leftSlot.showFocusIcon();
                    }
                } else if (position[0] <= getWidth() * 2 / 3) {
                    dragX = position[0];
                    if (leftSlot != null) {
                        leftSlot.showNormalIcon();
                    }
                    this.rightSlot.showNormalIcon();
                    this.centerSlot.showFocusIcon();
                } else {
                    dragX = position[0];
                    if (leftSlot != null) {
                        leftSlot.showNormalIcon();
                    }
                    this.centerSlot.showNormalIcon();
                    this.rightSlot.showFocusIcon();
                }
                break;
            case 1:
                // With a left slot present the centre slot spans the whole bar in status 1, so it
                // stays focused wherever the touch is.
                if (leftSlot != null) {
                    this.centerSlot.showFocusIcon();
                } else {
                    float left = (getWidth() - this.centerSlot.getWidth()) / 2;
                    float right = left + this.centerSlot.getWidth();
                    if (left < dragX && dragX < right) {
                        this.centerSlot.showFocusIcon();
                    }
                }
                break;
            case 3:
                if (leftSlot != null) {
                    if(position[0] > getWidth() / 2) {
                        dragX = position[0];
                        if (leftSlot != null) {
                            leftSlot.showNormalIcon();
                        }
                        this.centerSlot.showFocusIcon();
                    } else if(position[0] <= getWidth() / 2){
                        dragX = position[0];
                        this.centerSlot.showNormalIcon();
                        leftSlot.showFocusIcon();
                    }
                } else {
                    float left = (getWidth() - this.centerSlot.getWidth()) / 2;
                    float right = left + this.centerSlot.getWidth();
                    if (left < dragX && dragX < right) {
                        this.centerSlot.showFocusIcon();
                    }
                }
                break;
            case 4:
                if (leftSlot != null) {
                    if (position[0] > getWidth() / 2) {
                        dragX = position[0];
                        if (leftSlot != null) {
                            leftSlot.showNormalIcon();
                        }
                        this.rightSlot.showFocusIcon();
                    } else if (position[0] <= getWidth() / 2) {
                        dragX = position[0];
                        this.rightSlot.showNormalIcon();
                        leftSlot.showFocusIcon();
                    }
                } else {
                    float left = (getWidth() - this.rightSlot.getWidth()) / 2;
                    float right = left + this.rightSlot.getWidth();
                    if (left < dragX && dragX < right) {
                        this.rightSlot.showFocusIcon();
                    }
                }
                break;
            case 5:
                if (leftSlot != null) {
                    leftSlot.showFocusIcon();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDragExit(UIDragObject d) {
        this.centerSlot.showNormalIcon();
        if (leftSlot != null) {
            leftSlot.showNormalIcon();
        }
        this.rightSlot.showNormalIcon();
    }

    @Override
    public boolean acceptDrop(UIDragObject d) {
        Context context = Gdx.cntx != null ? (Context) Gdx.cntx.getApplicationContext() : null;
        if(d.mDragInfo instanceof LQWidgetInfo) {
            return true;
        } else if(d.mDragInfo instanceof ShortcutItemInfo) {
            return  true;
        } else {
            return true;
        }
    }

    @Override
    public boolean needRemoveDragCell() {
        return removeDragCell;
    }

    @Override
    public void onDrop(UIDragObject d) {
        String packageName;
        // LQ widgets carry their package in a field; resolvePackageName has no branch for them and
        // would return null.
        if (d.mDragInfo instanceof LQWidgetInfo) {
            packageName = ((LQWidgetInfo) d.mDragInfo).packageName;
        } else {
            packageName = resolvePackageName(d.mDragInfo);
        }

        float[] position = getDragPosition(d.mDragView, null);
        switch (status) {
            case 2:
                // Thirds again: with width 720, x 500 is above 480 and goes to the right slot.
                if (position[0] <= getWidth() / 3) {
                    removeDragCell = false;
                    if (leftSlot != null) {
                        leftSlot.onDrop(d, packageName);
                    }
                } else if (position[0] <= getWidth() * 2 / 3) {
                    removeDragCell = true;
                    this.centerSlot.onDrop(d, packageName);
                } else {
                    removeDragCell = false;
                    this.rightSlot.onDropped(d, packageName);
                }
                break;
            // Status 1 sends every drop to the centre slot, whatever the x.
            case 1:
                removeDragCell = true;
                this.centerSlot.onDrop(d, packageName);
                break;
            case 4:
                // Without a left slot the uninstall strip spans the bar, as onDragOver focuses it.
                if (leftSlot == null || position[0] > getWidth() / 2) {
                    removeDragCell = false;
                    this.rightSlot.onDropped(d, packageName);
                } else if (position[0] <= getWidth() / 2) {
                    removeDragCell = false;
                    if (leftSlot != null) {
                        leftSlot.onDrop(d, packageName);
                    }
                }
                break;
            case 5:
                removeDragCell = false;
                if (leftSlot != null) {
                    leftSlot.onDrop(d, packageName);
                }
                break;
            // More than half the width goes to the centre slot and sets removeDragCell; half or
            // less goes to the left slot.
            case 3:
                if (position[0] > getWidth() / 2) {
                    removeDragCell = true;
                    this.centerSlot.onDrop(d, packageName);
                } else if (position[0] <= getWidth() / 2){
                    removeDragCell = false;
                    if (leftSlot != null) {
                        leftSlot.onDrop(d, packageName);
                    }
                }
                break;
            // Folders go to no slot; only the flag is cleared.
            case 6:
                removeDragCell = false;
                break;
            // Status 0 changes nothing, so removeDragCell keeps whatever the last drop set.
            default:
                break;
        }
    }

    @Override
    public void onFlingToDelete(UIDragObject d, Vector2 velocity) {
        onDrop(d);
    }

    /**
     * This and the following overrides only delegate to the base class.
     */
    @Override
    public boolean isAllAppsApplication(UIDragSource source, Object dragInfo) {
        return super.isAllAppsApplication(source, dragInfo);
    }

    @Override
    public boolean isAllAppsWidget(UIDragSource source, Object dragInfo) {
        return super.isAllAppsWidget(source, dragInfo);
    }

    @Override
    public boolean isDragSourceWorkspaceOrFolder(UIDragObject dragObject) {
        return super.isDragSourceWorkspaceOrFolder(dragObject);
    }

    @Override
    public boolean isWorkspaceOrFolderApplication(UIDragObject dragObject) {
        return super.isWorkspaceOrFolderApplication(dragObject);
    }

    @Override
    public boolean isWorkspaceOrFolderWidget(UIDragObject dragObject) {
        return super.isWorkspaceOrFolderWidget(dragObject);
    }

    @Override
    public boolean isWorkspaceOrFolderLQWidget(UIDragObject dragObject) {
        return super.isWorkspaceOrFolderLQWidget(dragObject);
    }

    @Override
    public boolean isWorkspaceFolder(UIDragObject dragObject) {
        return super.isWorkspaceFolder(dragObject);
    }

    public LFDropTargetCallback getDropTargetCallback() {
        return mDropTargetCallback;
    }

    /**
     * Reads the last touch point from the drag view's parent, which must be a ScrollDragLayer or
     * the cast throws ClassCastException. Fills result when one is passed, otherwise a new
     * two-element array, with x then y.
     */
    private float[] getDragPosition(UINode dragView, float[] result) {
        float[] resultA = result == null ? new float[2] : result;
        ScrollDragLayer layer = (ScrollDragLayer) dragView.getParentNode();
        resultA[0] = layer.getLastTouchX();
        resultA[1] = layer.getLastTouchY();
        return resultA;
    }

    /**
     * Returns the package for applications, shortcuts, app widgets and component items, and null
     * for any other type or when the needed ComponentName is missing. A shortcut prefers its
     * intent's explicit package and falls back to its component name.
     */
    private String resolvePackageName(Object object) {
        if (object instanceof ApplicationInfo2) {
            ApplicationInfo2 info = (ApplicationInfo2) object;
            ComponentName componentName = info.getComponentName();
            if (componentName != null)
                return componentName.getPackageName();
        } else if (object instanceof ShortcutItemInfo) {
            ShortcutItemInfo info = (ShortcutItemInfo) object;
            if (info.intent != null && info.intent.getPackage() != null) {
                return info.intent.getPackage();
            } else {
                ComponentName componentName = info.getComponentName();
                if (componentName != null)
                    return componentName.getPackageName();
            }
        } else if (object instanceof AppWidgetItemInfo) {
            AppWidgetItemInfo info = (AppWidgetItemInfo) object;
            ComponentName componentName = info.providerName;
            if (componentName != null)
                return componentName.getPackageName();
        } else if (object instanceof ComponentItemInfo) {
            ComponentItemInfo info = (ComponentItemInfo) object;
            ComponentName componentName = info.componentName;
            if (componentName != null)
                return componentName.getPackageName();
        }
        return null;
    }

    /**
     * Both factories pass this bar to the slot they build.
     */
    private UninstallDropTarget createRightSlot() {
        return new FolderUninstallDropTarget(this);
    }

    private DeleteDropTarget createCenterSlot() {
        return new DeleteDropTarget2(this);
    }

    /**
     * Builds the sprite at most once. A null or empty path, or a null texture from the resource
     * manager, leaves background null, and the later background steps then do nothing.
     */
    private void createBackground() {
        if (background == null && backgroundPath != null && !backgroundPath.equals("")) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            Texture texture = resourceManager.getTexture(backgroundPath);
            if (texture != null) {
                background = new UISprite(texture);
            }
        }
    }

    /**
     * Removing the sprite first lets this run again after a resize without adding it twice. It is
     * sized to the bar, placed at the bar's midpoint and added at z -1 so the slots draw over it.
     */
    private void layoutBackground() {
        if (background != null) {
            background.removeFromParent();
            background.setSize(getWidth(), getHeight());
            background.setPosition(getWidth() / 2f, getHeight() / 2f);
            addChild(background, -1);
        }
    }

    /**
     * The attach helpers skip null slots; the constructor calls them once, and setStatus handles
     * all later attaching.
     */
    private void attachRightSlot() {
        if (rightSlot != null) {
            addChild(rightSlot);
        }
    }

    private void attachCenterSlot() {
        if (centerSlot != null) {
            addChild(centerSlot);
        }
    }

    private void attachLeftSlot() {
        if (leftSlot != null) {
            addChild(leftSlot);
        }
    }
}
