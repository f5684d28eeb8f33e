/*
 * A tile for one half of the folder drop bar: an icon and a title label centred together
 * horizontally and vertically, over a translucent background that is hidden until showBackground
 * is called. titleId records the current title, so setTitle only rebuilds the label when the id
 * changes, and -1 hides the whole tile. The label's font size comes from the English or Chinese
 * size, depending on the language resource.
 */
package com.milarix.launcher.views.folder.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

/**
 * 顶部针对“删除/卸载”、“拖到桌面”的UI和功能组件
 */
public class FolderDropItem extends UIView {


	
	private UITextLabelTTF titleLabel=null;
	private UISprite iconSprite=null;
	private UIColorView background=null;
	private float fontSpace=0;
	private float fontSizeEn=0;
	private float fontSizeCn=0;
	/**
	 * -1 means hidden or cleared; any other value is the string resource currently shown.
	 */
	private int titleId=0;
	
	public FolderDropItem(int iconId, int titleId, float width, float height, float fontSpace, float jpsx, float jpsy, float fontSizeEn, float fontSizeCn) {
		if(Gdx.cntx == null) {return;}
		// This runs before the children exist, which is why the setSize override returns early
		// when they are null.
		setSize(width, height);
		ignoreAnchorPointForPosition(true);
		
		Context context = (Context) Gdx.cntx.getApplicationContext();
		Resources res = context.getResources();
		
		String title = res.getString(titleId);
		
		Bitmap bitmap = BitmapFactory.decodeResource(res, iconId);
		// The texture is cached under the bitmap's hash code as its key.
		Texture texture = EFResourceManager.getInstance().updateIconTexture(String.valueOf(bitmap.hashCode()), bitmap);
		
		this.fontSpace = fontSpace;
		this.titleId = titleId;
		this.fontSizeEn = fontSizeEn;
		this.fontSizeCn = fontSizeCn;
		
		background = new UIColorView(Color.WHITE);
		background.setOpacity(0.1f);
		background.setSize(width, height);
		
		iconSprite = new UISprite(texture);
		// 先设置缩放比例
		iconSprite.setScale(jpsx, jpsy);
		// 再设置描点
		iconSprite.ignoreAnchorPointForPosition(true);
		
		LFIconManager iconManger = LFIconManager.getInstance();
		String textStyle=iconManger.getTextStyle();
		
		// Chinese locales get fontSizeCn and all others get fontSizeEn, the same rule setTitle
		// uses.
		titleLabel=new UITextLabelTTF(title, textStyle, !isChineseLocale(context) ? fontSizeEn : fontSizeCn);
		titleLabel.ignoreAnchorPointForPosition(true);
		
		
		addChild(background);
		background.setPosition(0, 0);
		background.setVisible(false);
		
		// Centres icon, gap and title as one block. Example: width 540, icon 60, title 200 and gap
		// 20 give x = 130, so the title starts at 210.
		float x = (width - iconSprite.getWidth() - titleLabel.getWidth() - fontSpace) / 2;
		addChild(iconSprite);
		iconSprite.setPosition(x, (height - iconSprite.getHeight()) / 2);
		
		addChild(titleLabel);
		titleLabel.setPosition(x + iconSprite.getWidth() + fontSpace, (height - titleLabel.getHeight()) / 2);
		
		
	}
	
	public UITextLabelTTF getTitleLabel() {
		return titleLabel;
	}
	
	/**
	 * Compares the language string resource with "zh".
	 */
	private boolean isChineseLocale(Context context) {
		return context.getString(R.string.language).equals("zh");
	}
	
	/**
	 * 设置标题；titleId为-1时隐藏该组件
	 */
	public void setTitle(final int titleId) {
		
		if(this.titleId!=titleId){
			
			if(Gdx.cntx == null) {return;}
			this.titleId=titleId;
			
			if(titleId==-1){
				setVisible(false);
				return ;
			}
			
			
			Context context = (Context) Gdx.cntx.getApplicationContext();
			Resources res=context.getResources();
			
			String title = res.getString(titleId);
			// The font size is reapplied before the text so the width used below matches the new
			// string.
			titleLabel.setFontSize(isChineseLocale(context) ? fontSizeCn : fontSizeEn);
			titleLabel.setString(title);
			
	
			float x = (getWidth() - iconSprite.getWidth() - titleLabel.getWidth() - fontSpace) / 2;
			iconSprite.setPosition(x, (getHeight() - iconSprite.getHeight()) / 2);
			titleLabel.setPosition(x + iconSprite.getWidth() + fontSpace, (getHeight() - titleLabel.getHeight()) / 2);
			setVisible(true);
		}
	}
	
	public void showBackground() {
		if(!background.isVisible()) {
			background.setVisible(true);
		}
	}
	
	public void hideBackground() {
		if(background.isVisible()) {
			background.setVisible(false);
		}
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public void clearTitle(){
		titleId=-1;
	}
	
	public void setBackgroundColor(Color color) {
		// Colours are compared by reference; white also resets the opacity to 0.1, while other
		// colours keep the current opacity.
		if(background.getColor() != color) {
			background.setColor(color);
		}
		if(color == Color.WHITE) {
			background.setOpacity(0.1f);
		}
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		
		if(background == null || iconSprite == null || titleLabel == null) {
			return;
		}
		
		background.setSize(width, height);
		// Re-centres the icon and title when the bar gives the tile a new width, for example full
		// width when delete is hidden.
		float x = (getWidth() - iconSprite.getWidth() - titleLabel.getWidth() - fontSpace) / 2;
		iconSprite.setPosition(x, (getHeight() - iconSprite.getHeight()) / 2);
		titleLabel.setPosition(x + iconSprite.getWidth() + fontSpace, (getHeight() - titleLabel.getHeight()) / 2);
	}
	

}
