/*
 * Shows a grid of twelve font-color swatches over the launcher and keeps the desktop font color in
 * step with the user's pick. Tapping a cell saves that color through LauncherConfig, moves the tag
 * image to the tapped cell, and posts a FontColorNotifier notification on the GL thread.
 * colorResIds and colorValues are parallel lists indexed by grid position. selectedColor decides
 * which cell the adapter tags, and selectedPosition records that cell so the next tap can clear
 * it. A released key or a tap on the empty area closes the screen.
 */
package com.milarix.launcher.views.desktopsetting;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.FontColorNotifier;
import com.milarix.launcherframework.scene.BlurWallpaperScene;

import java.util.ArrayList;

import lf.launcher.R;

public class MIDesktopSettingFontColorActivity extends Activity {

	/**
	 * Swatch drawable for each grid cell; entry i pairs with colorValues entry i, and getCount
	 * uses this list's size, so both lists must keep the same length (twelve each).
	 */
	private ArrayList<Integer> colorResIds;
	private ArrayList<String> colorValues;
	/**
	 * Hex string of the current font color; getView compares every entry of colorValues with it to
	 * choose the tagged cell.
	 */
	private String selectedColor;
	/**
	 * -1 means no cell is tagged yet; both getView and the click handler overwrite it.
	 */
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.desksetting_desktop_settings_fontcolor_activity);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any released key closes the screen, and the event is still passed on to the superclass.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			finish();
		}

		return super.onKeyUp(keyCode, event);
	}

	private void initViews() {

		// Read before the adapter is attached, so the first layout pass already tags the saved
		// color.
		selectedColor = LauncherConfig.getDesksettingFontColor(this);

		colorResIds = new ArrayList<Integer>();
		colorResIds.add(R.drawable.desksetting_fontcolor_01);
		colorResIds.add(R.drawable.desksetting_fontcolor_02);
		colorResIds.add(R.drawable.desksetting_fontcolor_03);
		colorResIds.add(R.drawable.desksetting_fontcolor_04);
		colorResIds.add(R.drawable.desksetting_fontcolor_05);
		colorResIds.add(R.drawable.desksetting_fontcolor_06);
		colorResIds.add(R.drawable.desksetting_fontcolor_07);
		colorResIds.add(R.drawable.desksetting_fontcolor_08);
		colorResIds.add(R.drawable.desksetting_fontcolor_09);
		colorResIds.add(R.drawable.desksetting_fontcolor_10);
		colorResIds.add(R.drawable.desksetting_fontcolor_11);
		colorResIds.add(R.drawable.desksetting_fontcolor_12);

		colorValues = new ArrayList<String>();
		colorValues.add("ffffff");
		colorValues.add("ffd940");
		colorValues.add("ef7601");
		colorValues.add("f4583f");
		colorValues.add("fa3168");
		colorValues.add("c677d2");
		colorValues.add("522d97");
		colorValues.add("4cb1cd");
		colorValues.add("294ba2");
		colorValues.add("55d368");
		colorValues.add("168b33");
		colorValues.add("000000");

		GridView colorGridView = (GridView) findViewById(R.id.live_settings_fontcolor_gridview);

		if (colorGridView != null) {
			colorGridView.setAdapter(new ColorAdapter());

			colorGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The old tag must be cleared while selectedPosition still points at the
					// previous cell.
					clearSelectedTag(parent);

					selectedPosition = position;

					ImageView tagView = (ImageView) view.findViewById(R.id.desksetting_desktop_settings_color_item_tag);
					if (tagView.getVisibility() == View.GONE) {
						tagView.setImageDrawable(getResources().getDrawable(R.drawable.desksetting_fontcolor_image_tag));
						tagView.setVisibility(View.VISIBLE);
					}

					String color = colorValues.get(position);

					selectedColor = color;

					// The choice is saved at once, with no confirm step; the notification runs on
					// the GL thread and is skipped when Gdx.cntx is null, in which case only the
					// stored value changes.
					LauncherConfig.setDesksettingFontColor(MIDesktopSettingFontColorActivity.this, color);
					
					if (Gdx.cntx != null) {
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {
							@Override
							public synchronized void run() {
								FontColorNotifier.postNotification();
							}
						});
					}
				}
			});
		}

		View emptyArea = findViewById(R.id.live_settings_fontcolor_empty_area);

		if (emptyArea != null) {
			emptyArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// Hide the navigation bar on devices that have one
		String model_name = android.os.Build.MODEL;
		Rect rect = BlurWallpaperScene.screenBounds;

		// The navigation bar is hidden when the model string matches or when BlurWallpaperScene
		// has recorded screen bounds with a positive bottom.
		if ("M040".equals(model_name) || (rect != null && rect.bottom > 0)) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	private void clearSelectedTag(AdapterView<?> parent) {
		if (selectedPosition != -1) {
			// getChildAt takes an index among the visible children, so the first visible position
			// is subtracted; for example, position 7 with first visible 4 gives child 3. A
			// scrolled-off cell yields null and is left alone, and getView re-tags it when it is
			// bound again.
			View child = parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition());
			ImageView tagView = child == null ? null : (ImageView) child
					.findViewById(R.id.desksetting_desktop_settings_color_item_tag);

			if (tagView != null) {
				tagView.setVisibility(View.GONE);
			}
		}
	}

	private class ColorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return colorResIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ColorViewHolder viewHolder;

			// A recycled cell already carries its holder in its tag, so the views are not looked
			// up again.
			if (convertView != null) {
				viewHolder = (ColorViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(MIDesktopSettingFontColorActivity.this).inflate(R.layout.desksetting_desktop_settings_fontcolor_item, null);

				viewHolder = new ColorViewHolder();

				viewHolder.colorView = (ImageView) convertView.findViewById(R.id.desksetting_desktop_settings_color_item);
				viewHolder.tagView = (ImageView) convertView.findViewById(R.id.desksetting_desktop_settings_color_item_tag);

				convertView.setTag(viewHolder);
			}

			viewHolder.colorView.setImageDrawable(getResources().getDrawable(colorResIds.get(position)));

			String selected = colorValues.get(position);

			// Binding the saved color also updates selectedPosition, so clearSelectedTag knows the
			// tagged cell even before any tap.
			if (selected.equals(selectedColor)) {
				selectedPosition = position;

				viewHolder.tagView.setImageDrawable(getResources().getDrawable(R.drawable.desksetting_fontcolor_image_tag));
				viewHolder.tagView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tagView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ColorViewHolder {
			ImageView colorView;
			ImageView tagView;
		}
	}
}
