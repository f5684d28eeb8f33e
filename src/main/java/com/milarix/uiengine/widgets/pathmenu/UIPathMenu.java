/*
 * A radial menu: a center view wraps the main button, and satellite items animate out to
 * precomputed offsets and back. addItems asks the degree provider for one angle per item, turns
 * each angle into an x/y offset at satelliteDistance through UIPathAnimationCreator, and parks the
 * items hidden at the center. Clicking the center, or calling expand or close, sets the animating
 * flag and runs openItems or closeItems, and the listener on the longest resulting animation
 * clears the flag and resizes the menu. While expanded, hit testing checks children directly, and
 * the spacing, distance and provider setters re-lay out every item.
 */
package com.milarix.uiengine.widgets.pathmenu;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Usually a opened path menu contains a main button in the center and several satellite menu items.
 */
public class UIPathMenu extends UIView implements UIClickListener {

    /**
     * Index order matches the angle array from the degree provider, and only the first item's size
     * feeds padding.
     */
    private List<UIPathMenuItem> items = new ArrayList<UIPathMenuItem>();
    /**
     * Its position is where items start and return to, and its size is the menu's closed size.
     */
    private UIView centerView;
    private UIPathItemClickedListener itemClickedListener;

    /**
     * compareAndSet on this flag makes expand, close and center taps ignore toggles until
     * animationEndListener clears it.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Flipped when an open or close animation starts, not when it ends, so it holds the target
     * state.
     */
    private boolean expanded;
    private float padding;

    private UIPathDegreeProvider degreeProvider = new UIPathDefaultDegreeProvider();
    
    private boolean closeItemsOnClick = true;
    private float totalSpacingDegree = 90;
    private float satelliteDistance = 200;
    private float expandDuration = 0.4f;

    /**
     * Runs on the click animation of a cloned item: at start it closes the menu and reports
     * onEventOccured, at stop onEventDeferred, both with the id of the action's original target.
     */
    protected UIAction.UIActionAdapter mItemClickAnimationListener = new UIAction.UIActionAdapter() {

        @Override
        public void onActionStart(UIAction action) {

            UIPathMenu.this.close();
            if (itemClickedListener != null) {
                int clickedItemId = ((UIPathMenuItem) action.getOriginalTarget()).getId();
                UIPathMenu.this.itemClickedListener.onEventOccured(clickedItemId);
            }
        }

        @Override
        public void onActionStop(UIAction action) {

            if (itemClickedListener != null) {
                int clickedItemId = ((UIPathMenuItem) action.getOriginalTarget()).getId();
                UIPathMenu.this.itemClickedListener.onEventDeferred(clickedItemId);
            }
        }};

    private UIAction.UIActionAdapter animationEndListener = new UIAction.UIActionAdapter() {

        @Override
        public void onActionStop(UIAction action) {

            // The flag is cleared before resizing so updateSize sees the new state and a new toggle
            // can start.
            animating.set(false);
            updateSize();
        }
    };

	/**
	 * The main button is wrapped by attachNode; items come later through addItems.
	 */
	public UIPathMenu(UINode mainButton) {
        super();
        attachNode(mainButton);
    }

    /**
     * Resizes this menu to fit its current expanded or closed state.
     */
    private void updateSize() {

        // With a 100x100 center, satelliteDistance 200 and a 50-wide first item, padding is 50 +
        // 40 = 90, so the expanded size is 390x390.
        if (items.size() > 0 && expanded) {
            updateRadius();
            setSize(centerView.getWidth() + satelliteDistance + padding, centerView.getHeight() + satelliteDistance + padding);
        } else {
            setSize(centerView.getWidth(), centerView.getHeight());
        }
    }

    /**
     * Anchored at its middle and placed at half its size, the center view's box spans from the
     * menu's origin to its own width and height; its click listener routes center taps to onClick.
     */
    private void attachNode(UINode mainButton) {

        centerView = new UIView();
        centerView.setSize(mainButton.getWidth(), mainButton.getHeight());
        centerView.ignoreAnchorPointForPosition(false);
        centerView.setAnchorPoint(.5f, .5f);
        centerView.setPosition(centerView.getWidth() * .5f, centerView.getHeight() * .5f);
        centerView.enableTouch();
        centerView.setOnClickListener(this);

        // Add to parent node.
        addChild(centerView, 1);

        // The button is placed at (0,0), or at its origin when its anchor affects positioning, so
        // it sits inside the wrapper.
        if (mainButton.isIgnoreAnchorPointForPosition()) {
            mainButton.setPosition(0, 0);
        } else {
            mainButton.setPosition(mainButton.getOriginX(), mainButton.getOriginY());
        }
        centerView.addChild(mainButton);

        enableTouch();
        setSize(centerView.getWidth(), centerView.getHeight());
    }
    
