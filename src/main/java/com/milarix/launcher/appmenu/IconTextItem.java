/*
 * Pairs an icon sprite and a text sprite side by side over a background sprite and sizes itself to
 * fit them. arrangeChildren puts the icon at either end and moves the anchor to the icon's center,
 * so scaling pivots on the icon.
 */
package com.milarix.launcher.appmenu;

import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class IconTextItem extends UIView implements UIClickListener{
	public UISprite icon;
	public final UISprite text;
	public final UISprite background;
	private float spacing;
	
	public IconTextItem(UISprite icon,UISprite text,UISprite bg,float spcing){
		mIgnoreAnchorPointForPosition = false;
		this.icon = icon;
		this.text = text;
		this.background = bg;
		this.spacing = spcing;
		setAnchorPointY(0.5f);
		// Runs before the children are added; align 0 puts the icon on the left.
		arrangeChildren(0);
		this.icon.setTag(2);
		addChild(bg);
		addChild(this.icon);
		addChild(this.text);
		setOnClickListener(this);
		this.enableTouch();
	}
	
	/**
	 * Align 0 puts the icon at the left edge and the text flush right, and 1 mirrors that; any
	 * other value only resizes and centers vertically. Children are positioned by their centers;
	 * e.g. icon 48, text 100 and spacing 12 give width 160, icon x 24, text x 110 and anchor x
	 * 0.15 before alignToPixel.
	 */
	public void arrangeChildren(int align){
		//step 1:update the size
		updateSize();
		
		//step 2:update the position of the elements
		float y = AppMenuView.alignToPixel(getHeight()/2);
		icon.setY(y);
		text.setY(y);
		background.setY(y);
		
		if(align == 0){
			icon.setX(AppMenuView.alignToPixel(icon.getWidth()/2));
			text.setX(AppMenuView.alignToPixel(getWidth() - text.getWidth()/2));
			background.setX(icon.getX());
			setAnchorPointX(icon.getX()/getWidth());
		}else if(align == 1){
			icon.setX(AppMenuView.alignToPixel(getWidth() - icon.getWidth()/2));
			text.setX(AppMenuView.alignToPixel(text.getWidth()/2));
			background.setX(icon.getX());
			setAnchorPointX(icon.getX()/getWidth());
		}
	}
	
	@Override
	public void onClick(UIView view, UIInputEvent event) {
	}
	
	private void updateSize(){
		// Width counts the spacing once, between icon and text; height is the taller of the two.
		float width = icon.getWidth()+text.getWidth()+spacing;
		float height = icon.getHeight()>text.getHeight() ? icon.getHeight():text.getHeight();
		setSize(width,height);
	}
}
