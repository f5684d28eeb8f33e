/*
 * Shows a transient message node: a background and a content node are sized around each other with
 * margins and placed at a fixed screen spot. The toast then fades in, is held, fades out, and is
 * removed and disposed. Geometry is recomputed lazily in layout, and only after a setter has
 * marked it pending. Toasts shown without the immediate flag go through the UIToastMaster queue,
 * so only the head is on screen. The end of each toast's action, or a failure to find a scene,
 * dequeues the head and starts the next toast.
 */
package com.milarix.uiengine.widgets.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIScene;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public class UIToast extends UINode implements UIAction.UIActionListener{
	
	private UINode background;
	private UINode content;
	
	private float duration;
	private float horizontalMargin;
	private float verticalMargin;
	
	private boolean layoutPending;
	private boolean defaultBackground;
	/**
	 * Stays true until setToastPosition, which switches layout to positionX and positionY.
	 */
	private boolean useDefaultPosition = true;
	
	private float positionX;
	private float positionY;
	
	/**
	 * If show it immediately.
	 */
	private boolean showImmediately;
	
	protected UIToast(UINode background, UINode content, float duration) {
		this.duration = duration; 
		setBackground(background);
		setContent(content);
		
		ignoreAnchorPointForPosition(false);
		setAnchorPoint(0.5f, 0.5f);
	}

	public UINode getBackground() {
		return background;
	}

	public UINode getContent() {
		return content;
	}

	public float getHorizontalMargin() {
		return horizontalMargin;
	}

	public float getVerticalMargin() {
		return verticalMargin;
	}

	public void setBackground(UINode background) {
		removeBackground();
		this.background = background;
		addBackground();
		layoutPending = true;
		// Any replaced background counts as custom, which is why the make factories set
		// defaultBackground back to true after construction.
		defaultBackground = false;
	}

	public void setContent(UINode content) {
		removeContent();
		this.content = content;
		addContent();
		layoutPending = true;
	}

	public void setMargin(float horizontalMargin, float verticalMargin) {
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
		layoutPending = true;
	}

	public void setToastPosition(float x, float y) {
		this.positionX = x;
		this.positionY = y;
		useDefaultPosition = false;
		layoutPending = true;
	}
	
	protected void layout() {
		if (layoutPending) {
			// Missing content counts as zero size, so the toast then consists of just the margins
			// or the frame.
			Rectangle contentSize = null != content ? content.getBoundingBoxRelativeToParent() : new Rectangle();
			
			float w = 0;
			float h = 0;
			if (null != background) {
				float bw = 0;
				float bh = 0;
				if (defaultBackground) {
					UIToastMaster master = UIToastMaster.getInstance();
					bw = master.getDefaultBgWidth();
					bh = master.getDefaultBgHeight();
					
					// With the default frame the toast is never smaller than the frame image. E.g.
					// content 200x40 with margins 40 and 30 and a 100x60 frame gives 240 by 70.
					w = Math.max(bw, contentSize.width + horizontalMargin);
					h = Math.max(bh, contentSize.height + verticalMargin);
				} else {
					w = contentSize.width + horizontalMargin;
					h = contentSize.height + verticalMargin;
				}
				background.setSize(w, h);
				background.setPosition(w * 0.5f, h * 0.5f);
			} else {
				w = contentSize.width + horizontalMargin;
				h = contentSize.height + verticalMargin;
			}
			this.setSize(w, h);
			   
			if (null != content) {
				content.ignoreAnchorPointForPosition(false);
				content.setAnchorPoint(0.5f, 0.5f);
				content.setPosition(w * 0.5f, h * 0.5f);
			}
			
			if (useDefaultPosition) {
				float density = Gdx.graphics.getDensity();
				// On desktop a density below 1 is raised to 1, and elsewhere the density is used
				// as is. So density 2 puts the toast 128 above the bottom edge, centred
				// horizontally.
				float scaleFactor = Gdx.app.getType() == Application.ApplicationType.Desktop ? Math.max(density, 1.0f) : density;
				this.setPosition(Gdx.graphics.getWidth() * 0.5f, 64 * scaleFactor);
			} else {
				this.setPosition(positionX, positionY);
			}
			
			layoutPending = false;
		}
	}
	
	protected UIAction onGetTransitionInAction() {
		// Opacity is zeroed before the fade-in, so an override must set its own starting state.
		this.setOpacity(0.0f);
		return UIFadeInAction.obtain(0.7f);
	}
	
	protected UIAction onGetTransitionOutAction(){
		return UIFadeOutAction.obtain(0.7f);
	}
	
	public void show(boolean immediately) {
		showImmediately = immediately;

		// Immediate toasts bypass the queue and may overlap a queued toast.
		if(showImmediately) {
			putToScene();
		} else {
			UIToastMaster master = UIToastMaster.getInstance();
			master.enQueue(this);
			int size = master.getSizeQueue();

			// A size of 1 means no earlier toast is pending, so this one starts at once; otherwise
			// it waits for the toast ahead of it to finish.
			if(size == 1) {
				putToScene();

			}
		}
	}
	
	protected void putToScene() {
		UIScene scene = UIStage.getInstance().getRunningScene();
		if(null != scene) {
			layout();

			// Maximum z-order keeps the toast above the scene's other children.
			scene.addChild(this, Integer.MAX_VALUE);
			
			UIAction inAction = onGetTransitionInAction();
			UIAction outAction = onGetTransitionOutAction();
			
			// A non-positive duration falls back to 3 s. With a 2 s duration the whole toast lasts
			// 3.4 s, including both 0.7 s fades.
			UIAction toastAction = UISequenceAction.obtain(inAction,
					UIDelayTimeAction.obtain(duration > 0 ? duration : 3.0f),outAction);
			
			// The toast listens to its own sequence, and its onActionStop is what tears it down
			// and advances the queue.
			toastAction.addListener(this);
			runAction(toastAction);
		} else if (!showImmediately) {
			// This queued toast is the head. Drop it so the ones behind it are not blocked.
			UIToastMaster master = UIToastMaster.getInstance();
			master.deQueue();
			UIToast next = master.peekQueue();
			if (null != next) {
				next.putToScene();
			}
		}
	}
	
	public void show() {
		show(false);
	}
	
	public static UIToast make(UINode content, float duration) {
		float density = Gdx.graphics.getDensity();
		float scaleFactor = Gdx.app.getType() == Application.ApplicationType.Desktop ? Math.max(density, 1.0f) : density;
		TextureRegion bgRegion = UIToastMaster.getInstance().getDefaultBgRegion();
		UINineSprite background = new UINineSprite(bgRegion);
		UIToast toast = new UIToast(background, content, duration);
		toast.defaultBackground = true;
		// Margins scale with density like the default position; the factories that take a
		// background leave the margins at zero.
		toast.setMargin(40.0f * scaleFactor, 30.0f * scaleFactor);
		return toast;
	}
	
	public static UIToast make(UINode background, UINode content, float duration) {
		return new UIToast(background, content, duration);
	}
	
	public static UIToast make(String message, float duration) {
		float density = Gdx.graphics.getDensity();
		float scaleFactor = Gdx.app.getType() == Application.ApplicationType.Desktop ? Math.max(density, 1.0f) : density;
		TextureRegion bgRegion = UIToastMaster.getInstance().getDefaultBgRegion();
		UINineSprite background = new UINineSprite(bgRegion);
		UITextLabelTTF textLabel = new UITextLabelTTF(message, 12.0f * scaleFactor);
		UIToast toast = new UIToast(background, textLabel, duration);
		toast.defaultBackground = true;
		toast.setMargin(40.0f * scaleFactor, 30.0f * scaleFactor);
		
		return toast;
	}
	
	public static UIToast make(UINode background, String message, float duration) {
		float density = Gdx.graphics.getDensity();
		float scaleFactor = Gdx.app.getType() == Application.ApplicationType.Desktop ? Math.max(density, 1.0f) : density;
		UITextLabelTTF textLabel = new UITextLabelTTF(message, 12.0f * scaleFactor);
		return new UIToast(background, textLabel, duration);
	}
	
	protected void addBackground() {
		if (null != background && !background.hasParent()) {
			addChild(background, 0);
		}
	}
	
	protected void removeBackground() {
		if (null != background && background.hasParent()) {
			removeChild(background);
		}
	}
	
	protected void addContent() {
		if (null != content && !content.hasParent()) {
			addChild(content, 1);
		}
	}
	
	protected void removeContent() {
		if (null != content && content.hasParent()) {
			removeChild(content);
		}
	}

	@Override
	public void onActionStart(UIAction action) {
		
	}

	@Override
	public void onActionUpdate(UIAction action, float percentage) {
		
	}

	@Override
	public void onActionStop(UIAction action) {
		// Removal and disposal are deferred through postRunnable to run later on the application
		// thread, outside the action callback. If no scene is running at that time, the toast is
		// neither removed nor disposed, and the queue does not advance.
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run () {
				UIScene scene = UIStage.getInstance().getRunningScene();
				if (null != scene) {
					scene.removeChild(UIToast.this);
					UIToast.this.dispose();

					if(!showImmediately) {
						UIToastMaster master = UIToastMaster.getInstance();
						master.deQueue();
						UIToast next = master.peekQueue();
						if(null != next) {
							next.putToScene();
						}
					}
				}
			}
		});
	}
	
	@Override
    public void dispose() {
		super.dispose();
		if(background != null)
		{
			background = null;
		}
		if(content != null)
		{
			content = null;
		}
    }
}