	private float[] computeDegrees(int numOfChildren) {
        return degreeProvider.getDegrees(numOfChildren, totalSpacingDegree);
    }

    /**
     * Only the first item's larger side plus a fifth of satelliteDistance is used; other item
     * sizes are not considered.
     */
    private void updateRadius() {
        float maxChildSize = 0;
        if (items.size() > 0) {
            maxChildSize = Math.max(items.get(0).getWidth(), items.get(0).getHeight());
        }

        padding = maxChildSize + satelliteDistance * 0.2f;
    }
    
    /**
     * Re-layout all added menu items.
     */
    private void relayoutItems() {
    	// Every item is removed and the same list re-added so addItems recomputes all angles and
    	// offsets with the current provider, spacing and distance; if the menu is expanded the
    	// items are then animated out to their new offsets.
    	if (items.size() > 0) {
            List<UIPathMenuItem> tmp = new ArrayList<UIPathMenuItem>(items);
            items.clear();
            for (UIPathMenuItem item : tmp) {
                removeChild(item);
            }
            addItems(tmp);
            if (expanded) {
                for (UIPathMenuItem item : items) {
                    item.runAction((UIActionInterval) UIPathAnimationCreator.createItemOutAnimation(item.getId(),
                            expandDuration, item.getFinalX(), item.getFinalY()));
                }
            }
        }
    }

    /**
     * Add path menu items in batch and compute their expanded positions around the main button.
     * @param inMenuItems items to add
     */
    public void addItems(List<UIPathMenuItem> inMenuItems) {

        // New items are appended before angles are computed, so the provider sees the total count
        // and every item, old or new, gets a fresh offset and is hidden and moved back to the
        // center.
        items.addAll(inMenuItems);
        float[] degrees = computeDegrees(items.size());
        int count = 0;
        for (UIPathMenuItem item : items) {
            float tx = UIPathAnimationCreator.getTranslateX(degrees[count], satelliteDistance);
            float ty = UIPathAnimationCreator.getTranslateY(degrees[count], satelliteDistance);
            item.setVisible(false);
            item.setFinalX(tx);
            item.setFinalY(ty);
            count++;
            item.setOnClickListener(this);
            item.setPosition(centerView.getX(), centerView.getY());
            // Items already in the menu are not attached as children again.
            if (inMenuItems.contains(item)) {
                addChild(item);
            }
        }
    }

    /**
     * Closes this menu unless an animation is already running.
     */
    public void close() {

        // Does nothing when already closed or while an animation runs.
        if (expanded && animating.compareAndSet(false, true)) {
            closeItems();
        }
    }

    /**
     * This will close all opened menu items.
     */
    protected void closeItems() {

        // Returns without touching animating; the callers here check expanded first, so the flag
        // they set is cleared by the end listener.
        if (!expanded) {
            return;
        }
        UIActionInterval mainAnimation = (UIActionInterval) UIPathAnimationCreator.createMainButtonInverseAnimation();
        centerView.runAction(mainAnimation);

        for (UIPathMenuItem item : items) {
            // Any running item action, such as an unfinished out animation, is stopped so only the
            // return animation moves the item.
            if (item.getNumberOfRunningActions() > 0) {
                item.stopAllActions();
            }
            UIActionInterval itemAnimation = (UIActionInterval) UIPathAnimationCreator.createItemInAnimation(item.getId(),
                    expandDuration, centerView.getX(), centerView.getY());
            item.runAction(itemAnimation);
            // The longest animation is tracked so the end listener fires only after everything has
            // finished; on a tie the earlier one is kept.
            if (mainAnimation.getDuration() < itemAnimation.getDuration()) {
                mainAnimation = itemAnimation;
            }
        }

        mainAnimation.addListener(animationEndListener);
        // Flipping now, at animation start, makes the next toggle go the opposite way.
        expanded = !expanded;
    }

    @Override
    public void dispose() {

        // After this the menu must not be used again, since onClick, hit and addItems dereference
        // the nulled fields.
        super.dispose();
        
        centerView = null;
        itemClickedListener = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        animating = null;
        degreeProvider = null;
        
        mItemClickAnimationListener = null;
        animationEndListener = null;
        
        tempVector = null;
        tempRect = null;
    }

