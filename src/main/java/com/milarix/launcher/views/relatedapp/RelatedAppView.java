/*
 * Shows a pop-up panel for the app linked to an icon tapped on the launcher's drag layer, with a
 * blurred wallpaper behind it and a short animation chain. show builds or reuses the content
 * nodes, positions them, fills them from the RelatedAppInfo, then starts playIconOutAction, whose
 * listeners step through star-out, star-in, icon-in and the light pop-in that finally makes the
 * mask visible. All sizes come from related_app.xml, which the constructor reads before any node
 * is made. hide dismisses the panel from the close, download, back-key and home-key paths. It
 * detaches the shared nodes so the next show can re-add them. The isShown flag blocks a second
 * show until hide runs.
 */
package com.milarix.launcher.views.relatedapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.notification.HomeKeyNotifier;
import com.milarix.launcherframework.views.LFImageButton;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIRotateByAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UIPixmapTextureData;
import com.milarix.uiengine.graphics.filter.UIBlurColorFilter;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;
import com.melrelix.livesdk.modules.app.App;

import com.badlogic.gdx.utils.SerializationException;

/**
 * Registered as a home-key observer in the constructor, so onReceive closes the panel when the
 * home key is reported.
 */
public class RelatedAppView extends UIView implements UINotificationListener {
	private RelatedAppHost host;
	/**
	 * Made once and reused across shows; it stays invisible until playLightAction, and isShowing
	 * reports its visibility.
	 */
	private UIView maskView;//总view
	private UINode maskBackground; //内容view顶部的半透明底色
	private UIView contentView;//中间内容view，把各种信息按照布局填充进去
	private UISprite panelSprite;
	private UISprite starSprite;
	private UITextLabelTTF nameLabel;
	private UITextLabelTTF descLabel;
	private UITextLabelTTF sizeLabel;
	private UITextLabelTTF infoLabel;
	private LFImageButton closeButton;
	private LFImageButton yesButton;
	private UISprite lightSprite;//最下面的光效图
	private UISprite clickIcon; //拖动图标界面上被点击的图标
	private UISprite iconSprite; //相关资源的大图标
	private UISprite flashSprite; //闪烁的角标
	private UINode clickNode;//拖动图标界面上，截图显示的图标
	/**
	 * Used only to turn the fixed 10-unit gap under the name label into pixels.
	 */
	private float density;//密度
	private float viewWidth;
	private float viewHeight;
	private float margin;//边界
	private float iconSize;//icon图标大小
	private float buttonWidth;//按钮宽度
	private float buttonHeight;//按钮高度
	private float lightWidth;//下方光域的宽度
	private float lightHeight;//下方光域的高度
	private float hostIconSize;//宿主图标大小
	private float fontSize;
	private float titleSize;
	private float starIconSize;
	private float flashIconSize;
	private float closeButtonSize;
	private UISprite blurSprite; //背景模糊图
	private WallpaperController wallpaperManager;
	
	/**
	 * Set true at the end of show and false in hide; while true, show ignores further calls.
	 */
	private boolean isShown;
	/**
	 * Info for the current panel; the back, home, close and download handlers pass it to hide,
	 * which does nothing while it is null, as before the first show.
	 */
	private RelatedAppInfo appInfo;

	/**
	 * Only reads the layout sizes here; no node exists until the first show calls buildViews.
	 */
	public RelatedAppView() {
		super();
		density = Gdx.graphics.getDensity();
		initialize();
		appInfo = null;
		HomeKeyNotifier.addHomeKeyObserver(this, this, null);
	}
	
	/**
	 * Home-key callback. It dismisses the panel using the stored info.
	 */
	@Override
	public void onReceive(Object data) {
		hide(appInfo);
	}
	
	/**
	 * The layout fields must be loaded before any create method runs, because every size and
	 * position below is computed from them.
	 */
	private void initialize() {
		loadLayoutConfig();
		isShown = false;
		wallpaperManager = WallpaperController.getInstance();
	}

