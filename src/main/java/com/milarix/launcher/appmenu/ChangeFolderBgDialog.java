/*
 * Builds a centred, initially hidden dialog with a nine-patch background, two AppMenuItemView
 * tiles (types 0 and 1), a divider line and a title, all sized from Android dimension resources.
 * The constructor does this only when Gdx.cntx exists, so the other methods rely on a dialog built
 * with a context. bindInfo binds both tiles to one item, brings fonts in line, places the tiles
 * and scales the dialog in, turning touch on when that ends. dismiss turns touch off, scales and
 * fades out, resets scale and opacity, then posts the caller's Runnable to the UI thread. Both
 * animations run on getParentNode(), so the dialog must be attached first, and hitTest reports
 * taps on the tiles to the ItemClickListener.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.action.MultiTransformAction;
import com.milarix.launcherframework.action.TransformInfo;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

public class ChangeFolderBgDialog extends UIView{
	
	/**
	 * Both margins are read once in the constructor and reused by start2 whenever the tiles are
	 * placed again.
	 */
	private float bottomMargin = 0.0f;
	private float sideMargin = 0.0f;

	private UINineSprite background = null;
	
	private AppMenuItemView leftItem = null;
	private AppMenuItemView rightItem = null;
	private UIColorView divider = null;
	private UITextLabelTTF titleLabel = null;
	
	/**
	 * May be null; hitTest still treats a tap on a tile as handled.
	 */
	private ItemClickListener clickListener = null;
	
	/**
	 * The three curves are loaded once from bundled binary assets and shared by every show and
	 * dismiss.
	 */
	private UIAEBezierInterpolator showScaleInterpolator = null;
	private UIAEBezierInterpolator dismissAlphaInterpolator = null;
	private UIAEBezierInterpolator dismissScaleInterpolator = null;
	public ChangeFolderBgDialog(ItemClickListener listener)
	{
		// Without a context nothing is built and every child field stays null.
		if(Gdx.cntx != null)
		{
			clickListener = listener;
			
			Context context = (Context)Gdx.cntx.getApplicationContext();
			Resources resources = context.getResources();
			
			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();

			float width = resources.getDimension(R.dimen.layout_width);
			float height = resources.getDimension(R.dimen.layout_height);
			bottomMargin = resources.getDimension(R.dimen.item_margin_bottom);
			sideMargin = resources.getDimension(R.dimen.item_margin_left_or_right);
			
			float lineHeight = resources.getDimension(R.dimen.line_height);
			float lineMarginTop = resources.getDimension(R.dimen.line_margin_top);
			float titleFontSize = resources.getDimension(R.dimen.title_font_size);
			
			Color color = Color.valueOf("11cad2");
			
			Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.app_menu_change_icon_diaog_bg);
			// The bitmap is stored under a fixed key; linear filtering smooths it when the
			// nine-patch stretches it.
			Texture texture = EFResourceManager.getInstance().updateIconTexture("app_menu_change_icon_diaog_bg", bg);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			FileHandle showScaleFile = Gdx.files.internal("appmenu/bin/dialogshowscale.bin");
			showScaleInterpolator = 	new UIAEBezierInterpolator(showScaleFile);
			FileHandle dismissAlphaFile = Gdx.files.internal("appmenu/bin/dialogdismissalpha.bin");
			dismissAlphaInterpolator = 	new UIAEBezierInterpolator(dismissAlphaFile);
			FileHandle dismissScaleFile = Gdx.files.internal("appmenu/bin/dialogdismissscale.bin");
			dismissScaleInterpolator = 	new UIAEBezierInterpolator(dismissScaleFile);
				
			// Position ignores the anchor, so the lower-left corner is computed here for centring
			// (screen 1080 wide, dialog 900 gives x = 90), while the centre anchor is what the
			// scale animations use.
			ignoreAnchorPointForPosition(true);
			setVisible(false);
			setSize(width,height);
			setAnchorPoint(0.5f, 0.5f);
			setPosition((screenWidth-width)/2, (screenHeight - height)/2);
			
			// The 19-pixel insets on each side keep the corners unstretched when the background is
			// sized to the dialog.
			background = new UINineSprite(texture,19,19,19,19);
			background.ignoreAnchorPointForPosition(true);
			background.setSize(width, height);
			background.setPosition(0,0);
			addChild(background);

			leftItem = new AppMenuItemView((byte) 0);
			addChild(leftItem);
			
			rightItem = new AppMenuItemView((byte) 1);
			addChild(rightItem);
			
			divider = new UIColorView(color);
			divider.ignoreAnchorPointForPosition(true);
			divider.setSize(width, lineHeight);
			// The divider sits lineMarginTop below the top edge, which leaves a band at the top
			// for the title.
			divider.setPosition(0, height - lineMarginTop);
			addChild(divider);
			
			titleLabel = new UITextLabelTTF();
			titleLabel.setColor(color);
			titleLabel.ignoreAnchorPointForPosition(true);
			titleLabel.setFontSize(titleFontSize);
			titleLabel.setString(resources.getString(R.string.title_text));
			// The label's width and height are only known once setString has run. Its y centres it
			// in the band above the divider: height 600, lineMarginTop 100, lineHeight 2 and label
			// height 40 give divider y = 500 and title y = 30 + 502 = 532.
			titleLabel.setPosition((width - titleLabel.getWidth())/2, (lineMarginTop - titleLabel.getHeight())/2 + divider.getY() + divider.getHeight());
			addChild(titleLabel);
			
			//字体修改
			String textStyle = LFIconManager.getInstance().getTextStyle();
			if(!TextUtils.isEmpty(textStyle))
			{
				titleLabel.setFontName(textStyle);
			}
		}
	}
	
	public void bindInfo(final ItemInfo itemInfo)
	{
		// Both tiles get the same callback, which reruns start2 so a tile can have the dialog
		// place it again.
		Runnable callBack = new Runnable() {
			
			@Override
			public void run() {
				start2();
			}
		};
		
		leftItem.bindInfo(itemInfo,callBack);
		rightItem.bindInfo(itemInfo,callBack);
		
		LFIconManager iconManager = LFIconManager.getInstance();
		String newFontStyle = iconManager.getTextStyle();
		String oldeFontStyle = leftItem.titleLabel.getFontName();
		// The left tile's current font stands for all labels. Only a non-empty style that differs
		// is pushed to the title and both tiles' labels.
		boolean updateNeccessary =  !oldeFontStyle.equals(newFontStyle);
		if(updateNeccessary && !TextUtils.isEmpty(newFontStyle))
		{
			titleLabel.setFontName(newFontStyle);
			leftItem.titleLabel.setFontName(newFontStyle);
			leftItem.messageLabel.setFontName(newFontStyle);
			rightItem.titleLabel.setFontName(newFontStyle);
			rightItem.messageLabel.setFontName(newFontStyle);
		}
		
		// The tiles are placed after binding because the right tile's x depends on its width.
		start2();
		
		TransformInfo animationInfo = new TransformInfo();
		animationInfo.target = this;
		// The dialog scales from 0 to 1 over a time range of 0 to 2/3 with the loaded show curve.
		animationInfo.timeRange.set(0, 2.0f/3.0f);
		animationInfo.hasScale = true;
		animationInfo.scaleRange.set(0, 1.0f);
		animationInfo.scaleInterpolator = showScaleInterpolator;
		final ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();
		infos.add(animationInfo);
		MultiTransformAction unityAnimation = new MultiTransformAction(infos);
		unityAnimation.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction arg0, float arg1) {
			}
			
			@Override
			public void onActionStop(UIAction arg0) {
				// When the action stops, scale snaps to exactly 1 and touch is turned back on;
				// hitTest ignores taps until then.
				infos.clear();
				setScale(1.0f, 1.0f);
				enableTouch();
			}
			
			@Override
			public void onActionStart(UIAction arg0) {
				setVisible(false);
			}
		});
		// The action runs on the parent node, so bindInfo fails if the dialog has no parent.
		getParentNode().runAction(unityAnimation);
	}
	
	private void start2(){
		// The left tile sits at the side margin and the right tile mirrors it: width 900, margin
		// 60 and tile width 300 give x = 540.
		leftItem.setPosition(sideMargin, bottomMargin);
		rightItem.setPosition(getWidth()-sideMargin-rightItem.getWidth(), bottomMargin);
	}

	public interface ItemClickListener {
		public void onRightClick();
		public void onLeftClick();
	}
	
	public void dismiss(final Runnable callBcak)
	{
		// Two transforms run together over the same 0.4 range, one taking scale from 1 to 0 and
		// the other opacity from 1 to 0.
		final ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();
		
		TransformInfo animationInfo = new TransformInfo();
		animationInfo.target = this;
		animationInfo.timeRange.set(0, 0.4f);
		animationInfo.hasScale = true;
		animationInfo.scaleRange.set(1.0f, 0);
		animationInfo.scaleInterpolator = dismissScaleInterpolator;
		infos.add(animationInfo);		
		
		TransformInfo animationInfo1 = new TransformInfo();
		animationInfo1.target = this;
		animationInfo1.timeRange.set(0, 0.4f);
		animationInfo1.hasOpacity = true;
		animationInfo1.opacityRange.set(1.0f, 0);
		animationInfo1.scaleInterpolator = dismissAlphaInterpolator;
		infos.add(animationInfo1);
		
		MultiTransformAction unityAnimation = new MultiTransformAction(infos);
		unityAnimation.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction arg0, float arg1) {
				
			}
			
			@Override
			public void onActionStop(UIAction arg0) {
				// Scale and opacity go back to 1 after hiding, so the dialog is at full size and
				// opacity the next time it is shown.
				setVisible(false);
				setOpacity(1.0f);
				setScale(1.0f);
				if(callBcak !=null)
				{
					// The callback is posted only when it is non-null and a context exists; it
					// runs through runOnUIThreadSafely rather than on the thread that stopped the
					// action.
					if(Gdx.cntx != null)
					{
						Gdx.cntx.runOnUIThreadSafely(callBcak);
					}
				}
			}
			
			@Override
			public void onActionStart(UIAction arg0) {
				disableTouch();
			}
		});
		getParentNode().runAction(unityAnimation);
	}
	
	/**
	 * Converts to dialog space and checks the left tile first. A hit returns true even without a
	 * listener, so the touch is consumed. While it scales in or out, touch is off and nothing hits.
	 */
	public boolean hitTest(float x, float y)
	{
		// Taps are looked at only while the dialog is visible and touch is on.
		if(isVisible() && isTouchEnabled())
		{
			float[] point = new float[]{x,y} ;
			// convertToNodeSpace writes the converted coordinates back into the array, so point is
			// read afterwards.
			convertToNodeSpace(point);
			if(leftItem.containsPoint(point[0], point[1]))
			{
				if(clickListener != null)
				{
					clickListener.onLeftClick();
				}
				return true;
			}
			
			if(rightItem.containsPoint(point[0], point[1]))
			{
				if(clickListener != null)
				{
					clickListener.onRightClick();
				}
				return true;
			}
		}
		return false;
	}
	
}
