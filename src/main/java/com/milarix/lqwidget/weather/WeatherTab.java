/*
 * Draws a horizontal tab bar as wide as WeatherWidgetConfig.sModelWidth, with a nine-patch
 * background and one centred label per entry of week. The labels are kept in a list so that
 * refreshWeek can change their text and font notifications can swap their font. If Gdx.cntx is
 * null the constructor builds nothing and leaves the list null. The view registers as a font
 * observer on construction and unregisters in dispose.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

import lf.launcher.R;

public class WeatherTab extends UIView implements UINotificationListener {

	private ArrayList<UITextLabelTTF> mTabLableList;

	public WeatherTab(ArrayList<String> week, final LQParseWidgetInfo info, final float height) {
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			mTabLableList = new ArrayList<UITextLabelTTF>();
			float width = WeatherWidgetConfig.sModelWidth;
			// Each label gets an equal slice of the width. For example, a width of 700 with 7
			// entries gives a gap of 100, and the labels centre at x = 50, 150, …, 650.
			float gap = width / (week.size());
			setSize(width, height);

			Bitmap tabbgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tabbg);
			Texture texture = EFResourceManager.getInstance().getTexture(tabbgBitmap.hashCode() + "", tabbgBitmap);

			// Use 5px nine-patch borders only when the texture is large enough for them
			UINineSprite background = null;
			// Borders of 5 pixels on each side need more than 10 pixels in each dimension; a 10x10
			// texture falls back to no borders.
			if (texture.getWidth() - 5 - 5 > 0 && texture.getHeight() - 5 - 5 > 0) {
				background = new UINineSprite(texture, 5, 5, 5, 5);
			} else {
				background = new UINineSprite(texture, 0, 0, 0, 0);
			}

			background.ignoreAnchorPointForPosition(true);
			background.setPosition(0, 0);
			background.setSize(width, height);
			addChild(background);

			for (int i = 0; i < week.size(); i++) {
				LFIconManager lfIconManager = LFIconManager.getInstance();
				String mFontName = lfIconManager.getTextStyle();
				final UITextLabelTTF lable = new UITextLabelTTF(week.get(i), mFontName, WeatherWidgetConfig.sBackFontSize);
				lable.ignoreAnchorPointForPosition(false);
				lable.setAnchorPoint(0.5f, 0.5f);
				lable.enableShadow(1f, -1f, 0.4f, 0.5f);
				// Each label is centred in the middle of its own slice and vertically in the bar.
				lable.setPosition(gap * i + gap / 2, height / 2);
				mTabLableList.add(lable);

				addChild(lable);
			}

			FontChangeNotifier.addFontObserver(this, this, null);

		}
	}

	/**
	 * The loop runs over the existing labels and reads week by the same index. So week needs at
	 * least as many entries as there are labels, and extra entries are ignored. A null or empty
	 * list leaves the labels as they are.
	 */
	public void refreshWeek(ArrayList<String> week) {
		if (week != null && week.size() > 0) {
			int size = mTabLableList.size();
			for (int i = 0; i < size; i++) {
				UITextLabelTTF lable = mTabLableList.get(i);
				lable.setString(week.get(i));
			}
		}
	}

	@Override
	public void onReceive(Object object) {

		if (object != null) {
			// 监听字体改变的通知
			if ("font_changed".equals(object)) {
				if (mTabLableList != null && mTabLableList.size() > 0) {
					for (UITextLabelTTF lable : mTabLableList) {
						LFIconManager lfIconManager = LFIconManager.getInstance();
						String oldFontName = lable.getFontName();
						String newFontName = lfIconManager.getTextStyle();
						// Each label is compared on its own, so only labels whose font differs
						// from the current style are updated.
						boolean isNameChanged = !oldFontName.equals(newFontName);
						if (isNameChanged) {
							lable.setFontName(newFontName);
						}

					}
				}
			}
		}

	}

	@Override
	public void dispose() {
		super.dispose();
		FontChangeNotifier.removeFontObserver(this);
	}

}
