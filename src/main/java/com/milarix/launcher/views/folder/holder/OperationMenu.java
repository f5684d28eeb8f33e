/*
 * Shows a full-screen dimmed overlay holding a two-item sort menu at the right screen edge.
 * showMenu grows and fades the menu in, and hide collapses it and hides the overlay. A gesture
 * adapter maps each touch to an item by position and highlights that item. A tap calls the
 * matching OperationMenuListener method and always hides the menu. The view observes language and
 * font notifications to refresh its labels, and dispose removes both observers.
 */
package com.milarix.launcher.views.folder.holder;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

public class OperationMenu extends UIView implements UINotificationListener {

	private UIView menuGroup = null;
	private UIColorView sortByNameItem = null;
	private UIColorView sortByInstallTimeItem = null;
	private UIColorView dividerLine = null;

	private UITextLabelTTF sortByNameLabel = null;
	private UITextLabelTTF sortByInstallTimeLabel = null;

	private OperationMenuListener listener = null;
	private Color normalColor = null;
	private Color pressedColor = null;

	/**
	 * Returns early when there is no context, leaving every field null.
	 */
	public OperationMenu(OperationMenuListener callBack) {
		if (Gdx.cntx == null) {
			return;
		}

		listener = callBack;
		
		normalColor = Color.WHITE;
		pressedColor = Color.valueOf("f3f3f3");
		
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();

		ignoreAnchorPointForPosition(true);
		// The overlay covers the whole screen, so a tap anywhere reaches the gesture listener; a
		// tap outside the items only hides the menu.
		setSize(screenWidth, screenHeight);

		UIColorView bg = new UIColorView(Color.BLACK);
		bg.setOpacity(0.3f);
		bg.setSize(getSize());
		addChild(bg);

		Context context = (Context) Gdx.cntx.getApplicationContext();
		Resources resources = context.getResources();
		float itemWidth = resources.getDimension(R.dimen.operation_menu_item_width);
		float itemHeight = resources.getDimension(R.dimen.operation_menu_item_height);
		float lineHeight = resources.getDimension(R.dimen.operation_menu_line_height);
		float fontSize = resources.getDimension(R.dimen.operation_menu_font_size);

		Color fontColor = Color.valueOf("333333");

		menuGroup = new UIView();
		menuGroup.enableTouch();
		menuGroup.ignoreAnchorPointForPosition(true);
		// The group holds two items with one divider between them.
		menuGroup.setSize(itemWidth, itemHeight * 2 + lineHeight);
		// Aligns the group's right edge with the screen's right edge.
		menuGroup.setX(screenWidth - itemWidth);
		menuGroup.setScale(0, 0);
		// Starting at zero scale with the origin at the group's far corner makes showMenu grow it
		// out from that corner.
		menuGroup.setOrigin(itemWidth, itemHeight * 2 + lineHeight);
		addChild(menuGroup);

		sortByInstallTimeItem = new UIColorView(normalColor);
		sortByInstallTimeItem.ignoreAnchorPointForPosition(true);
		sortByInstallTimeItem.setSize(itemWidth, itemHeight);
		// The install-time item sits at y 0, the divider at itemHeight and the name item at
		// itemHeight + lineHeight.
		sortByInstallTimeItem.setPosition(0, 0);
		sortByInstallTimeItem.enableTouch();
		menuGroup.addChild(sortByInstallTimeItem);

		dividerLine = new UIColorView(Color.valueOf("f1f1f1"));
		dividerLine.setSize(itemWidth, lineHeight);
		dividerLine.setPosition(0, itemHeight);
		menuGroup.addChild(dividerLine);

		sortByNameItem = new UIColorView(normalColor);
		sortByNameItem.ignoreAnchorPointForPosition(true);
		sortByNameItem.setSize(itemWidth, itemHeight);
		sortByNameItem.setPosition(0, itemHeight + lineHeight);
		sortByNameItem.enableTouch();
		menuGroup.addChild(sortByNameItem);

		LFIconManager iconManger = LFIconManager.getInstance();
		String textStyle = iconManger.getTextStyle();

		String sortByInstallTimeText = resources.getString(R.string.sort_by_install_time_text);
		sortByInstallTimeLabel = new UITextLabelTTF(sortByInstallTimeText, textStyle, fontSize);
		sortByInstallTimeLabel.ignoreAnchorPointForPosition(true);
		sortByInstallTimeLabel.setColor(fontColor);
		sortByInstallTimeItem.addChild(sortByInstallTimeLabel);

		String sortByNameText = resources.getString(R.string.sort_by_name_text);
		sortByNameLabel = new UITextLabelTTF(sortByNameText, textStyle, fontSize);
		sortByNameLabel.ignoreAnchorPointForPosition(true);
		sortByNameLabel.setColor(fontColor);
		sortByNameItem.addChild(sortByNameLabel);

		// This must run after both labels exist, because it reads a label's height.
		layoutLabels(itemWidth, itemHeight);
		
		setOnGestureListener(gestureListener);
		
		// onReceive handles these notifications; dispose unregisters them.
		com.milarix.launcherframework.language.LanguageNotifier.addLanguageObserver(this, this, null);
		com.milarix.launcherframework.changefont.FontChangeNotifier.addFontObserver(this, this, null);
	}