	/**
	 * Each create method either makes its node once or detaches the existing node from its old
	 * parent. A repeat show therefore re-adds the same nodes, and hide's removeAllChildren does
	 * not lose them. The order matters: contentView must exist before createPanelSprite reads its
	 * size, and createNameLabel must run before createSizeLabel reads the name label's Y. The
	 * flash sprite is created here but added to the drag layer later in playStarOutAction.
	 */
	private void buildViews() {
		createMaskView();
		if (contentView == null) {
			contentView = new UIView();
			contentView.ignoreAnchorPointForPosition(false);
			contentView.setAnchorPoint(0.5f, 0.5f);
			contentView.setSize(viewWidth,viewHeight);
			contentView.enableTouch();
		}
		contentView.addChild(createPanelSprite());
		contentView.addChild(createMaskBackground());
		contentView.addChild(createIconSprite());
		contentView.addChild(createNameLabel());
		contentView.addChild(createSizeLabel());
		contentView.addChild(createStarSprite());
		contentView.addChild(createInfoLabel());
		contentView.addChild(createDescLabel());
		contentView.addChild(createCloseButton());
		contentView.addChild(createYesButton());
		maskView.addChild(contentView);
		createFlashSprite();
		createLightSprite();
		maskView.addChild(lightSprite);
	}

	/**
	 * Centres the big icon one margin in from the top-left corner; with margin 10, iconSize 60 and
	 * viewHeight 300 the centre is (40, 260).
	 */
	private UISprite createIconSprite() {
		if(iconSprite ==null){
			iconSprite = new UISprite();
			iconSprite.setPosition(
					margin + iconSize / 2f,
					viewHeight - margin - iconSize / 2f);
			iconSprite.setSize(iconSize, iconSize);
		}else{
			iconSprite.removeFromParent();
		}
		return iconSprite;
	}
	
	/**
	 * The anonymous subclass routes the back key to hide. The view starts hidden and only
	 * playLightAction makes it visible.
	 */
	private void createMaskView() {
		if(maskView == null){
			maskView = new UIView(){
				@Override
				public void onKeyBackUp() {
					hide(appInfo);
				}
			};
			maskView.enableTouch();
			maskView.enableKeypad();
			maskView.setVisible(false);
			maskView.setOnClickCaptureListener(new UIClickListener() {

				@Override
				public void onClick(UIView view, UIInputEvent event) {
					Log.d("RelatedAppView","Click Maskview");
				}
			});
		}else{
			maskView.removeFromParent();
		}
	}
	
	/**
	 * Text sits right of the icon with a gap of one fontSize, and its top sits titleSize plus 10
	 * density-scaled units below the top margin.
	 */
	private UITextLabelTTF createNameLabel() {
		if(nameLabel==null){
			LFIconManager iconManger = LFIconManager.getInstance();
			String textStyle = iconManger.getTextStyle();
			nameLabel = new UITextLabelTTF(
					"", textStyle, titleSize);
			nameLabel.setAnchorPoint(0.0f, 1.0f);
			nameLabel.setColor(Color.WHITE);
			nameLabel.ignoreAnchorPointForPosition(true);
			nameLabel.setPosition(
					margin + fontSize + iconSize,
					viewHeight - margin-titleSize - 10*density);
		}else{
			nameLabel.removeFromParent();
		}
		return nameLabel;
	}
	
	/**
	 * Placed 1.5 font sizes below the name label's Y, so it depends on nameLabel already being
	 * positioned.
	 */
	private UITextLabelTTF createSizeLabel(){
		if(sizeLabel==null){
			LFIconManager iconManger = LFIconManager.getInstance();
			String textStyle = iconManger.getTextStyle();
			sizeLabel = new UITextLabelTTF(
					"", textStyle, fontSize);
			sizeLabel.setColor(Color.LIGHT_GRAY);
			sizeLabel.ignoreAnchorPointForPosition(true);
			sizeLabel.setPosition(
					margin + fontSize + iconSize,
					nameLabel.getY() - fontSize * 1.5f);
		}else{
			sizeLabel.removeFromParent();
		}
		return sizeLabel;
	}

	/**
	 * This sprite is the first rating star and the template that addStars clones. Its top sits
	 * three quarters of the icon height below the top margin; with iconSize 60 that is 45 below
	 * the margin.
	 */
	private UISprite createStarSprite(){
		if(starSprite == null){
			EFResourceManager resourceManager = EFResourceManager.getInstance();
			Texture texure = resourceManager.getTexture("related_app_star");
			starSprite = new UISprite(texure);
			float hStar = iconSize / 4f;
			starSprite.setSize(starIconSize, starIconSize);
			starSprite.ignoreAnchorPointForPosition(false);
			starSprite.setAnchorPoint(0.0f, 1.0f);
			starSprite.setPosition(
					margin + fontSize + iconSize,
					viewHeight - margin - 3.0f * hStar);
		}else{
			starSprite.removeFromParent();
		}
		return starSprite;

	}
	
