/*
 * Builds, once per process, a cached list of nature-effect entries from the string array
 * LFR.array.lf_nature_effect_preference and answers title and id lookups from that list. Each
 * getter fills the cache on first use, so callers need no setup call, and nothing in this class
 * clears the cache once it is built.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;

import com.milarix.launcherframework.resources.LFR;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取 壁纸相关读取的arrays
 *
 */
public class LFNatureEffectUtils {

	private static ArrayList<NatureEffectModel> mNatureEffectModels;

	/**
	 * 从xml中读取，资源文件
	 * 
	 * @param pContext
	 * @return
	 */
	public static ArrayList<NatureEffectModel> parseNatureEffect(final Context pContext) {
		if (mNatureEffectModels == null) {
			mNatureEffectModels = new ArrayList<NatureEffectModel>();

			final int tPreferenceRID = LFR.array.lf_nature_effect_preference;
			final String[] animation = LFR.getStringArray(pContext, tPreferenceRID);
			String[] temp;
			for (int i = 0; i < animation.length; i++) {
				final NatureEffectModel model = new NatureEffectModel();
				temp = animation[i].split(",");
				try {
					// Each entry reads as "tag,id": e.g. "Snow Fall,3" gives tag "snowfall" and id
					// 3, and that tag also names the optional title string and the icon drawable.
					String tTag = temp[0].toLowerCase().replace(" ", "");
					// 读取资源文件的信息
					model.setId(Integer.parseInt(temp[1]));
					// 可以定义资源文件的某一条目的名字与 对应的string的key相同，这样从value中读取名称，否则 显示没有国际化的名称
					int tTitleID = LFR.getStringValue(pContext, tTag);
					String title = tTag;
					if (tTitleID > 0) {
						title = LFR.getString(pContext, tTitleID);
					}
					model.setTitle(title);
					int tDrawableID = LFR.getDrawableValue(pContext, tTag);

					model.setIcon(tDrawableID);

					mNatureEffectModels.add(model);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}

			}
		}
		return mNatureEffectModels;

	}

	/**
	 * 获得当前模式名称
	 * 
	 * @param pContext
	 * @param pCurrentSelect
	 * @return
	 */
	public static String getNatureEffectName(final Context pContext, final int pCurrentSelect) {
		if (mNatureEffectModels == null) {
			parseNatureEffect(pContext);
		}
		// pCurrentSelect is a list position, not an effect id, and an out-of-range position
		// throws.
		return mNatureEffectModels.get(pCurrentSelect).getTitle();
	}

	/**
	 * 获取当前模式的值
	 * 
	 * @param pContext
	 * @param pCurrentSelect
	 * @return
	 */
	public static int getNatureEffectValue(final Context pContext, final int pCurrentSelect) {
		if (mNatureEffectModels == null) {
			parseNatureEffect(pContext);
		}
		return mNatureEffectModels.get(pCurrentSelect).getId();
	}

	public static String getNatureEffectNameFromValue(final Context pContext, final int value) {
		if (mNatureEffectModels == null) {
			parseNatureEffect(pContext);
		}
		String result = null;
		// The loop has no break, so the last entry with a matching id wins; null comes back when
		// none matches.
		for (int i = 0; i < mNatureEffectModels.size(); i++) {
			if (value == mNatureEffectModels.get(i).id) {
				result = mNatureEffectModels.get(i).title;
			}
		}
		return result;
	}

	public static class NatureEffectModel implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
		private int icon = 0;
		private String title = "";

		/**
		 * An icon id of 0 means no icon.
		 */
		public boolean hasIcon() {
			return icon != 0;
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

}