	public void setMenuBottom(float endY) {
		// The group then spans endY minus its height up to endY.
		menuGroup.setY(endY - menuGroup.getHeight());
	}

	/**
	 * Splits the group at half its height instead of at the divider: with itemHeight 48 and
	 * lineHeight 2 the group is 98 tall, so the half line falls at 49. Bounds are strict, so
	 * points exactly on an edge or on the half line return null.
	 */
	private UIView findTouchedItem(UIInputEvent event) {
		float eventX = event.getLocalX();
		float eventY = event.getLocalY();

		float groupStartX = menuGroup.getX();
		float groupEndX = groupStartX + menuGroup.getWidth();
		float groupStartY = menuGroup.getY();
		float groupHalfY = groupStartY + menuGroup.getHeight() / 2;
		float groupEndY = groupStartY + menuGroup.getHeight();

		if (groupStartX < eventX && eventX < groupEndX) {
			if (groupStartY < eventY && eventY < groupHalfY) {
				return sortByInstallTimeItem;
			} else if (groupHalfY < eventY && eventY < groupEndY) {
				return sortByNameItem;
			}
		}

		return null;
	}

	/**
	 * Scales the group to 1 while fading it in, both over 0.2 seconds. Touch is off while the
	 * action runs and turns back on when it stops.
	 */
	public void showMenu() {
		setVisible(true);
		UIScaleToAction uiScaleToAction = UIScaleToAction.obtain(0.2f, 1, 1);
		UIFadeInAction uiFadeInAction = UIFadeInAction.obtain(0.2f);
		UIParallelAction action = UIParallelAction.obtain(uiScaleToAction, uiFadeInAction);
		action.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionUpdate(UIAction arg0, float arg1) {

			}

			@Override
			public void onActionStop(UIAction arg0) {
				enableTouch();
			}

			@Override
			public void onActionStart(UIAction arg0) {
				disableTouch();
			}
		});
		menuGroup.runAction(action);	
	}

	public void hide() {
		disableTouch();
		// Resets the scale to zero so the next showMenu grows the group again.
		menuGroup.setScale(0, 0);
		setVisible(false);
	}

	public boolean isMenuShowing() {
		// Visibility is the only record of whether the menu is showing.
		return isVisible();
	}

	public interface OperationMenuListener {

		public abstract void onSortByInstallTime();

		public abstract void onSortByName();
	}

	@Override
	public void onReceive(Object userObject) {
		// Reloads both label strings from resources for the new language.
		if ("language_changed".equals(userObject)) {
			if (Gdx.cntx == null) {
				return;
			}
			Context context = (Context) Gdx.cntx.getApplicationContext();
			Resources resources = context.getResources();
			String sortByName = resources.getString(R.string.sort_by_name_text);
			sortByNameLabel.setString(sortByName);
			String sortByInstallTime = resources.getString(R.string.sort_by_install_time_text);
			sortByInstallTimeLabel.setString(sortByInstallTime);
		} else if ("font_changed".equals(userObject)) {
			// Reapplies the font only when the icon manager's text style differs from the label's
			// current font.
			if (sortByNameLabel != null && sortByInstallTimeLabel != null) {
				LFIconManager iconManger = LFIconManager.getInstance();
				String oldTextStyle = sortByNameLabel.getFontName();
				String newTextStyle = iconManger.getTextStyle();
				boolean hasChanged = !oldTextStyle.equals(newTextStyle);
				if (hasChanged) {
					sortByNameLabel.setFontName(newTextStyle);
					sortByInstallTimeLabel.setFontName(newTextStyle);
				}
			}
		}
	}

	private void layoutLabels(float itemWidth, float itemHeight) {
		// Indents both labels by a tenth of the item width and centres them vertically using the
		// install-time label's height; itemHeight 48 with a label 20 tall gives y 14.
		float offsetX = itemWidth / 10;
		float offsetY = (itemHeight - sortByInstallTimeLabel.getHeight()) / 2;
		sortByInstallTimeLabel.setPosition(offsetX, offsetY);
		sortByNameLabel.setPosition(offsetX, offsetY);
	}

	private UIGestureAdapter gestureListener = new UIGestureAdapter() {

		@Override
		public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {
			// Every handler in this adapter first calls cancelOtherTouchFocus with the adapter
			// itself.
			cancelOtherTouchFocus(this);
			UIView touchedItem = findTouchedItem(event);
			if (touchedItem != null) {
				touchedItem.setColor(pressedColor);
			}
		}

		@Override
		public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {
			cancelOtherTouchFocus(this);
			UIView touchedItem = findTouchedItem(event);
			// While dragging, only the item under the finger stays highlighted and the other item
			// is reset; outside both items, both are reset.
			if (touchedItem == sortByNameItem) {
				touchedItem.setColor(pressedColor);
				sortByInstallTimeItem.setColor(normalColor);
			} else if (touchedItem == sortByInstallTimeItem) {
				touchedItem.setColor(pressedColor);
				sortByNameItem.setColor(normalColor);
			} else {
				sortByInstallTimeItem.setColor(normalColor);
				sortByNameItem.setColor(normalColor);
			}
		}

		@Override
		public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {
			cancelOtherTouchFocus(this);
			UIView touchedItem = findTouchedItem(event);
			if (touchedItem != null) {
				// Lifting the finger only restores the colour; the sort callback comes from onTap.
				touchedItem.setColor(normalColor);
			}
		}

		@Override
		public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
			cancelOtherTouchFocus(this);
			UIView touchedItem = findTouchedItem(event);
			if (touchedItem != null) {
				touchedItem.setColor(normalColor);
			}
		}

		@Override
		public void onTap(UIInputEvent event, float x, float y, int count, int button) {
			cancelOtherTouchFocus(this);
			UIView touchedItem = findTouchedItem(event);
			// The tap runs the matching callback if a listener exists, then hides the menu in
			// every case, including taps on the dim background.
			if (touchedItem == sortByNameItem) {
				if (listener != null) {
					listener.onSortByName();
				}
			} else if (touchedItem == sortByInstallTimeItem) {
				if (listener != null) {
					listener.onSortByInstallTime();
				}
			}
			hide();
		}

		@Override
		public void onZoom(UIInputEvent arg0, float arg1, float arg2) {
			cancelOtherTouchFocus(this);
		}

		@Override
		public void onPinch(UIInputEvent arg0, Vector2 arg1, Vector2 arg2, Vector2 arg3, Vector2 arg4) {
			cancelOtherTouchFocus(this);
		}

		@Override
		public void onPan(UIInputEvent arg0, float arg1, float arg2, float arg3, float arg4) {
			cancelOtherTouchFocus(this);
		}

		@Override
		public boolean onLongPress(UIInputEvent arg0, float arg1, float arg2) {
			cancelOtherTouchFocus(this);
			// Returning false leaves the long press unconsumed.
			return false;
		}

		@Override
		public void onFling(UIInputEvent arg0, float arg1, float arg2, int arg3) {
			cancelOtherTouchFocus(this);
		}
	};
	
	@Override
	public void dispose() {
		super.dispose();
		
		// Unregisters from both notifiers so this view stops receiving onReceive after disposal.
		com.milarix.launcherframework.language.LanguageNotifier.removeLanguageObserver(this);
		com.milarix.launcherframework.changefont.FontChangeNotifier.removeFontObserver(this);
	}

}