	/**
	 * Fills and centres on contentView, so contentView must already be sized when this runs.
	 */
	private UINode createPanelSprite() {
		if (panelSprite == null) {
			panelSprite = loadSprite("related_info_panel");
			panelSprite.setSize(contentView.getSize());
			panelSprite.setAnchorPoint(0.5f, 0.5f);
			panelSprite.setPosition(contentView.getWidth()/2.0f, contentView.getHeight()/2.0f);
		}else{
			panelSprite.removeFromParent();
		}
		return panelSprite;
	}
	
	/**
	 * A translucent black band across the top of the panel. Its height of 2*margin + iconSize
	 * covers the icon row; margin 10 and iconSize 60 give 80.
	 */
	private UINode createMaskBackground() {
		if (maskBackground == null) {
			maskBackground = new UIColorView(Color.BLACK);
			maskBackground.setOpacity(0.15f);
			maskBackground.setAnchorPoint(0.0f, 1.0f);
			maskBackground.ignoreAnchorPointForPosition(false);
			maskBackground.setPosition(0, viewHeight);
			maskBackground.setSize(viewWidth, 2.0f * margin + iconSize);
		}else{
			maskBackground.removeFromParent();
		}
		return maskBackground;
	}

	/**
	 * The text box spans the panel width minus both margins, is a third of the icon height tall,
	 * and starts just below the header band.
	 */
	private UITextLabelTTF createInfoLabel() {
		if(infoLabel == null){
			LFIconManager iconManger = LFIconManager.getInstance();
			String textStyle = iconManger.getTextStyle();
			infoLabel = new UITextLabelTTF(
					"",
					textStyle, fontSize,
					viewWidth - margin * 2.0f, iconSize / 3.0f,
					UIFont.HAlignment.LEFT, UIFont.VAlignment.CENTER, null);
			infoLabel.setAnchorPoint(0.0f, 1.0f);
			infoLabel.setColor(Color.WHITE);
			infoLabel.ignoreAnchorPointForPosition(false);
			infoLabel.setPosition(margin, viewHeight - margin * 2.0f
					- iconSize);
		}else{
			infoLabel.removeFromParent();
		}
		return infoLabel;
	}
	
	/**
	 * Same left and top as the info label, but its box is a third of the panel height tall to hold
	 * the longer description.
	 */
	private UITextLabelTTF createDescLabel(){
		if(descLabel == null){
			LFIconManager iconManger = LFIconManager.getInstance();
			String textStyle = iconManger.getTextStyle();
			descLabel = new UITextLabelTTF(
					"",
					textStyle, fontSize,
					viewWidth - margin * 2.0f, viewHeight / 3.0f,
					UIFont.HAlignment.LEFT, UIFont.VAlignment.CENTER, null);
			descLabel.setAnchorPoint(0.0f, 1.0f);
			descLabel.setColor(Color.WHITE);
			descLabel.ignoreAnchorPointForPosition(false);
			descLabel.setPosition(margin, viewHeight - margin * 2.0f
					- iconSize);
		}else{
			descLabel.removeFromParent();
		}
		return descLabel;
	}

	/**
	 * Anchored by its top-right corner a third of a margin in from the panel's top-right, and
	 * drawn at 30% opacity.
	 */
	private LFImageButton createCloseButton() {
		if(closeButton==null){
			closeButton = new LFImageButton();
			UISprite sprite = loadSprite("related_app_btn_close");
			closeButton.ignoreAnchorPointForPosition(false);
			closeButton.setAnchorPoint(1.0f, 1.0f);
			closeButton.setPosition(viewWidth - margin/3f,
					viewHeight - margin /3f);
			closeButton.setBackground(sprite);
			closeButton.setSize(closeButtonSize, closeButtonSize);
			closeButton.setOpacity(0.3f);
			closeButton.setOnClickCaptureListener(new UIClickListener() {

				@Override
				public void onClick(UIView view, UIInputEvent event) {
					Log.d("RelatedAppView","Click close button view.");
					hide(appInfo);
				}
			});
		}else{
			closeButton.removeFromParent();
		}
		return closeButton;
	}
	
