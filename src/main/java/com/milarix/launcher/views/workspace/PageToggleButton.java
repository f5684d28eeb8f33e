/*
 * Shows a full-width strip just below the status bar holding one of two page icons, and reports
 * taps that land in a central band to a PageToggleListener. The constructor sizes the strip and
 * icon from resource dimensions, loads both icon textures and installs the tap handler. The strip
 * stays hidden and ignores touch until start2 is called, and hide undoes that. setHomePage swaps
 * the icon only while the strip is visible.
 */
package com.milarix.launcher.views.workspace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

import lf.launcher.R;

public class PageToggleButton extends UIView {
	
	private UITexture homePageTexture = null;
	private UITexture otherPageTexture = null;
	
	private float leftBound = 0f;
	private float rightBound = 0f;
	
	private UISprite pageIcon = null;
	
	public PageToggleButton(final PageToggleListener onClickListener) {
		// Without a context the constructor stops here, leaving pageIcon and both textures null.
		if (null == Gdx.cntx) {
			return;
		}
		
		final Context context = (Context)Gdx.cntx.getApplicationContext();
		final Resources res = context.getResources();
		float viewWidth = Gdx.graphics.getWidth();
		float viewHeight = res.getDimension(R.dimen.mi_home_button_height);
		float imgWidth = res.getDimension(R.dimen.mi_home_button_img_width);
		float imgHeight = res.getDimension(R.dimen.mi_home_button_img_height);
		// The tap band is five icon widths wide and centred, so a 1080-wide view with 60-wide
		// icons gives a 300-wide band from 390 to 690.
		float imgAreaWidth = imgWidth * 5;
		leftBound = (viewWidth - imgAreaWidth) / 2;
		rightBound = leftBound + imgAreaWidth;
		
		// Screen height minus status bar height minus the strip's own height puts the strip
		// directly beneath the status bar.
		float posY = Gdx.graphics.getHeight() - SystemBarPrefs.getStatusBarHeight(context, -1) - viewHeight;
		setSize(viewWidth, viewHeight);
		setOrigin(viewWidth / 2f, viewHeight / 2f);
		ignoreAnchorPointForPosition(true);
		setY(posY);
		setVisible(false);
		 
		pageIcon = new UISprite();
		pageIcon.ignoreAnchorPointForPosition(true);
		pageIcon.setSize(imgWidth, imgHeight);
		pageIcon.setPosition((viewWidth - imgWidth) / 2f, (viewHeight - imgHeight) / 2f);
		addChild(pageIcon);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.mi_home_button_home_page);
		// The bitmap's hash code serves as the texture key, and retain adds a reference to the
		// returned texture.
		homePageTexture = (UITexture)EFResourceManager.getInstance().updateIconTexture(bm.hashCode() + "", bm);
		homePageTexture.retain();
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.mi_home_button_other_page);
		otherPageTexture = (UITexture)EFResourceManager.getInstance().updateIconTexture(bm.hashCode() + "", bm);
		otherPageTexture.retain();
		
		addListener(new UIGestureAdapter() {
			@Override
			public void onTap(UIInputEvent event, float screenX, float screenY, int count, int button) {
				// Only the x coordinate is tested and both bounds are exclusive, so a tap exactly
				// on an edge is ignored.
				if (leftBound < screenX && screenX < rightBound) {
					onClickListener.onClick();
				}
			}
		});
	}
	
	public void start2() {
		setVisible(true);
		enableTouch();
	}
	
	public void hide() {
		disableTouch();
		setVisible(false);
	}
	
	public void setHomePage(boolean isHomePage) {
		// While hidden the call does nothing, so the icon keeps its previous texture, or none
		// before the first visible call.
		if (isVisible()) {
			if (isHomePage) {
				homePageTexture.retain();
				pageIcon.setTexture(homePageTexture);
			} else {
				otherPageTexture.retain();
				pageIcon.setTexture(otherPageTexture);
			}
		}
	}
	
	public static interface PageToggleListener {
		void onClick();
	}


}
