/*
 * Provides a drop target that uninstalls an app dropped on it. layout reads a config element once,
 * creates the label, loads the background, normal-icon and focus-icon textures by name, and stacks
 * the icon above the label inside a region one third of w wide. Textures are reloaded only when
 * the layout size changes, and then only for sprites whose configured name changed or whose sprite
 * was disposed. showFocusIcon and showNormalIcon switch between the two icon sprites for the hover
 * state. onDropped shrinks and fades the dragged view into the target's center, and when that
 * animation stops it opens the system uninstall screen for the package.
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

/**
 * 统一卸载
 */
public class UninstallDropTarget extends UINode implements UINotificationListener{
	/**
	 * Created by layout; each stays null while its texture name is empty or the resource manager
	 * returns no texture.
	 */
	protected UISprite background;
	protected UISprite normalIcon;
	protected UISprite focusIcon;
	protected UITextLabelTTF label;
	private float fontSize;
	private float landscapeFontSize;
	private float borderHeight;
	// 文字和icon的间距
	private float iconTextMargin;

	private String backgroundTextureName;
	private String normalTextureName;
	private String focusTextureName;
	
	public UninstallDropTarget(ToolbarDropTarget toolbarTarget){
		// Registers this node with the language notifier so onReceive sees language changes;
		// subclasses inherit the registration.
		LanguageNotifier.addLanguageObserver(this, this, null);
	}
	
	@Override
	public void onReceive(Object obj) {
		// Ignores every notification except "language_changed", and any that arrives before
		// layout has created the label.
		if("language_changed".equals(obj) && label != null) {
			Context context = (Context)Gdx.cntx.getApplicationContext();
			String title = context.getResources().getString(R.string.live_toolbar_uninstall);
			label.setString(title);
		}
	}
	
	/**
	 * 设置宽度，并让背景、图标和文字随之居中
	 * @param width 宽
	 */
	@Override
	public void setWidth(float width){
		super.setWidth(width);

		if (background != null) {
			background.setWidth(width);
		}
		if (normalIcon != null) {
			// Each icon is centered by subtracting its own width, while the label's x is set to
			// the midpoint itself.
			normalIcon.setX((width-normalIcon.getWidth())/2.0f);
		}
		if (focusIcon != null) {
			focusIcon.setX((width-focusIcon.getWidth())/2.0f);
		}
		if (label != null) {
			label.setX(width/2.0f);
		}
	}
	
	/**
	 * Holds the first config passed to readConfig; later configs are ignored, so texture names,
	 * sizes and margins never change after the first layout.
	 */
	private XmlReader.Element configElement = null;

	private void readConfig(XmlReader.Element config) {
		if (configElement == null) {
			configElement = config;
		} else {
			return;
		}

		// A missing texture attribute yields an empty name, which skips creating that sprite; font
		// sizes default to 52, and the border height and icon-text margin to 12.
		backgroundTextureName = config.getAttribute("item_background", "");
		normalTextureName = config.getAttribute("uninstall_normal", "");
		focusTextureName = config.getAttribute("uninstall_focus", "");

		fontSize = config.getFloatAttribute("font_size",52f);
		landscapeFontSize = config.getFloatAttribute("landscape_font_size", 52f);

		borderHeight = config.getFloatAttribute("border_height", 12.0f);
		iconTextMargin = config.getFloatAttribute("icon_text_margin", 12.0f);
	}

	/**
	 * Names of the textures behind the current sprites; layout compares them with the configured
	 * names to decide whether a sprite can be kept.
	 */
	private String lastBackgroundTextureName = "";
	private String lastNormalTextureName = "";
	private String lastFocusTextureName = "";
	
	/**
	 * Size from the last layout call; an unchanged w and h takes the reposition-only path.
	 */
	int lastWidth = -1;
	int placeholderWidth = -1;
	int placeholderHeight = -1;
	int lastHeight;
	