	/**
	 * Uses the localized download string when an Android context is available, and "Try Now"
	 * otherwise.
	 */
	private LFImageButton createYesButton() {
		if(yesButton == null){
			Context context = null;
			if(Gdx.cntx!=null){
				context = (Context)Gdx.cntx.getApplicationContext();
			}
			String tryNowString = "Try Now";
			if(context!=null){
				tryNowString = context.getResources().getString(lf.launcher.R.string.nq_stub_download_now);
			}
			yesButton = new LFImageButton();
			UISprite sprite = loadSprite("related_app_btn_yes");
			yesButton.ignoreAnchorPointForPosition(false);
			yesButton.setAnchorPoint(1.0f, 1.0f);
			// With anchor (1, 1), this puts the button's right edge one margin from the panel's
			// right and its bottom edge one margin above the panel's bottom.
			yesButton.setPosition(viewWidth - margin, buttonHeight + margin);
			yesButton.setBackground(sprite);
			yesButton.setSize(buttonWidth, buttonHeight);
			LFIconManager iconManger = LFIconManager.getInstance();
			String textStyle = iconManger.getTextStyle();
			UITextLabelTTF text = new UITextLabelTTF(tryNowString,
					textStyle, titleSize);
			text.ignoreAnchorPointForPosition(false);
			text.setAnchorPoint(0.5f, 0.5f);
			text.setPosition(buttonWidth / 2f, buttonHeight / 2f);
			yesButton.addChild(text);
			yesButton.setOnClickCaptureListener(new UIClickListener() {

				@Override
				public void onClick(UIView uiview, UIInputEvent event) {
					// downloadApp must run first because hide recycles the info it reads.
					downloadApp();
					hide(appInfo);
				}
			});
		}else{
			yesButton.removeFromParent();
		}
		return yesButton;
	}

	//contentview下方的那个光圈图
	private void createLightSprite() {
		// Its position is set later in updateView, once the screen size is known.
		if (lightSprite == null) {
			lightSprite = loadSprite("related_app_light");
			lightSprite.setSize(lightWidth, lightHeight);
			lightSprite.ignoreAnchorPointForPosition(false);
			lightSprite.setAnchorPoint(0.5f, 0.5f);
			lightSprite.setOpacity(0.2f);
		}else{
			lightSprite.removeFromParent();
		}
	}
	
	//闪烁的角标图，在拖动图标界面播放动画时出现
	private void createFlashSprite() {
		if (flashSprite == null) {
			EFResourceManager resourceManager = EFResourceManager.getInstance();
			Texture texture = resourceManager.getTexture("related_app_flash");
			flashSprite = new UISprite(texture);
			flashSprite.setSize(flashIconSize, flashIconSize);
			flashSprite.ignoreAnchorPointForPosition(false);
			flashSprite.setAnchorPoint(0.5f, 0.5f);
			// Blends with source-over for premultiplied alpha, so the flash adds its colour
			// without a dark fringe.
			flashSprite.setBlendFunction(GL20.GL_ONE,GL20.GL_ONE_MINUS_SRC_ALPHA);
		}else{
			flashSprite.removeFromParent();
		}
	}

	/**
	 * A null argument makes this a no-op. Otherwise it relies on show having set clickNode and
	 * clickIcon. It restores the tapped node, removes the blur, detaches the icon and flash from
	 * the drag layer, and strips both views so buildViews can re-add everything. It recycles the
	 * info last.
	 */
	public void hide(RelatedAppInfo appInfo) {
		if(appInfo != null){
			isShown = false;
			clickNode.setVisible(true);
			if(blurSprite!=null){
				clearBlurredBackground();
			}
			clickIcon.removeFromParent();
			flashSprite.removeFromParent();
			if(contentView!=null){
				contentView.removeAllChildren();
				contentView.removeFromParent();
			}
			if(maskView != null){
				maskView.setVisible(false);
				maskView.removeAllChildren();
				maskView.removeFromParent();
			}
			if(appInfo != null){
				appInfo.recycle();
			}
		}
	}

