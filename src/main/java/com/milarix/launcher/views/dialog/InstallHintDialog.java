/*
 * A banner that slides in from above the top edge to show that a newly installed app was grouped
 * into a folder. The caller sets the app icon, folder node and folder icon, calls start2 to place
 * the first two, then calls show. show moves the banner to shownY and, once the move ends, starts
 * a timer of displayTime seconds that calls hide. hide slides the banner back to hiddenY, makes it
 * invisible and disposes both icons. A tap on the folder area or the "click to view" text asks the
 * callback's host to open the folder; a tap anywhere else on the banner only hides it.
 */
package com.milarix.launcher.views.dialog;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

public class InstallHintDialog extends UIView {
	private Context context;
	/**
	 * The folder opens only when both the callback and folderIcon are set; the banner hides in
	 * every case.
	 */
	UIClickAdapter folderClickListener = new UIClickAdapter() {
		
		@Override
		public void onClick(UIView arg0, UIInputEvent arg1) {
			if (callBack != null && folderIcon != null)
				callBack.getHost().openFolder2(folderIcon, new Object[0]);
			hide();
		}
	};
	private AbsFolderIcon folderIcon;
	private AppIconView appIconView;	
	private UINode folderNode;
	private UINineSprite background;
	private UISprite arrow;
	/**
	 * Centre positions, because the anchor is the middle. With a screen height of 1920, a
	 * background height of 200 and marginTop 40: hiddenY = 100 + 1920 = 2020 (fully above the top
	 * edge) and shownY = 1920 - 40 - 100 = 1780.
	 */
	private float shownY;
	private float hiddenY;
	private Timer hideTimer;
	UIClickAdapter captureClickListener = new UIClickAdapter() {

		@Override
		public void onClick(UIView arg0, UIInputEvent arg1) {
			hide();

		}
	};

	/**
	 * Static, so each new dialog re-reads these from resources and overwrites the shared values;
	 * displayTime is the delay in seconds handed to Timer.scheduleTask.
	 */
	protected static int displayTime;
	protected static float animDuration;
	private InstallHintCallback callBack;

	/**
	 * Must run after setAppIcon and setFolderNode and before show; the icons sit at one fifth and
	 * four fifths of the banner width.
	 */
	public void start2() {
		attachAppIcon();
		attachFolderNode();
	}
	
	public InstallHintDialog(InstallHintCallback host) {
		this.callBack = host;
		enableTouch();
		if (Gdx.cntx != null)
			context = (Context) Gdx.cntx.getApplicationContext();
		setVisible(false);
		// Laid out while invisible; layoutViews needs the context fetched just above.
		layoutViews();
		setOnClickCaptureListener(captureClickListener);
	}
	

	
	@Override
	public void dispose() {
		releaseViews();
		super.dispose();
	}

	private void layoutViews() {
		// The banner's own size is used only when Gdx.graphics is null.
		float width = getWidth();
		float height = getHeight();
		if (Gdx.graphics != null) {
			width = Gdx.graphics.getWidth();
			height = Gdx.graphics.getHeight();
		}
		float marginTop = context.getResources().getDimension(R.dimen.mi_dialog_marginTop);
		float widthBg = context.getResources().getDimension(R.dimen.mi_dialog_width);
		float heightBg = context.getResources().getDimension(R.dimen.mi_dialog_height);
		float textSize = context.getResources().getDimension(R.dimen.mi_dialog_text_size);
		String showTime = context.getResources().getString(R.string.mi_dialog_show_time);
		String showAction = context.getResources().getString(R.string.mi_dialog_show_action);
		// A resource that is not a plain number makes these parses throw and stops the
		// constructor.
		displayTime = Integer.parseInt(showTime);
		animDuration = Float.parseFloat(showAction);
		background = loadNineSprite("minewinstallapphintdialog_bg");
		background.ignoreAnchorPointForPosition(true);
		background.setSize(widthBg, heightBg);
		hiddenY = background.getHeight() / 2 + height;
		shownY = height - marginTop - background.getHeight() / 2;
		addChild(background);
		ignoreAnchorPointForPosition(false);
		// From here on, getWidth and getHeight return the background's size, which all child
		// positions are based on.
		setSize(background.getSize());
		setPosition(width / 2, hiddenY);
		arrow = loadSprite("minewinstallapphintdialog_arrow");
		arrow.ignoreAnchorPointForPosition(false);
		arrow.setAnchorPoint(0.5f, 0.5f);
		arrow.setSize(getWidth() * 2 / 5, getHeight() / 5);
		arrow.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(arrow);

		UITextLabelTTF groupedInto = new UITextLabelTTF("", textSize);
		UITextLabelTTF clickToView = new UITextLabelTTF("", textSize);
		groupedInto
				.setString(context.getResources().getString(R.string.mi_dialog_newinstall_GroupedInto));
		clickToView.setString(context.getResources().getString(R.string.mi_dialog_newinstall_ClickToView));
		groupedInto.ignoreAnchorPointForPosition(false);
		clickToView.ignoreAnchorPointForPosition(false);
		groupedInto.setAnchorPoint(0.5f, 0.5f);
		clickToView.setAnchorPoint(0.5f, 0.5f);
		groupedInto.setColor(Color.BLACK);
		clickToView.setColor(Color.BLACK);
		// Both labels are centred on the arrow, one and a half label heights above and below the
		// middle.
		groupedInto.setPosition(arrow.getX(),
				getHeight() / 2 + groupedInto.getHeight() * 3 / 2);
		clickToView.setPosition(arrow.getX(),
				getHeight() / 2 - clickToView.getHeight() * 3 / 2);
		addChild(clickToView);
		addChild(groupedInto);
		
		
		UIView folderClickView = new UIView();
		folderClickView.ignoreAnchorPointForPosition(false);
		folderClickView.setAnchorPoint(.5f, .5f);
		folderClickView.enableTouch();
		// The hit area is a quarter of the background wide and as tall as the background, centred
		// over where attachFolderNode places the folder.
		folderClickView.setSize(widthBg / 4, heightBg);
		folderClickView.setPosition(getWidth()*4/5, getHeight() / 2);
		folderClickView.setOnClickListener(folderClickListener);
		addChild(folderClickView);
		
		UIView mClickView = new UIView();
		mClickView.ignoreAnchorPointForPosition(false);
		mClickView.setAnchorPoint(.5f, .5f);
		mClickView.enableTouch();
		// A second target three label heights tall around the "click to view" text opens the
		// folder too.
		mClickView.setSize(clickToView.getWidth(), clickToView.getHeight()*3);
		mClickView.setPosition(clickToView.getPosition());
		mClickView.setOnClickListener(folderClickListener);
		addChild(mClickView,1);
	}
	