	public void layout(XmlReader.Element config, int w, int h) {
		// The target spans w / 3, so w 1080 gives 360.
		float halfWidth = w / 3.0f;
		Context context = null;
		if (Gdx.cntx != null) {
			context = (Context)Gdx.cntx.getApplicationContext();
		}
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		
		// 读取配置参数
		readConfig(config);
		
		// Same size as the previous call: no texture is loaded, and children are only resized and
		// repositioned.
		if (lastWidth == w && lastHeight == h) {
			if (background != null) {
				background.ignoreAnchorPointForPosition(true);
				background.setPosition(0, 0);
				background.setSize(halfWidth, h);
			}

			if (fontSize != label.getFontSize()) {
				label.setFontSize(fontSize);
			}

			float labelHeight = 0.f;
			if (label != null) {
				labelHeight = label.getHeight();
			}

			float imageHeight = 0.f;
			if (normalIcon != null && focusIcon != null) {
				imageHeight = Math.max(normalIcon.getHeight(), focusIcon.getHeight());
			}

			// The label sits lowest, the icon above it after the margin, and borderHeight stays
			// free above the icon, with the rest split evenly. With h 200, image 80, label 30,
			// margin 12 and border 12, labelY = (200 - 134) / 2 = 33 and imageY = 33 + 30 + 12 =
			// 75.
			float labelY = (h - imageHeight - labelHeight - iconTextMargin - borderHeight) / 2.0f;
			float imageY = labelY + labelHeight + iconTextMargin;

			if (normalIcon != null) {
				normalIcon.setPosition((halfWidth - normalIcon.getWidth())/2.0f, imageY);
			}
			if (focusIcon != null) {
				focusIcon.setPosition((halfWidth - focusIcon.getWidth())/2.0f, imageY);
			}
			if (label != null) {
				label.setPosition(halfWidth/2.0f, labelY);
			}

			setPosition(0, 0);
			setSize(halfWidth, h);

			// Every layout ends in the non-hover state.
			showNormalIcon();
		} else {
			// Recorded before any texture is loaded. If loading below throws, it is cleared so
			// the next call rebuilds.
			lastWidth = w;
			lastHeight = h;

			try {
				// A sprite is kept only with the same name and a live, undisposed sprite;
				// otherwise the old one is detached and disposed before any replacement is loaded.
				if (backgroundTextureName.equals(lastBackgroundTextureName) && background != null && !background.isDisposed()) {
					background.setSize(halfWidth, h);
				} else {
					lastBackgroundTextureName = backgroundTextureName;

					if (background != null) {
						background.removeFromParent();

						background.dispose();
					}

					if (!backgroundTextureName.equals("")) {
						Texture itemBackgroundTexture = resourceManager.getTexture(backgroundTextureName);

						if (itemBackgroundTexture != null) {
							background = new UISprite(itemBackgroundTexture);
							background.ignoreAnchorPointForPosition(true);
							background.setPosition(0, 0);
							background.setSize(halfWidth, h);
							addChild(background, -1);
						}
					}
				}

				// The label is created once and kept across layouts; without a context its text
				// falls back to "Uninstall". Anchor y 0 makes labelY its bottom edge.
				if (label == null) {
                    String uninstallString = "Uninstall";
					if (context != null) {	
						uninstallString = context.getString(R.string.live_toolbar_uninstall);
					}
                    LFIconManager manager = LFIconManager.getInstance();
                    String font = manager.getTextStyle();
                    label = new UITextLabelTTF(uninstallString, font, fontSize);

					label.setAnchorPointY(0.0f);
					addChild(label);
				} else {
					if (fontSize != label.getFontSize()) {
						label.setFontSize(fontSize);
					}
				}
				
				float labelHeight = 0.f;
				if (label != null) {
					labelHeight = label.getHeight();
				}
				
				// Same keep-or-replace rule as the background; the empty branch keeps the current
				// normal icon.
				if (normalTextureName.equals(lastNormalTextureName) && normalIcon != null && !normalIcon.isDisposed()) {
					
				} else {
					lastNormalTextureName = normalTextureName;

					if (normalIcon != null) {
						normalIcon.removeFromParent();

						normalIcon.dispose();
					}

					if (!normalTextureName.equals("")) {
						Texture normalTexture = resourceManager.getTexture(normalTextureName);

						if (normalTexture != null) {
							{
								normalIcon = new UISprite(normalTexture);
								normalIcon.ignoreAnchorPointForPosition(true);
								addChild(normalIcon);
							}
						}
					}
				}
				
				// Same rule for the focus icon.
				if (focusTextureName.equals(lastFocusTextureName) && focusIcon != null && !focusIcon.isDisposed()) {
					
				} else {
					lastFocusTextureName = focusTextureName;

					if (focusIcon != null) {
						focusIcon.removeFromParent();

						focusIcon.dispose();
					}

					if (!focusTextureName.equals("")) {
						Texture selectedTexture = resourceManager.getTexture(focusTextureName);

						if (selectedTexture != null) {
							{
								focusIcon = new UISprite(selectedTexture);
								focusIcon.ignoreAnchorPointForPosition(true);
								addChild(focusIcon);
							}
						}
					}
				}

				float imageHeight = 0.f;
				// imageHeight counts only when both icons exist; with either one missing it is 0,
				// and the label and icon move toward the vertical center.
				if (normalIcon != null && focusIcon != null) {
					imageHeight = Math.max(normalIcon.getHeight(), focusIcon.getHeight());
				}
				
				float labelY = (h - imageHeight - labelHeight - iconTextMargin - borderHeight) / 2.0f;
				float imageY = labelY + labelHeight + iconTextMargin;
				
				if (normalIcon != null) {
					normalIcon.setPosition((halfWidth - normalIcon.getWidth())/2.0f, imageY);
				}
				
				if (focusIcon != null) {
					focusIcon.setPosition((halfWidth - focusIcon.getWidth())/2.0f, imageY);
				}

				if (label != null) {
					label.setPosition(halfWidth/2.0f, labelY);
				}
				
				setPosition(0, 0);
				setSize(halfWidth, h);
				
				showNormalIcon();
				
			} catch(Exception e) {
				lastWidth = -1;
				e.printStackTrace();
			}
		}
	}