	/**
	 * Stacks the light area under the panel and centres both on screen. It uses the host's X/Y as
	 * the screen size, falls back to the Gdx screen, and uses 480x800 when neither exists. With
	 * height 800, panel 300 and light 100, contentY is 200: the light spans 200–300 and the panel
	 * centre lands at 450.
	 */
	private void updateView(RelatedAppInfo appInfo) {
		// The flash starts where the tapped icon is and stays hidden until playStarOutAction shows
		// it.
		flashSprite.setPosition(clickIcon.getPosition());
		flashSprite.setVisible(false);
		float contentY;
		float screenWidth = 480.0f;
		float screenHeight = 800.0f;
		if (host != null) {
			screenWidth = host.getX();
			screenHeight = host.getY();
		} else {
			if(Gdx.graphics!=null){
				screenWidth = Gdx.graphics.getWidth();
				screenHeight = Gdx.graphics.getHeight();
			}
		}
		contentY = (screenHeight - contentView.getHeight() 
				- lightSprite.getHeight()) / 2.0f;
		contentView.setPosition(screenWidth / 2.0f, contentView.getHeight()/2.0f + contentY
				+ lightSprite.getHeight());
		lightSprite.setPosition(screenWidth / 2.0f,
				lightSprite.getHeight() / 2.0f + contentY);
		//设置大图标
		updateIcon();
		//设置名字
		nameLabel.setString(appInfo.app.getStrName());
		//星星
		addStars();
		//设置大小
		String appSize = "Size:" + formatSize(appInfo.app.getLongSize());
		// Prefers the localized size string; the plain "Size:" prefix is kept only when no context
		// is available.
		if(Gdx.cntx!=null){
			Context context = (Context)Gdx.cntx.getApplicationContext();
			if(context!=null){
				appSize = ResourceHelper.getString(context, "nq_stub_size", formatSize(appInfo.app.getLongSize()));
			}
		}
		sizeLabel.setString(appSize);
		//设置简介
		descLabel.setString(appInfo.app.getStrDescription());
		Log.d("RelatedAppView","update view done");
	}
	
	/**
	 * Uploads the info's bitmap as a texture keyed by the icon URL only when no texture under that
	 * key exists yet and the bitmap is usable. In every other case the big icon reuses the tapped
	 * icon's texture.
	 */
	private void updateIcon(){
		Bitmap bitmap = appInfo.icon;
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		if((appInfo != null) && (appInfo.app != null) &&
				(!resourceManager.hasTexture(appInfo.app.getStrIconUrl()))){
			if((bitmap != null) && (!bitmap.isRecycled())){
				Texture textureIcon = resourceManager.updateTexture(appInfo.app.getStrIconUrl(), bitmap);
				textureIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				iconSprite.setTexture(textureIcon);
			}else{
				iconSprite.setTexture(clickIcon.getTexture());
			}
		}
		else{
			iconSprite.setTexture(clickIcon.getTexture());
		}
	}
	
	/**
	 * Rounds the rating up and adds score-1 clones, because the template star already counts as
	 * the first one. A rate of 3.2 gives 4 stars: the template plus clones at 1, 2 and 3 steps of
	 * 1.5 star widths. The clones go into contentView and are dropped by hide's removeAllChildren.
	 */
	private void addStars(){
		if((appInfo!=null) && (appInfo.app != null)){
			int score = (int) Math.ceil(appInfo.app.getFloatRate());
			for(int i=1;i< score;i++){
				UISprite sprite = (UISprite) starSprite.clone();
				float wStar = 1.5f * sprite.getWidth();
				sprite.setPosition(margin + fontSize + iconSize + i * wStar, starSprite.getY());
				contentView.addChild(sprite);
			}
		}
	}

	/**
	 * The fields are stored before buildViews and the animations, because every later step and
	 * hide read them. iconPosition must hold at least an x and a y. The SDK is told about the
	 * click with code 0; downloadApp uses code 1.
	 */
	public void show(RelatedAppHost callback, UISprite clickIcon, UINode clickNode, 
			RelatedAppInfo appInfo) {
		if(!isShown){
			host = callback;
			this.appInfo = appInfo;
			this.clickNode = clickNode;
			this.clickIcon = clickIcon;
			buildViews();
			if (callback != null) {
				callback.getDragLayer().addChild(maskView);
			}
			float[] position = appInfo.iconPosition;
			this.clickIcon.setPosition(position[0], position[1]);
			updateView(appInfo);
			playIconOutAction();
			
			Context context = null;
			if(Gdx.cntx!=null){
				context = (Context) Gdx.cntx.getApplicationContext();
			}
			NQSDKLiveAdapter.onAssociationAppClick(
					context, appInfo.app.getStrId(), 0);

			isShown = true;
		}
	}
	