    public void expand() {

        if (!expanded && animating.compareAndSet(false, true)) {
            openItems();
        }
    }
    
    /**
     * Reused by hit so no objects are allocated on each touch test.
     */
    private Vector2 tempVector = new Vector2();
    private Rectangle tempRect = new Rectangle();
    
    @Override
    public UIView hit(float x, float y, boolean touchable) {
    	// When expanded, children are tested from last to first so later-added ones win; only
    	// running, visible, touch-enabled views count, and a miss returns null without falling
    	// back to the base test.
    	if (expanded) {
    		Rectangle rect = tempRect;
    		Vector2 v = tempVector.set(x, y);
    		
    		ArrayList<UINode> children = getChildren();
    		int count = getChildrenCount();
    		UINode child;
    		for (int i = count - 1; i >= 0; --i) {
    			child = children.get(i);
    			if (child instanceof UIView && child.isRunning() && child.isVisible() && ((UIView) child).isTouchEnabled()) {
    				child.getBoundingBoxRelativeToParent(rect);
    				if (rect.contains(v.x, v.y)) {
    					return (UIView) child;
    				}
    			}
    		}
    		return null;
    	} else {
    		return super.hit(x, y, touchable);
    	}
    }

	@Override
	public void onClick(UIView target, UIInputEvent inputEvent) {
		if (target == centerView) {
			// Center taps go through the same animating guard as expand and close, so taps
			// arriving mid-animation are dropped.
			if (animating.compareAndSet(false, true)) {
                if (!expanded) {
                    openItems();
                } else {
                    closeItems();
                }
            }
		} else {
			// The tapped item is cloned with touch disabled and the click animation runs on the
			// clone, leaving the real item in place; the clone keeps the id through copyWithZone.
			if (closeItemsOnClick) {
                UIActionInterval itemClickAnimation = (UIActionInterval) UIPathAnimationCreator.createItemClickAnimation();
                itemClickAnimation.addListener(mItemClickAnimationListener);
                UIView clonedTarget = (UIView) target.clone();
                clonedTarget.disableTouch();
                addChild(clonedTarget);
                clonedTarget.runAction(itemClickAnimation);
            } else if (itemClickedListener != null) {
                int clickedItemId = ((UIPathMenuItem) target).getId();
                itemClickedListener.onEventOccured(clickedItemId);
            }
		}
	}

    /**
     * This will expand all menu items.
     */
    protected void openItems() {

        // Mirrors closeItems, animating each item from the center out to its final offset.
        if (expanded) {
            return;
        }
        UIActionInterval mainAnimation = (UIActionInterval) UIPathAnimationCreator.createMainButtonAnimation();
        centerView.runAction(mainAnimation);

        for (UIPathMenuItem item : items) {
            if (item.getNumberOfRunningActions() > 0) {
                item.stopAllActions();
            }
            UIActionInterval itemAnimation = (UIActionInterval) UIPathAnimationCreator.createItemOutAnimation(item.getId(),
                    expandDuration, item.getFinalX(), item.getFinalY());
            item.runAction(itemAnimation);
            if (mainAnimation.getDuration() < itemAnimation.getDuration()) {
                mainAnimation = itemAnimation;
            }
        }

        mainAnimation.addListener(animationEndListener);
        expanded = !expanded;
    }

    public void setCloseItemsOnClick(boolean closeItemsOnClick) {
		this.closeItemsOnClick = closeItemsOnClick;
	}

	/**
	 * Applies to animations created afterwards; running ones keep the duration they were built
	 * with.
	 */
	public void setExpandDuration(float in) {
        expandDuration = in;
    }
	
	/**
	 * Takes effect immediately by re-laying out the existing items.
	 */
	public void setGapDegreeProvider(UIPathDegreeProvider provider) {
    	this.degreeProvider = provider;
    	relayoutItems();
	}

    public void setOnItemClickedListener(UIPathItemClickedListener item) {
        itemClickedListener = item;
    }
    
    /**
     * Existing items get new offsets at the new distance right away.
     */
    public void setSatelliteDistance(float radius) {
        this.satelliteDistance = radius;
        relayoutItems();
    }
    
    /**
     * Existing items get new angles right away.
     */
    public void setTotalSpacingDegree(float totalSpacingDegree) {
		this.totalSpacingDegree = totalSpacingDegree;
		relayoutItems();
	}
}
