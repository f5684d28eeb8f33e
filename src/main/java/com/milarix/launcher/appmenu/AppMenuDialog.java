/*
 * Builds a centered popup with a title, a divider line and two ChangeFolderBgItem buttons,
 * animates it in and out with Bezier-eased scale and opacity actions, and routes touches to a
 * click listener. The constructor lays everything out once. show binds an ItemInfo to both
 * buttons, refreshes fonts and runs a scale-up action on the parent node. dismiss shrinks and
 * fades the dialog, restores scale and opacity, then posts the caller's callback to the UI thread.
 * handleTouch answers only while the dialog is visible and touch-enabled; touch is switched on
 * when the show action stops and off when the dismiss action starts.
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

public class AppMenuDialog extends UIView{
	/**
	 * Set from resources in the constructor; layoutButtons uses them as the buttons' bottom offset
	 * and their inset from each side edge.
	 */
	private float marginBottom = 0;
	private float marginSide = 0;
	
	private UINineSprite background = null;
	private ChangeFolderBgItem leftButton = null;
	private ChangeFolderBgItem rightButton	= null;
	private UIColorView divider = null;
	private UITextLabelTTF titleLabel = null;
	
	private DialogClickListener clickListener = null;
	
	/**
	 * Curves loaded from internal asset files: the show curve eases the 0-to-1 scale, and the two
	 * dismiss curves are handed to the dismiss action.
	 */
	private UIAEBezierInterpolator showScaleInterpolator = null;
	private UIAEBezierInterpolator dismissAlphaInterpolator = null;
	private UIAEBezierInterpolator dismissScaleInterpolator = null;
	
	public AppMenuDialog(DialogClickListener listener) {
		// Everything below needs the Android context, so when Gdx.cntx is null nothing is built
		// and every child field stays null.
		if(Gdx.cntx!=null){
			this.clickListener = listener;
			Context context = (Context)Gdx.cntx.getApplicationContext();
			Resources resources = context.getResources();
			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();
			float dialogWidth = resources.getDimension(R.dimen.change_folderbg_dialog_layout_width);
			float dialogHeight = resources.getDimension(R.dimen.change_folderbg_dialog_layout_height);
			marginBottom = resources.getDimension(R.dimen.item_margin_bottom);
			marginSide = resources.getDimension(R.dimen.item_margin_left_or_right);
			float lineHeight = resources.getDimension(R.dimen.line_height);
			float lineMarginTop = resources.getDimension(R.dimen.line_margin_top);
			float titleFontSize = resources.getDimension(R.dimen.title_font_size);
			Color fontColor = Color.valueOf("11cad2");
			
			// The background bitmap is registered with the resource manager under a fixed key and
			// drawn as a nine-patch sprite, with linear filtering so it stretches smoothly to the
			// dialog size.
			Bitmap dialogBitmap = BitmapFactory.decodeResource(resources, R.drawable.app_menu_change_icon_diaog_bg);
			Texture backgroundTexture = EFResourceManager.getInstance().updateIconTexture("app_menu_change_icon_diaog_bg", dialogBitmap);
			backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			FileHandle showScaleInterpolatorFile = Gdx.files.internal("appmenu/bin/dialogshowscale.bin");
			showScaleInterpolator = new UIAEBezierInterpolator(showScaleInterpolatorFile);
			
			FileHandle dimssAlphaInterpolatorFile = Gdx.files.internal("appmenu/bin/dialogdismissalpha.bin");
			dismissAlphaInterpolator = new UIAEBezierInterpolator(dimssAlphaInterpolatorFile);
			
			FileHandle dimssScaleInterpolatorFile = Gdx.files.internal("appmenu/bin/dialogdismissscale.bin");
			dismissScaleInterpolator = new UIAEBezierInterpolator(dimssScaleInterpolatorFile);
			
			// Position refers to the lower-left corner, while the 0.5 anchor keeps scaling
			// centered; e.g. a 1080-wide screen and a 900-wide dialog give x = 90.
			ignoreAnchorPointForPosition(true);
			setVisible(false);
			setSize(dialogWidth, dialogHeight);
			setAnchorPoint(0.5f, 0.5f);
			setPosition((screenWidth-dialogWidth)/2, (screenHeight-dialogHeight)/2);
			
			background = new UINineSprite(backgroundTexture,19,19,19,19);
			background.ignoreAnchorPointForPosition(true);
			background.setSize(dialogWidth, dialogHeight);
			background.setPosition(0f, 0f);
					
			addChild(background);
			
			// The buttons get no position here; layoutButtons places them once show has bound
			// their content.
			leftButton = new ChangeFolderBgItem((byte) 0);
			addChild(leftButton);
			
			rightButton = new ChangeFolderBgItem((byte) 1);
			addChild(rightButton);
			
			divider = new UIColorView(fontColor);
			divider.ignoreAnchorPointForPosition(true);
			divider.setSize(dialogWidth, lineHeight);
			// The divider sits lineMarginTop below the dialog's top edge, leaving a band above it
			// for the title.
			divider.setPosition(0,dialogHeight - lineMarginTop);
			addChild(divider);
			
			titleLabel = new UITextLabelTTF();
			titleLabel.setColor(fontColor);
			titleLabel.ignoreAnchorPointForPosition(true);
			titleLabel.setFontSize(titleFontSize);
			titleLabel.setString(resources.getString(R.string.title_text));
			// Centers the title across the dialog and inside a lineMarginTop-high band that starts
			// at the divider's top; e.g. height 600, lineMarginTop 120, lineHeight 2 and label
			// height 40 give y = 40 + 480 + 2 = 522. The string and font size must be set first so
			// the label's size is known.
			titleLabel.setPosition((dialogWidth-titleLabel.getWidth())/2, (lineMarginTop-titleLabel.getHeight())/2+divider.getY()+divider.getHeight());
			addChild(titleLabel);
			// An empty text style leaves the label on its default font.
			String textStyle = LFIconManager.getInstance().getTextStyle();
			if(!TextUtils.isEmpty(textStyle)){
				titleLabel.setFontName(textStyle);
			}
		}
	}
	
	/**
	 * The dialog must already have a parent, because the animation runs on getParentNode().
	 */
	public void show(ItemInfo info){
		// Handed to both buttons so they can trigger a re-layout after binding, since the right
		// button's x depends on its width.
		Runnable callBack = new Runnable(){
			@Override
			public void run() {
				layoutButtons();
			}
			
		};
		leftButton.bindInfo(info,callBack);
		rightButton.bindInfo(info,callBack);
		
		LFIconManager iconManager = LFIconManager.getInstance();
		String newFontStyle = iconManager.getTextStyle();
		// The left button's title font stands for the current font of all five labels. They change
		// together, and only when the style differs and is not empty.
		String oldeFontStyle = leftButton.titleLabel.getFontName();
		boolean isFontStyleChanged = !oldeFontStyle.equals(newFontStyle);
		if(isFontStyleChanged&& !TextUtils.isEmpty(newFontStyle)){
			titleLabel.setFontName(newFontStyle);
			leftButton.titleLabel.setFontName(newFontStyle);
			leftButton.messageLabel.setFontName(newFontStyle);
			rightButton.titleLabel.setFontName(newFontStyle);
			rightButton.messageLabel.setFontName(newFontStyle);
		}
		
		// Laid out before animating so the right button is aligned to its freshly bound width.
		layoutButtons();
		TransformInfo scaleTransformInfo = new TransformInfo();
		scaleTransformInfo.target = this;
		// Scales from 0 to 1 over the time range 0 to 0.6666667, eased by the show curve.
		scaleTransformInfo.timeRange.set(0, 0.6666667f);
		scaleTransformInfo.hasScale = true;
		scaleTransformInfo.scaleRange.set(0, 1);
		scaleTransformInfo.scaleInterpolator = showScaleInterpolator;
		
		final ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();
		infos.add(scaleTransformInfo);
		final MultiTransformAction unityAnimation = new MultiTransformAction(infos);
		unityAnimation.addListener(new UIAction.UIActionListener(){
			@Override
			public void onActionUpdate(UIAction action, float deltaTime) {
			}

			@Override
			public void onActionStop(UIAction action) {
				// On stop, scale is pinned to exactly 1 and touch is turned on; handleTouch
				// rejects input until then.
				infos.clear();
				AppMenuDialog.this.setScale(1, 1);
				AppMenuDialog.this.enableTouch();
			}

			@Override
			public void onActionStart(UIAction action) {
				AppMenuDialog.this.setVisible(false);
			}
		});
		getParentNode().runAction(unityAnimation);
	}
	
	/**
	 * The left button sits marginSide from the left edge and the right button marginSide from the
	 * right edge; e.g. width 900, margin 30 and button width 400 put the right button at x = 470.
	 */
	private void layoutButtons(){
		leftButton.setPosition(marginSide, marginBottom);
		rightButton.setPosition(getWidth()-marginSide-rightButton.getWidth(), marginBottom);
	}
	
	/**
	 * callBack may be null. Otherwise it runs on the UI thread after the animation stops, and only
	 * while Gdx.cntx is set.
	 */
	public void dismiss(final Runnable callBack){
		final ArrayList<TransformInfo> infos = new ArrayList<TransformInfo>();
		TransformInfo scaleTransformInfo = new TransformInfo();
		scaleTransformInfo.target = this;
		// Both transforms share the 0 to 0.4 range, so scale and opacity reach 0 together.
		scaleTransformInfo.timeRange.set(0, 0.4f);
		scaleTransformInfo.hasScale = true;
		scaleTransformInfo.scaleRange.set(1, 0);
		scaleTransformInfo.scaleInterpolator = dismissScaleInterpolator;
		infos.add(scaleTransformInfo);
		
		TransformInfo alphaTransformInfo = new TransformInfo();
		alphaTransformInfo.target = this;
		alphaTransformInfo.timeRange.set(0, 0.4f);
		alphaTransformInfo.hasOpacity = true;
		alphaTransformInfo.opacityRange.set(1, 0);
		alphaTransformInfo.scaleInterpolator = dismissAlphaInterpolator;
		infos.add(alphaTransformInfo);
		
		MultiTransformAction unityAnimation = new MultiTransformAction(infos);
		unityAnimation.addListener(new UIAction.UIActionListener(){
			@Override
			public void onActionUpdate(UIAction action, float deltaTime) {
			}

			@Override
			public void onActionStop(UIAction action) {
				// After hiding, opacity and scale go back to 1, so a later show or touch test sees
				// normal values.
				AppMenuDialog.this.setVisible(false);
				AppMenuDialog.this.setOpacity(1);
				AppMenuDialog.this.setScale(1);
				if(callBack != null){
					if( Gdx.cntx!=null){
						Gdx.cntx.runOnUIThreadSafely(callBack);
					}
				}
			}

			@Override
			public void onActionStart(UIAction action) {
				// Touch goes off as soon as shrinking begins, so handleTouch rejects taps made
				// during the dismissal.
				AppMenuDialog.this.disableTouch();
			}
		});
		getParentNode().runAction(unityAnimation);
	}
	
	/**
	 * x and y are in the parent's space. Returns true when one of the buttons took the touch.
	 */
	public boolean handleTouch(float x, float y){
		boolean support = false;
		if(this.isVisible() && isTouchEnabled()){
			float[] position = {x,y};
			// Converts the point in place into the dialog's local space, which is where the
			// buttons are positioned.
			convertToNodeSpace(position);
			// The left button is tested first. A hit returns true even when no listener is set,
			// and a hidden dialog, or one scaling in or out with touch off, always returns false.
			if(leftButton.hitTest(position[0], position[1])){
				if(clickListener!=null){
					clickListener.onLeftClick();
				}
				support = true;
			}else if(rightButton.hitTest(position[0], position[1])){
				if(clickListener!=null){
					clickListener.onRightClick();
				}
				support = true;
			} 
		}
		return support;
	}
	/**
	 * Called from handleTouch when the matching button is hit.
	 */
	public interface DialogClickListener{
		public void onLeftClick();
		public void onRightClick();
	}
}