	/**
	 * Stays false during the opening animations even though isShown is already true, because the
	 * mask only becomes visible in playLightAction.
	 */
	public boolean isShowing(){
		if(maskView!= null){
			return maskView.isVisible();
		}
		return false;
	}

	//在拖动图标中播放显示相关app图标消失的动画
	private void playIconOutAction(){
		Log.d("RelatedAppView","start play icon action");
		clickNode.setVisible(false);
		if(host!=null){
			showBlurredBackground(host.getDragLayer());
		}
		//ClickIcon消失
		UIAction scaleOut = UIScaleToAction.obtain(0.5f, 0.0f);
		UIDelayTimeAction delayAction = UIDelayTimeAction.obtain(0.3f);
		UISequenceAction seqAction = UISequenceAction.obtain(delayAction,scaleOut);
		seqAction.addListener(new UIAction.UIActionAdapter(){
			@Override
			public void onActionStop(UIAction action) {
				playStarOutAction();
			}
		});
		if(host!=null && host.getDragLayer()!=null){
			host.getDragLayer().addChild(clickIcon);
			clickIcon.runAction(seqAction);
		}else{//拖动layer为空时直接跳过动画
			playStarOutAction();
		}
	}
	/**
	 * Resets the flash to full scale at the tapped icon's spot, then spins it 180 degrees while
	 * shrinking it to zero over 0.3 s. When it stops, star-in begins.
	 */
	private void playStarOutAction() {
		Log.d("RelatedAppView","start play star out action");
		//角标旋转并缩小消失
		UIAction scaleOut = UIScaleToAction.obtain(0.3f, 0.0f);
		UIAction rotate = UIRotateByAction.obtain(0.3f,180);
		UIAction parallel = UIParallelAction.obtain(scaleOut, rotate);
		parallel.addListener(new UIAction.UIActionAdapter(){
			@Override
			public void onActionStop(UIAction action) {
				playStarInAction();
			}
		});
		flashSprite.setVisible(true);
		flashSprite.setScale(1.0f);
		if(host!=null && host.getDragLayer()!=null){
			host.getDragLayer().addChild(flashSprite);
			flashSprite.runAction(parallel);
		}else{//拖动layer为空时直接跳过动画
			playStarInAction();
		}
	}
	
	/**
	 * The listener sits on the parallel part, not the sequence, so the icon-in step starts once
	 * the flash has regrown while the flash's own 0.2 s shrink carries on. The flash moves to the
	 * right end of the light area, a host-icon width in, at the light's bottom. With a 480x800
	 * screen, lightWidth 400, viewHeight 300, lightHeight 100 and hostIconSize 60, that is (380,
	 * 200).
	 */
	private void playStarInAction(){
		Log.d("RelatedAppView","start play star in action:"+flashSprite.getScale());
		//放到指定位置
		UIAction scaleIn = UIScaleToAction.obtain(0.3f, 1.0f);
		UIAction rotate = UIRotateByAction.obtain(0.3f,180);
		UIAction parallel = UIParallelAction.obtain(scaleIn,rotate);
		UIAction scaleOut = UIScaleToAction.obtain(0.2f, 0);
		UIAction sequence = UISequenceAction.obtain(parallel,scaleOut);
		parallel.addListener(new UIAction.UIActionAdapter(){
			@Override
			public void onActionStop(UIAction action) {
				playIconInAction(action.getOriginalTarget());
			}
		});
		float screenWidth = 480.0f;
		float screenHeight = 800.0f;
		if (host != null) {
			screenWidth = host.getX();
			screenHeight = host.getY();
		} else {
			if(Gdx.graphics!=null){
				screenWidth = Gdx.graphics.getWidth();
				screenHeight = Gdx.graphics.getHeight();
			}
		}
		float xMargin = (screenWidth - lightWidth) / 2.0f;
		float yMargin = (screenHeight - viewHeight - lightHeight) / 2.0f;
		flashSprite.setPosition(lightWidth + xMargin - hostIconSize, yMargin);
		flashSprite.runAction(sequence);
	}
	
