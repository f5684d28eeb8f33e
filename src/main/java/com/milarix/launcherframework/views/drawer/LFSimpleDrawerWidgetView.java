/*
 * Builds a drawer cell for a widget that adds an optional background sprite to the base widget
 * view. The constructor passes layout values to the parent, turns the title background texture
 * into a named child sprite, and createWidgetUINode later sizes and places that sprite. Drag views
 * come from the Android widget preview bitmap, clones hide the background, and dispose releases
 * it.
 */
package com.milarix.launcherframework.views.drawer;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourcesUtils;
import com.milarix.launcherframework.utils.LFAndroidWidgetUtils;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

public class LFSimpleDrawerWidgetView extends LFDrawerWidgetView{

	public LFSimpleDrawerWidgetView(Texture widget, Texture widgetTitleBg, int widgetCellWidth, int widgetCellHeight,
            int widgetIconWidth, int widgetIconHeight, int widgetNameWidth, int widgetNameHeight, 
            float widgetTitleFontSize, float widgetSpanTitleFontSize, String widgetTitleColor, String widgetSpanTitleColor,
            String widgetNameAlign, int widgetNameGapV, int marginLeft, int marginRight, int marginTop, int marginBottom) {
		super(widget, widgetCellWidth, widgetCellHeight, widgetIconWidth, widgetIconHeight,
				widgetNameWidth, widgetNameHeight, widgetTitleFontSize, widgetSpanTitleFontSize, 
				widgetTitleColor, widgetSpanTitleColor, widgetNameAlign, widgetNameGapV, marginLeft, marginRight, marginTop, marginBottom);
		
		// Must run before initializeBackground, which attaches only what this step stored in
		// mBackground; a null texture leaves the view with no background.
		onCreateBackground(widgetTitleBg);
		
		initializeBackground();
	}
	
	@Override
	public UISprite createDragView() {
    	
    	// Falls back to an empty sprite when the item is not a widget provider, no context is
    	// available or no preview bitmap is produced, so callers never receive null.
    	if(mItemInfo instanceof WidgetProviderItemInfo){
    		
    		if(Gdx.cntx != null){
    			Context context = (Context)Gdx.cntx.getApplicationContext();
    			if (context != null) {
	    			Bitmap bitmap = LFAndroidWidgetUtils.getWidgetPreviewWithNoscale(context, 
	    					((WidgetProviderItemInfo)mItemInfo).providerInfo, mItemInfo.spanX, mItemInfo.spanY);
	    			if(bitmap!=null){
	    				return new UISprite(EFResourcesUtils.bitmapToUITexture(bitmap, true));
	    			}
    			}
    		}
    	}
    	return new UISprite();
    }
	
	@Override
	public UINode clone() {
		UINode simpleDrawerWidgetView = super.clone();
		// The name set in initializeBackground is how the copy's background is found; the copy
		// keeps it but hidden.
		if(simpleDrawerWidgetView.getChildByName(HS_DRAWER_WIDGET_VIEW_BG) != null) {
			simpleDrawerWidgetView.getChildByName(HS_DRAWER_WIDGET_VIEW_BG).setVisible(false);
		}
		return simpleDrawerWidgetView;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Clearing the field after disposal makes a second dispose call skip this block.
		if(mBackground != null && !mBackground.isDisposed()) {
			mBackground.removeFromParent();
			mBackground.dispose();
			mBackground = null;
		}
	}
	
	@Override
	public void createWidgetUINode() {
		super.createWidgetUINode();

		if(mBackground != null) {
			mBackground.ignoreAnchorPointForPosition(true);
			// The background fills the cell minus the margins and the name band, starting above
			// the name; for a 200x240 cell with margins of 10 and a name height of 40 it is
			// 180x180 placed at (10, 60).
			mBackground.setSize(mWidgetCellWidth - mWidgetNameMarginLeft - mWidgetNameMarginRight, mWidgetCellHeight
					- mWidgetNameMarginTop - mWidgetNameMarginBottom - mWidgetNameHeight);
			mBackground.setPosition(mWidgetNameMarginLeft, mWidgetNameMarginBottom + mWidgetNameHeight + mWidgetNameMarginTop);
		}
	}	

	private void onCreateBackground(Texture background) {
		// The old sprite is detached and disposed only after the field has been replaced.
		UINode temp = mBackground;
		mBackground = null;
		
		if (background != null) {
			mBackground = new UISprite(background);
		}
		
		if (temp != null) {
			temp.removeFromParent();
			temp.dispose();
		}
	}

	private void initializeBackground() {
		if(mBackground != null) {
			mBackground.setName(HS_DRAWER_WIDGET_VIEW_BG);
			mBackground.ignoreAnchorPointForPosition(true);
			addChild(mBackground, -1);
		}
	}
    
    public static final String HS_DRAWER_WIDGET_VIEW_BG = 	"HSDrawerWidgetView_bg";
    private UINode mBackground;
}
