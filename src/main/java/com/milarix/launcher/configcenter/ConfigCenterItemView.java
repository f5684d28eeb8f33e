/*
 * Grid item for the theme center that can show a selection overlay and a "new" badge, both hidden
 * at first. initSelectedEffect and addNewSign each create their overlay once. setSelected,
 * clearState and setNewSignVisible only toggle visibility, and do nothing if the overlay was never
 * created.
 */
package com.milarix.launcher.configcenter;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.nodes.EditableItemView;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.uiengine.nodes.UISprite;

/**
 * 
 * 桌面设置-主题中心-图片显示
 * 
 */
public class ConfigCenterItemView extends EditableItemView {
	
	// 图片资源选中贴图
	protected UISprite selectedSprite;
	// new Sign
	private UISprite newSignSprite;
	
	public void setIconState(IconStateModel stateModel) {
	
	}
	
	/**
	 * 初始化选中贴图
	 * 
	 * @param cellWidth
	 * @param cellHeight
	 * @param width
	 * @param height
	 */
	public void initSelectedEffect(int cellWidth, int cellHeight, int width, int height) {
		// A zero width or height skips the overlay, which leaves setSelected a no-op.
		if (width == 0 || height == 0) {
			return;
		}
		
		EFResourceManager resManager = EFResourceManager.getInstance();
		
		Texture selectedTexture;
		// The masked texture is cached under one shared name, so the first item to reach this
		// point fixes the mask size for every later item, whatever width and height those items
		// pass.
		if (resManager.hasTexture("theme_effect_selected")) {
			selectedTexture = resManager.getTexture("theme_effect_selected");
		} else {
			Bitmap bitmap = resManager.getBitmap("theme_effect_selected", null);
			Bitmap maskSelected = IconMaskManager.getInstance().applyMask(bitmap, width, height);
			selectedTexture = resManager.updateTexture("theme_effect_selected", maskSelected);
		}
		
		// A handle of 0 means no GL texture object exists, so no overlay is added.
		if (selectedTexture != null && selectedTexture.getTextureObjectHandle() > 0) {
			selectedSprite = new UISprite(selectedTexture);
			
			selectedSprite.setSize(width, height);
			selectedSprite.ignoreAnchorPointForPosition(true);
			selectedSprite.setPosition(0, 0);
			selectedSprite.setVisible(false);
			
			addChild(selectedSprite);
		}
	}

	/**
	 * 
	 * 增加new Sign
	 * 
	 */
	protected void addNewSign(IconStateModel stateModel) {
		if (null != stateModel) {
			Texture newSignTexture = EFResourceManager.getInstance().getTexture(stateModel.mNewSignView);
			if (null != newSignTexture) {
				newSignSprite = new UISprite(newSignTexture);
				// Places the badge offset by half its own size from the item's top-right corner.
				newSignSprite.setPosition(getWidth() - newSignSprite.getWidth() / 2,
						getHeight() - newSignSprite.getHeight() / 2);
				newSignSprite.setVisible(false);
				addChild(newSignSprite);
			}
		}
	}
	
	public void setSelected(boolean selected) {
		if (selectedSprite != null) {
			selectedSprite.setVisible(selected);
		}
	}
	
	@Override
	public void clearState() {
		if (selectedSprite != null) {
			selectedSprite.setVisible(false);
		}
	}
	
	/**
	 * 显示与隐藏new Sign
	 * 
	 * @param visible
	 */
	public void setNewSignVisible(boolean visible) {
		if (newSignSprite != null) {
			newSignSprite.setVisible(visible);
		}
	}
}