	/**
	 * The tapped icon is still at scale zero from playIconOutAction. It is centred on the flash,
	 * resized to hostIconSize tall with its aspect ratio kept (80x100 becomes 48x60), then scaled
	 * back to 1 over 0.1 s.
	 */
	private void playIconInAction(UINode flashView) {
		Log.d("RelatedAppView","start play icon in action:"+clickIcon.getScale());
		UIAction scaleIn = UIScaleToAction.obtain(0.1f, 1.0f);
		scaleIn.addListener(new UIAction.UIActionAdapter(){
			@Override
			public void onActionStop(UIAction action) {
				playLightAction();
			}
		});
		clickIcon.ignoreAnchorPointForPosition(false);
		clickIcon.setAnchorPoint(0.5f, 0.5f);
		clickIcon.setPosition(flashView.getPosition());
		clickIcon.setSize(hostIconSize * clickIcon.getWidth()
				/ clickIcon.getHeight(), hostIconSize);
		clickIcon.runAction(scaleIn);
	}
	
	/**
	 * The mask starts at 80% scale around anchor (0.8, 0.2) and is made visible just before the
	 * bounce, so the panel first appears here.
	 */
	private void playLightAction(){
		Log.d("RelatedAppView","start play light action");
		maskView.setAnchorPoint(0.8f, 0.2f);
		maskView.setScale(0.8f);
		UIAction scaleIn = createLightSequence();
		maskView.setVisible(true);
		maskView.runAction(scaleIn);
	}

	/**
	 * Three 0.1 s steps to 1.1, 0.9 and 1.0 give a 0.3 s overshoot-and-settle bounce.
	 */
	private UIAction createLightSequence() {
		// 放大
		UIScaleToAction scaleAction1 = UIScaleToAction.obtain(0.1f, 1.1f);
		// 缩小
		UIScaleToAction scaleAction2 = UIScaleToAction.obtain(0.1f, 0.9f);
		// 恢复原始大小
		UIScaleToAction scaleAction3 = UIScaleToAction.obtain(0.1f, 1.0f);
		UISequenceAction seq = UISequenceAction.obtain(scaleAction1, scaleAction2,
				scaleAction3);
		return seq;
	}