	/**
	 * A folder node that is replaced is removed and disposed, so the dialog owns whatever node it
	 * is given.
	 */
	public void setFolderNode(UINode folder) {
		if (folderNode != null) {
			folderNode.removeFromParent();
			folderNode.dispose();
			folderNode = null;
		}
		this.folderNode = folder;
	}
	
	public void setFolderIcon(AbsFolderIcon folder) {
		// Kept only as a reference for openFolder2; it is never disposed here.
		this.folderIcon = folder;		
	}
	
	public void setAppIcon(AppIconView icon) {
		if (appIconView != null) {
			appIconView.removeFromParent();
			appIconView.dispose();
			appIconView = null;
		}
		this.appIconView = icon;
	}
	
	private void attachAppIcon() {
		if (appIconView != null) {
			appIconView.setPosition(getWidth() / 5, getHeight() / 2);
			addChild(appIconView,0);
		}
	}
	
	private void attachFolderNode() {
		if (folderNode != null) {
			folderNode.setPosition(getWidth()*4/5, getHeight() / 2);
			addChild(folderNode, 0);
		}
	}
	
	private UISprite loadSprite(String pngName) {

		Texture tex = EFResourceManager.getInstance().getTexture(pngName);
		UISprite sprite = new UISprite(tex);
		sprite.setSize(tex.getWidth(), tex.getHeight());
		sprite.setAnchorPoint(0.5f, 0.5f);
		return sprite;

	}

	private UINineSprite loadNineSprite(String pngName) {

		Texture tex = EFResourceManager.getInstance().getTexture(pngName);
		// The nine-patch keeps 30 pixels on each edge unscaled, so the corners stay sharp when
		// setSize stretches it.
		UINineSprite sprite = new UINineSprite(tex, 30, 30, 30, 30);
		sprite.setSize(tex.getWidth(), tex.getHeight());
		sprite.setAnchorPoint(0.5f, 0.5f);
		return sprite;

	}
	
	private void releaseViews() {
		// Both icons are released together; if only one of them is set, nothing is removed here.
		if (folderNode != null && appIconView != null) {
			folderNode.removeFromParent();
			appIconView.removeFromParent();
			folderNode.dispose();
			appIconView.dispose();
			folderNode = null;
			appIconView = null;
		}
	}

	public void show() {
		UIMoveToAction moveAction = UIMoveToAction.obtain_2(animDuration, getX(),
				shownY);
		moveAction.addListener(new UIAction.UIActionAdapter() {

			@Override
			public void onActionStop(UIAction action) {
				// Snaps to the exact target, then starts the display countdown only after the
				// slide-in has finished.
				setY(shownY);
				scheduleHide();
			}
		});
		// The pending hide and running actions are stopped first, so neither can end this one.
		if (hideTimer != null)
			hideTimer.clear();
		this.stopAllActions();
		setVisible(true);
		runAction(moveAction);
	}

	public void scheduleHide() {
		// One Timer is made on the first show and reused after that. Its task hides the banner
		// once, then clears that timer.
		if (hideTimer == null)
			hideTimer = new Timer();
		// The task hides the banner once; hide also clears this timer.
		hideTimer.scheduleTask(new Timer.Task() {

			@Override
			public void run() {
				hide();
				hideTimer.clear();
			}
		}, displayTime);
	}

	public void hide() {
		UIMoveToAction moveAction = UIMoveToAction.obtain_2(animDuration,
				getX(), hiddenY);
		moveAction.addListener(new UIAction.UIActionAdapter() {

			@Override
			public void onActionStop(UIAction action) {
				// At the end of the slide-out the icons are disposed, so a later show needs fresh
				// setAppIcon and setFolderNode calls and start2.
				setY(hiddenY);
				setVisible(false);
				releaseViews();
			}
		});
		if (hideTimer != null)
			hideTimer.clear();
		// A slide-in still running is stopped so the two moves never run at the same time.
		this.stopAllActions();
		runAction(moveAction);
	}
}
