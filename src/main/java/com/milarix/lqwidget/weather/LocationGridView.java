/*
 * Builds a scrollable grid of city buttons for picking a weather location. notifyStringDataChanged
 * makes one button per City from the list given to setList, routes each button's click to the
 * grid's item listener with the City as payload, then calls onMesureView and onLayoutView.
 * onMesureView sizes the container to the rows and hands it to the scroll view.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcherframework.views.LFButton;
import com.milarix.launcherframework.views.LFGridView;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.melrelix.livesdk.modules.weather.model.City;

import java.util.ArrayList;

public class LocationGridView extends LFGridView<City> {
	/**
	 * These margins and paddings are scaled by screen density when the class loads, so
	 * Gdx.graphics must already exist by then.
	 */
	public static final float LEFT_MARGIN = 10*Gdx.graphics.getDensity();
	public static final float RIGHT_MARGIN = 10*Gdx.graphics.getDensity();
	private static final float ITEM_TOPPADDING = 5*Gdx.graphics.getDensity();
	private static final float ITEM_BOTTOMPADDING = 5*Gdx.graphics.getDensity();
	private static final float ITEM_RIGHTPADDING = 6*Gdx.graphics.getDensity();
	private static final float ITEM_LEFTPADDING = 6*Gdx.graphics.getDensity();
	private LQParseWidgetInfo mInfo = null;
	private float mFontSize;
	
	public LocationGridView(LQParseWidgetInfo info, float fontSize,
			float sModelWidth, float sModelHeight) {
		super(sModelWidth, sModelHeight);
		mInfo = info;
		mFontSize = fontSize;
	}
	
	/**
	 * Keeps the container and scroll view the same size as the grid; the null checks let this run
	 * before either of them exists.
	 */
	@Override
	public void setSize (float width, float height) {
		super.setSize(width, height);
		if( mContainer != null)
			mContainer.setSize(width, height);
		if( mScrollView != null)
			mScrollView.setSize(width, height);
	}
	
	@Override
	public void notifyStringDataChanged() {
		if (mItemList == null) {
			throw new RuntimeException("please call setList method first!");
		}

		// Old views are detached and disposed before new ones are built, so repeated calls neither
		// leak nor duplicate buttons.
		mContainer.removeAllChildren();
		for (UINode view : mItemViewList) {
		    view.removeFromParent();
		    view.dispose();
        }
		mItemViewList.clear();

		int itemCount = mItemList.size();
		
		// Cities with no view are collected here and removed only after the loop, because removing
		// them inside it would shift the indexes being walked.
		ArrayList<City> invalids = new ArrayList<City>(1);
		
		for (int i = 0; i < itemCount; i++) {
			City t = mItemList.get(i);
			UIView view = getView(t, i);
			if( view == null) {
				invalids.add(t);
				continue;
            }
			view.enableTouch();
			view.setUserObject(t);
			// The listener reads the City back from the clicked node's user object, which is set
			// just above.
			view.setOnClickCaptureListener(new UIClickAdapter() {
			    @Override
			    public void onClick(UIView nodeSprite, UIInputEvent event) {
			        if (mOnItemClickListener != null) {
			            mOnItemClickListener.onItemClick(nodeSprite.getUserObject());
			        }
			    }
			});

			mContainer.addChild(view);
			mItemViewList.add(view);
		}
		
		mItemList.removeAll(invalids);
		
		onMesureView();
		onLayoutView();
		
	}
	
	@Override
	protected void onMesureView() {
		float totalHeight = 0;
		for (int i = 0; i < mItemViewList.size(); i++) {
			UIView view = mItemViewList.get(i);
			// Only the first item of each row adds height. With 7 items and 3 columns, items 0, 3
			// and 6 count, giving three rows. mColumns must be nonzero, or the modulo throws
			// ArithmeticException.
			if( i%mColumns == 0) {
				totalHeight += view.getHeight() + mItemTopMargin + mItemBottomMargin;
			}
		}

		// Detaching first means the container has no parent when it is added to the scroll view
		// again.
		if (mContainer.getParentNode() != null) {
			mContainer.removeFromParent();
		}

		mContainer.setSize(getWidth(), totalHeight);

		mScrollView.addScrollableChild(mContainer);
		mScrollView.updateThumb();
	}
	
	@Override
	protected UIView getView(City city, int i) {
		String cityName = city.getCityName();
		Texture background = EFResourceManager.getInstance().getTexture(WeatherConstant.PIC_BACKGROUND);
		
		UINineSprite mUINineSprite = new UINineSprite(background, 10, 10, 10, 10);
		
		// Names over 10 characters keep 9 and gain "...", so an 11-character name becomes 12
		// characters long. A 10-character name is kept whole, and a null name is passed on as is.
		if(cityName != null && cityName.length() > 10 ){
			cityName = cityName.substring(0, 9) + "...";
		}
		LFButton button = new LFButton(cityName, mFontSize, null, mUINineSprite);
		
		button.setPadding(ITEM_TOPPADDING, ITEM_BOTTOMPADDING, ITEM_RIGHTPADDING, ITEM_LEFTPADDING);
		button.setUserObject(city);
		button.enableTouch();
		button.ignoreAnchorPointForPosition(false);
		button.setAnchorPoint(0.5f, 0.5f);
		return button;
	}
	
}
