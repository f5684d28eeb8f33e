/*
 * A touchable, center-anchored view that wraps one child node and carries an integer id plus the
 * expanded offset (finalX, finalY) that UIPathMenu computes and animates items toward. Copies made
 * through copyWithZone keep the id and offset, which the menu relies on when it clones a clicked
 * item.
 */
package com.milarix.uiengine.widgets.pathmenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

/**
 * A satellite item of a {@link UIPathMenu}, identified by an id.
 */
public class UIPathMenuItem extends UIView {

	private float finalX;
	private float finalY;
    private int id;
    
    /**
     * Used by copyWithZone, which fills in the fields afterwards.
     */
    protected UIPathMenuItem() {
    }
    
    public UIPathMenuItem(int id, TextureRegion region) {
    	this(id, new UISprite(region));
    }
    
    public UIPathMenuItem(int id, TextureRegion region, float width, float height) {
    	this(id, new UISprite(region));
    	// The new size goes to the sprite only; this item keeps the size it took from the sprite
    	// before the change.
    	getFirstChild().setSize(width, height);
    }
    
    public UIPathMenuItem(int id, UINode childNode) {
    	super();
    	this.id = id;
    	
    	setSize(childNode.getWidth(), childNode.getHeight());
        ignoreAnchorPointForPosition(false);
        setAnchorPoint(.5f, .5f);
        enableTouch();
        
        if (childNode.isIgnoreAnchorPointForPosition()) {
        	childNode.setPosition(0, 0);
        } else {
        	childNode.setPosition(childNode.getOriginX(), childNode.getOriginY());
        }
        addChild(childNode);
    }

    @Override
    public Object copyWithZone(UIZone pZone) {
    	UIPathMenuItem mCopyObject;
    	// When a subclass copy is in progress, the zone already holds the target object; otherwise
    	// a fresh item and zone are made before the base copy fills in the inherited state.
    	if (pZone != null && pZone.mCopyObject != null) {
    		mCopyObject = (UIPathMenuItem) pZone.mCopyObject;
    	} else {
    		mCopyObject = new UIPathMenuItem();
    		pZone = new UIZone(mCopyObject);
    	}
    	super.copyWithZone(pZone);
    	
		mCopyObject.id = this.id;
		mCopyObject.finalX = this.finalX;
		mCopyObject.finalY = this.finalY;
    	
    	return mCopyObject;
    }
    
	public float getFinalX() {
		return finalX;
	}
	
	public float getFinalY() {
		return finalY;
	}
	
	public int getId() {
		return id;
	}
	
	public void setFinalX(float finalX) {
		this.finalX = finalX;
	}

	public void setFinalY(float finalY) {
		this.finalY = finalY;
	}

	public void setId(int id) {
		this.id = id;
	}
}
