/*
 * Menu item whose visual is a single label node. It sizes itself to the label, zooms to 1.2 times
 * its resting scale while selected, and recolors the label while disabled. The zoom runs as a
 * 0.1-second scale action named "zoom", so selected, unselected and activate can find and replace
 * it. getString and setString cast the label to UILabelProtocol, so those calls need a label that
 * implements it.
 */
package com.milarix.uiengine.widgets.menuview;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.menuview.UIMenu.UIMenuClickListener;
import com.milarix.uiengine.widgets.textlabels.UILabelProtocol;

/**
 * UIMenuItemLabel
 * 
 */
public class UIMenuItemLabel extends UIMenuItem
{
    protected static final String ZOOM_ACTION_NAME = "zoom";
    
    protected UINode mLabel;
    protected float mOriginalScale;
    protected Color mDisabledColor;
    protected Color mColorBackup;

    /** 
     * 使用标签对象构造一个菜单项对象。
     * @param label 文件标签的item对象
     */
    public UIMenuItemLabel(UINode label)
    {
    	this(label, null);
    }
    
    /** 
     * 根据回调函数构造一个带有标签的item对象。
     * @param label 文件标签item对象
     * @param clickListener 回调函数
     */
    public UIMenuItemLabel(UINode label, UIMenuClickListener clickListener)
    {
    	super(clickListener);
    	// The current scale is taken as the resting scale that the zoom starts from and returns
    	// to.
    	mOriginalScale = getScale();
    	mDisabledColor = new Color();
    	mColorBackup = new Color();
    	// The default disabled color is opaque mid-gray.
    	setDisabledColor(.5f, .5f, .5f, 1);
    	setLabel(label);
    }
    
    @Override
    public void activate()
    {
        if (mEnabled)
        {
            // Activation stops any zoom and snaps back to the resting scale before the listener
            // runs.
            stopAllActions();
            setScale(mOriginalScale);
            super.activate();
        }
    }

    @Override
    public void dispose()
    {
    	mDisabledColor = null;
		mColorBackup = null;
    	mLabel = null;
    	super.dispose();
    }

    /** 获取label在disable状态下的颜色 */
    public Color getDisabledColor()
    {
    	return mDisabledColor;
    }

    public UINode getLabel()
    {
    	return mLabel;
    }
    
    public void setLabel(UINode label)
    {
    	// The label is placed at the origin with a bottom-left anchor, so it covers the item's
    	// box, and the item takes the label's size. The old label is removed after the new one is
    	// added.
    	if (label != null)
    	{
    		addChild(label);
    		label.setPosition(0, 0);
    		label.setAnchorPoint(0, 0);
    		setSize(label.getWidth(), label.getHeight());
    	}
    	if (mLabel != null)
    	{
    		removeChild(mLabel, true);
    	}
    	mLabel = label;
    }

    /*
     * 获取标签的字符串
     */
    public String getString()
    {
        return mLabel == null ? null : ((UILabelProtocol)(mLabel)).getString();
    }
    
    public void setString(String label)
    {
    	if (mLabel != null)
    	{
    		((UILabelProtocol)(mLabel)).setString(label);
    		// The item is resized after a text change because the label's size can change with its
    		// text.
    		setSize(mLabel.getWidth(), mLabel.getHeight());
    	}
    }
    
    @Override
    public void selected()
    {
        // 设置选中状态
        if (mEnabled)
        {
        	super.selected();
        	
            // 将自身放大1.2倍
            UIAction zoomAction = getActionByName(ZOOM_ACTION_NAME);
            // If a zoom is running, the resting scale is kept, because reading getScale
            // mid-animation would capture a partly zoomed value. With a resting scale of 1,
            // reselecting at 1.1 still targets 1.2 and not 1.32.
            if (zoomAction != null)
            {
            	stopAction(zoomAction);
            }
            else
            {
                mOriginalScale = getScale();
            }

            zoomAction = UIScaleToAction.obtain(0.1f, mOriginalScale * 1.2f);
            zoomAction.setName(ZOOM_ACTION_NAME);
            runAction(zoomAction);
        }
    }

    @Override
    public void unselected()
    {
        // 选中状态反选 
        if (mEnabled)
        {
        	super.unselected();
        	stopActionByName(ZOOM_ACTION_NAME);
            // The item scales back to the resting scale over 0.1 seconds, replacing any zoom in
            // progress.
            UIAction zoomAction = UIScaleToAction.obtain(0.1f, mOriginalScale);
            zoomAction.setName(ZOOM_ACTION_NAME);
            runAction(zoomAction);
        }
    }
    
    public void setDisabledColor(float r, float g, float b, float a)
    {
    	mDisabledColor.set(r, g, b, a);
    }
    
    public void setDisabledColor(Color color)
    {
    	mDisabledColor.set(color);
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
    	// Colors change only on a real transition, so disabling twice cannot overwrite the
    	// backed-up label color with the disabled color.
    	if (mEnabled != enabled)
    	{
    		if (!enabled)
    		{
    			mColorBackup.set(mLabel.getColor());
    			mLabel.setColor(mDisabledColor);
    		}
    		else
    		{
    			mLabel.setColor(mColorBackup);
    		}
    	}
    	super.setEnabled(enabled);
    }
}
