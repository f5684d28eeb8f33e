/*
 * Parses the drawer-entry transition choices once from the lf_enterdrawer_transition_preference
 * array into a static list and answers title and value queries against it. Every getter first
 * triggers parseEnterDrawerTransition if the list is still null, so any of them may be called
 * first. After that, the list is reused for as long as the class stays loaded.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.resources.LFR;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进入应用列表动画的工具类
 *
 */
public class LFEnterDrawerTransitionUtils {

	/**
	 * 进入应用列表动画的model
	 */
	public static class EnterDrawerTransitionModel implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
		private int icon = 0;
		private String title = "";

		public boolean hasIcon() {
			return (icon != 0);
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int imagesrc) {
			this.icon = imagesrc;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

	}

	/**
	 * Stays null until the first parse. The list is assigned before its entries are parsed, so
	 * later calls reuse it even when some entries were skipped.
	 */
	private static ArrayList<EnterDrawerTransitionModel> mEnterDrawerTransitionModels = null;

	/**
	 * 解析出进入应用列表的动画的数据
	 */
	public static ArrayList<EnterDrawerTransitionModel> parseEnterDrawerTransition(Context context) {

		if (mEnterDrawerTransitionModels == null) {
			mEnterDrawerTransitionModels = new ArrayList<EnterDrawerTransitionModel>();
			String[] items = LFR.getStringArray(context, R.array.lf_enterdrawer_transition_preference);

			for (int i = 0; i < items.length; i++) {

				EnterDrawerTransitionModel model = new EnterDrawerTransitionModel();
				// Entries have the form "name,value". The name is lowercased with spaces removed
				// to key the string and drawable lookups, while the value is parsed without
				// trimming and must be a bare integer.
				String[] listitem = items[i].split(",");

				try {
					// LFR资源中字符串要求相应的变小写
					String enterDrawerName = listitem[0].toLowerCase().replace(" ", "");
					model.setId(Integer.parseInt(listitem[1]));

					int titleId = LFR.getStringValue(context, enterDrawerName.toLowerCase().replace(" ", ""));
					String title = LFR.getString(context, titleId);
					model.setTitle(title);

					int icon = LFR.getDrawableValue(context, enterDrawerName);
					model.setIcon(icon);

					// load qcom by config
					if (LauncherConfig.isQcom(context)) {
						if (model.getId() == 4) {
							/**
							 * do nothing, don't add in list; model released
							 * itself
							 */
						} else {
							mEnterDrawerTransitionModels.add(model);
						}
					} else {
						mEnterDrawerTransitionModels.add(model);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					continue;
				} catch (SecurityException e) {
					e.printStackTrace();
					continue;
				}
			}
		}

		return mEnterDrawerTransitionModels;
	}

	/**
	 * 获得指定的index位置的进入应用列表的动画的名字
	 */
	public static String getEnterDrawerTransitionName(Context context, int indexPosition) {
		if (mEnterDrawerTransitionModels == null) {
			parseEnterDrawerTransition(context);
		}
		// indexPosition is a list position, not the transition id, so it must fall within the
		// filtered list.
		EnterDrawerTransitionModel model = mEnterDrawerTransitionModels.get((indexPosition));
		return model.getTitle();
	}

	/**
	 * 获得指定的index位置的进入应用列表的动画的值
	 */
	public static int getEnterDrawerTransitionValue(Context context, int indexPosition) {

		if (mEnterDrawerTransitionModels == null) {
			parseEnterDrawerTransition(context);
		}
		EnterDrawerTransitionModel model = mEnterDrawerTransitionModels.get((indexPosition));
		return model.getId();
	}

	/**
	 * 获得指定的进入应用列表的动画的指定的值的名字
	 */
	public static String getEnterDrawerTransitionNameFromValue(Context context, int enterDrawerTransitionValue) {
		String result = null;

		if (mEnterDrawerTransitionModels == null) {
			parseEnterDrawerTransition(context);
		}

		// The loop does not stop on a match, so if two entries share an id the later title is
		// returned; the result is null when none match.
		for (int i = 0; i < mEnterDrawerTransitionModels.size(); i++) {
			if (enterDrawerTransitionValue == mEnterDrawerTransitionModels.get(i).id) {
				result = mEnterDrawerTransitionModels.get(i).title;
			}
		}

		return result;

	}

}