	/**
	 * If parsing throws a SerializationException, the trace is printed and every size keeps its
	 * default of zero.
	 */
	private void loadLayoutConfig() {
		try {
			XmlReader reader = new XmlReader();
			FileHandle fileHandle = UIFileUtils.getInstance().getFile(
					"related_app.xml");
			XmlReader.Element root = reader.parse(fileHandle);
			viewWidth = root.getFloat("width");
			viewHeight = root.getFloat("height");
			buttonWidth = root.getFloat("option_button_width");
			buttonHeight = root.getFloat("option_button_height");
			margin = root.getFloat("app_margin");
			iconSize = root.getFloat("app_iconsize");
			lightWidth = root.getFloat("light_width");
			lightHeight = root.getFloat("light_height");
			hostIconSize = root.getFloat("host_iconsize");
			fontSize = root.getFloat("fontsize");
			titleSize = root.getFloat("titlesize");
			closeButtonSize = root.getFloat("close_buttonsize");
			starIconSize = root.getFloat("star_iconsize");
			flashIconSize = root.getFloat("flash_iconsize");			
		} catch (SerializationException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Converts bytes to mebibytes with one decimal place, so 5,242,880 becomes "5.0M".
	 * String.format uses the default locale, so the separator may be a comma.
	 */
	private String formatSize(long packageSize){
		double sizeMb = packageSize/1024.0/1024.0;
		return String.format("%.1f", sizeMb)+"M";
	}

	/**
	 * Linear filtering keeps the textures smooth when the sprites are scaled to the configured
	 * sizes.
	 */
	private UISprite loadSprite(String resFile) {
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		Texture texture = resourceManager.getTexture(resFile);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return new UISprite(texture);
	}
	
	/**
	 * The wallpaper drawable must be a BitmapDrawable for the recycled check. The full-screen
	 * capture is turned into a pixmap, blurred in place, and wrapped as a screen-sized sprite on
	 * the drag layer. The sprite is kept in blurSprite so hide can remove it.
	 */
	private void showBlurredBackground(UIDragLayer dragLayer) {
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();//wallpaperDrawable是资源的原来尺寸
		if(!((BitmapDrawable)wallpaperDrawable).getBitmap().isRecycled()){
			if(Gdx.graphics != null){
				Bitmap wallpaper = captureWallpaper(wallpaperDrawable, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				if(wallpaper != null){
					Pixmap mBackgroundBlurPixmap = UIBitmapUtils.bitmap2Pixmap(wallpaper, true);
					if (mBackgroundBlurPixmap != null) {
						new UIBlurColorFilter(64).apply(mBackgroundBlurPixmap);
						UIPixmapTextureData data = new UIPixmapTextureData(mBackgroundBlurPixmap);
						Texture mBlurredTexture = new Texture(data);
						blurSprite = new UISprite(mBlurredTexture);
						blurSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
						blurSprite.ignoreAnchorPointForPosition(true);
						dragLayer.addChild(blurSprite);
					}
				}
			}
		}
	}
	
	/**
	 * Clearing the field lets hide tell whether a blur is still on screen.
	 */
	private void clearBlurredBackground() {
		if (blurSprite != null) {
			blurSprite.removeFromParent();
			blurSprite.clear();
			blurSprite = null;
		}	
	}
	
	/**
	 * Reports both the download and a click with code 1. Nothing is reported when no Android
	 * context holder exists.
	 */
	private void downloadApp(){
		if(appInfo != null){
			App app = appInfo.app;
			String resId = appInfo.appId;
			Log.d("RelatedAppView", "DownloadApp: resId = "+resId);
			if(Gdx.cntx!=null){
				Context context = (Context) Gdx.cntx.getApplicationContext();
				NQSDKLiveAdapter.onRelatedAppDownload(context, app);
				NQSDKLiveAdapter.onAssociationAppClick(
						context,resId, 1);
			}
		}
	}
	
	/**
	 * Draws the wallpaper into a screen-sized bitmap. A wallpaper at least as large as the screen
	 * in both directions is drawn at native size from the top-left, so the excess is cropped.
	 * Otherwise it is scaled to fit one axis and centred on the other. The drawable's bounds are
	 * saved and restored so the shared drawable is left unchanged.
	 */
	private Bitmap captureWallpaper(Drawable wallpaperDrawable, int screenWidth, int screenHeight){
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);//创建一张全屏大小的图片
		Canvas canvas = new Canvas(bitmap);

		int wallpaperWidth = wallpaperDrawable.getIntrinsicWidth();
		int wallpaperHeight = wallpaperDrawable.getIntrinsicHeight();

		int deltaH = wallpaperWidth - screenWidth;
		int deltaV = wallpaperHeight - screenHeight;
		
		int left = 0;
		int top = 0;
		int desWidth = screenWidth;
		int desHeight = screenHeight;
		
		if (deltaH >= 0 && deltaV >= 0) {//能完全进去
			Rect oldBounds = wallpaperDrawable.copyBounds();
			wallpaperDrawable.setBounds(left, top, left + wallpaperWidth, top
					+ wallpaperHeight);
			wallpaperDrawable.draw(canvas);
			wallpaperDrawable.setBounds(oldBounds);
		}else{
			// Screen 1000x2000 with wallpaper 2000x1000 gives deltaH 1000 and deltaV -1000, so
			// this branch scales by height 2.0 to 4000 wide and sets left to -1500. Wallpaper
			// 500x2100 gives deltaH -500 and deltaV 100, so the else branch scales width by 2.0 to
			// 4200 tall and sets top to -1100.
			if(deltaV < deltaH){//上下能进入
				float heightRatio = (float)screenHeight / (float)wallpaperHeight;
				desWidth = (int) (wallpaperWidth * heightRatio);
				left = (screenWidth - desWidth)/2;
			}else{//左右进入
				float widthRatio = (float)screenWidth /(float) wallpaperWidth;
				desHeight = (int)(wallpaperHeight * widthRatio);
				top = (screenHeight - desHeight)/2;
			}
			Rect oldBounds = wallpaperDrawable.copyBounds();
			wallpaperDrawable.setBounds(left, top, left + desWidth, top
					+ desHeight);
			wallpaperDrawable.draw(canvas);
			wallpaperDrawable.setBounds(oldBounds);
		}
		return bitmap;
	}
}
