/*
 * Builds one of the two tiles in the change-icon menu: a message line, a title, an icon and a
 * small indicator badge. Type 0 shows the item's default icon and type 1 the user's changed icon,
 * and the type also picks the message text. The constructor builds and registers the children,
 * bindInfo fills them from a ShortcutItemInfo, and updateLayout sizes and places them after each
 * change. The tile also follows language and font notifications, and containsPoint hit-tests only
 * the icon area.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public class AppMenuItemView extends UIView implements UINotificationListener {
	private byte itemType = 0;
	private float messageTitleSpace = 0;
	private float titleIconSpace = 0;

	public UITextLabelTTF messageLabel = null;
	public UITextLabelTTF titleLabel = null;
	private UISprite iconSprite = null;
	private UISprite indicatorSprite = null;

	public AppMenuItemView(byte type) {
		// With no Gdx context no children are created, so the labels and sprites stay null.
		if (null != Gdx.cntx) {
			itemType = type;

			Context context = (Context) Gdx.cntx.getApplicationContext();
			Resources resources = context.getResources();

			// Children are placed by their corners rather than by their anchors, which matches the
			// arithmetic in updateLayout.
			this.ignoreAnchorPointForPosition(true);

			Color textColor = Color.valueOf("333333");
			float messageFontSize = resources
					.getDimension(R.dimen.item_message_font_size);

			messageTitleSpace = resources
					.getDimension(R.dimen.item_message_and_title_space);

			float titleFontSize = resources
					.getDimension(R.dimen.item_title_font_size);

			titleIconSpace = resources
					.getDimension(R.dimen.item_title_and_icon_space);

			float iconWidthAndHeight = resources
					.getDimension(R.dimen.item_icon_width_height);

			float indicatorWidthAndHeight = resources
					.getDimension(R.dimen.item_indicator_width_height);

			messageLabel = new UITextLabelTTF();
			messageLabel.setColor(textColor);

			messageLabel.ignoreAnchorPointForPosition(true);
			messageLabel.setOpacity(0.5f);

			messageLabel.setFontSize(messageFontSize);

			// Any type other than 0 or 1 leaves the message label empty.
			if (type == 0) {
				messageLabel
						.setString(resources.getString(R.string.item_left_message));
			} else if (type == 1) {
				messageLabel
						.setString(resources.getString(R.string.item_right_message));
			}
			this.addChild(messageLabel);

			titleLabel = new UITextLabelTTF();
			titleLabel.setColor(textColor);

			titleLabel.ignoreAnchorPointForPosition(true);

			titleLabel.setFontSize(titleFontSize);
			this.addChild(titleLabel);

			iconSprite = new UISprite();
			iconSprite.setSize(iconWidthAndHeight, iconWidthAndHeight);
			iconSprite.ignoreAnchorPointForPosition(true);
			this.addChild(iconSprite);

			indicatorSprite = new UISprite();
			indicatorSprite.setSize(indicatorWidthAndHeight,
					indicatorWidthAndHeight);

			indicatorSprite.ignoreAnchorPointForPosition(true);

			Bitmap b = BitmapFactory.decodeResource(resources,
					R.drawable.app_menu_change_icon_diaog_item_indicator);

			Texture icontexture = EFResourceManager.getInstance()
					.updateIconTexture(String.valueOf(b.hashCode()), b);

			indicatorSprite.setTexture(icontexture);
			this.addChild(indicatorSprite);

			String textStyle = LFIconManager.getInstance().getTextStyle();
			if (!TextUtils.isEmpty(textStyle)) {
				titleLabel.setFontName(textStyle);
				messageLabel.setFontName(textStyle);
			}

			// Registering this view as observer routes language and font changes to onReceive.
			LanguageNotifier.addLanguageObserver(this, this, null);
			FontChangeNotifier.addFontObserver(this, this, null);
		}
	}

	/**
	 * Does nothing unless the application context is a LauncherApplication and the info is a
	 * ShortcutItemInfo, but the layout is always recomputed at the end.
	 */
	public void bindInfo(ItemInfo info, final Runnable callBack) {
		if (null != Gdx.cntx) {
			Object object = Gdx.cntx.getApplicationContext();

			if (object instanceof LauncherApplication) {

				LauncherApplication app = (LauncherApplication) object;

				IconCache cache = app.getIconCache();

				if (info instanceof ShortcutItemInfo) {

					final ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info;

					if (itemType == 0) {

						// The returned texture is shown at once, and the listener swaps in the
						// loaded one when it arrives.
						Texture texture = shortcutInfo.loadDefaultIcon(cache,
								new TextureLoadListener() {

									@Override
									public void onLoadComplete(
											boolean isCacheTexture,
											Texture texture) {
										iconSprite.setTexture(texture);
									}

								}, false);

						iconSprite.setTexture(texture);

						titleLabel.setString(shortcutInfo.title.toString());
						// Here the badge shows only while the user's change switch is off, the
						// reverse of type 1.
						indicatorSprite
								.setVisible(shortcutInfo
										.getUserChangeSwitch(cache) ? false
										: true);

					} else if (itemType == 1) {
						// A placeholder title and icon cover the wait for the asynchronous
						// changed-icon load.
						titleLabel.setString(app
								.getString(R.string.item_right_default_title));

						Bitmap b = BitmapFactory.decodeResource(
								((LauncherApplication) object).getResources(),
								R.drawable.app_menu_change_icon_diaog_item_no);

						Texture mDefaultIcon = EFResourceManager
								.getInstance().updateIconTexture(
										"AppMenuChangeIconDiaog", b);
						iconSprite.setTexture(mDefaultIcon);

						shortcutInfo.loadChangeIcon(cache,
								new TextureLoadListener() {

									@Override
									public void onLoadComplete(
											boolean isCacheTexture,
											Texture texture) {
										// The real title and icon arrive together, and the layout
										// is redone before callBack runs, so the callback sees
										// final sizes.
										titleLabel.setString(shortcutInfo.title
												.toString());
										iconSprite.setTexture(texture);
										updateLayout();
										if (callBack != null) {
											callBack.run();
										}
									}
								});
						indicatorSprite.setVisible(shortcutInfo
								.getUserChangeSwitch(cache));
					}
				}
			}
		}
		// For type 1 this first layout uses the placeholder sizes.
		updateLayout();
	}

	// Stacks message, title and icon from the bottom up and pins the indicator to the icon's top-right corner.
	private void updateLayout() {
		// A title wider than the icon is clipped to the icon width and centred, so the icon sets
		// the tile width.
		if (titleLabel.getWidth() > iconSprite.getWidth()) {
			titleLabel.setWidth(iconSprite.getWidth());
			titleLabel.setHorizontalAlignment(UIFont.HAlignment.CENTER);
		}
		float width = Math.max(messageLabel.getWidth(), titleLabel.getWidth());
		// The half indicator width covers the badge's overhang past the icon's right edge: a 100
		// icon with a 20 badge gives at least 110.
		width = Math.max(width,
				iconSprite.getWidth() + indicatorSprite.getWidth() / 2);

		float height = messageLabel.getHeight() + titleLabel.getHeight()
				+ titleIconSpace + messageTitleSpace + iconSprite.getHeight()
				+ indicatorSprite.getHeight() / 2;

		this.setSize(width, height);

		messageLabel.setPosition((width - messageLabel.getWidth()) / 2, 0);
		titleLabel.setPosition((width - titleLabel.getWidth()) / 2,
				messageLabel.getHeight() + messageTitleSpace);

		iconSprite.setPosition((width - iconSprite.getWidth()) / 2,
				messageLabel.getHeight() + messageTitleSpace
						+ titleLabel.getHeight() + titleIconSpace);

		// With the same sizes, the badge is offset 90 from the icon's left and bottom edges, so
		// half of it sticks out at the top-right.
		indicatorSprite.setPosition(
				iconSprite.getX() + iconSprite.getWidth()
						- indicatorSprite.getWidth() / 2,
				iconSprite.getY() + iconSprite.getHeight()
						- indicatorSprite.getHeight() / 2);
	}

	public boolean containsPoint(float touchPointX, float touchPointY) {

		// Converts the touch to tile-local coordinates so it can be compared with the children's
		// positions.
		touchPointX -= this.getX();
		touchPointY -= this.getY();

		float x = iconSprite.getX();
		float y = iconSprite.getY();
		float x2 = x + iconSprite.getWidth();
		float y2 = y + iconSprite.getHeight();

		// Strict comparisons exclude the icon's edges, and touches on the labels or the badge
		// miss.
		return (x < touchPointX && touchPointX < x2 && y < touchPointY && touchPointY < y2);
	}

	@Override
	public void onReceive(Object data) {
		if (null != Gdx.cntx) {
			Context context = (Context) Gdx.cntx.getApplicationContext();

			// A language change reloads only the message text, then relays out, because its width
			// may change.
			if ("language_changed".equals(data)) {
				Resources resources = context.getResources();

				if (messageLabel != null) {
					if (itemType == 0) {
						messageLabel.setString(resources
								.getString(R.string.item_left_message));
					} else if (itemType == 1) {
						messageLabel.setString(resources
								.getString(R.string.item_right_message));
					}
					updateLayout();
				}
			} else if ("font_changed".equals(data)
					&& messageLabel != null) {
				// On a font change only the message label's font is compared and replaced.
				LFIconManager iconManager = LFIconManager.getInstance();

				String oldTextStyle = messageLabel.getFontName();
				String newTextStyle = iconManager.getTextStyle();
				boolean needChangeStyle = (oldTextStyle.equals(newTextStyle)) ? false
						: true;

				if (needChangeStyle) {
					messageLabel.setFontName(newTextStyle);
				}
			}
		}
	}
}