	public void showFocusIcon() {
		this.normalIcon.setVisible(false);
		this.focusIcon.setVisible(true);
	}

	public void showNormalIcon() {
		if (this.normalIcon != null) {
			this.normalIcon.setVisible(true);
		}
		if (this.focusIcon != null) {
			this.focusIcon.setVisible(false);
		}
	}

	public void onDropped(final UIDragObject dragObject, final String packageName) {
		animateToUninstall(dragObject, packageName);
	}
	
	/**
	 * 执行消失动画，结束后启动卸载
	 */
	private void animateToUninstall(final UIDragObject dragObject, final String packageName) {
		// The target's origin, converted to world space, sets where the move ends: a 360×200
		// target at world (0,0) draws the drag view to (180,100).
		float[] pos = this.getParentNode().convertToWorldSpace(this.getX(), this.getY());
		
		// Moving and scaling to 0.1 run together over 0.258 s under an ease-out of rate 2.5. A
		// fade to 0.1 of the same duration runs alongside.
		UIMoveToAction moveTo = UIMoveToAction.obtain_2(0.258f, pos[0]+this.getWidth()/2.0f, pos[1]+this.getHeight()/2.0f);
		UIScaleToAction scaleTo = UIScaleToAction.obtain(0.258f, 0.1f);
		UIParallelAction parallel = UIParallelAction.obtain(moveTo, scaleTo);
		UIEaseOutAction easeOut = UIEaseOutAction.obtain(parallel, 2.5f);
		
		UIFadeToAction fadeTo = UIFadeToAction.obtain(0.258f, 0.1f);
		
		UIParallelAction allAction = UIParallelAction.obtain(easeOut, fadeTo);
		allAction.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction action, float value) {
				
			}
			
			@Override
			public void onActionStop(UIAction action) {
				// The uninstall screen opens only once the combined action stops.
				startUninstall(dragObject, packageName);
			}
			
			@Override
			public void onActionStart(UIAction action) {
				
			}
		});
		dragObject.mDragView.runAction(allAction); 
	}
	
	private void startUninstall(final UIDragObject dragObject, final String packageName) {
		// Without a Gdx context no uninstall screen is opened.
		if (Gdx.cntx != null) {
			Context context = (Context)Gdx.cntx.getApplicationContext();
			
			if (context != null) {
				LFActivityUtils.startUninstallActivity(context, packageName);
			}
		}
	}
}
