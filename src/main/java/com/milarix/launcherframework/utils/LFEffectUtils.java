/*
 * Builds and caches lists of effect choices from string-array resources whose entries have the
 * form "name,value". parseEffects is the single entry point for the other lookups. It parses an
 * array on first request and keeps the list in a static map keyed by the array's resource id, so
 * later calls for that id reuse the same list. The lookups then read a model either by list
 * position or by its numeric id.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;

import com.milarix.launcherframework.resources.LFR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LFEffectUtils {
	
	/**
	 * One parsed entry: id is the numeric value and effect is the normalized name. icon and
	 * titleID are the resource ids found for that name, with 0 meaning none.
	 */
	public static class EffectModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id = 0;
		private int icon = 0;
		private String effect = "";
		private String title = "";
		private int titleID = 0;
		
		public boolean hasIcon() {
			return (icon != 0);
		}
		public void setId(int i) {
			id = i;
		}
		public int getId() {
			return id;
		}
		public int getIcon() {
			return icon;
		}
		public void setIcon(int imagesrc) {
			this.icon = imagesrc;
		}
		public String getEffect() {
			return effect;
		}
		public void setEffect(String name) {
			this.effect = name;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getTitleID() {
			return titleID;
		}
		public void setTitleID(int titleID) {
			this.titleID = titleID;
		}
	}
	

	/**
	 * Cache from string-array resource id to its parsed list; entries are added once and never
	 * removed here.
	 */
	private static HashMap<Integer, ArrayList<EffectModel>> mEffectModels = new HashMap<Integer, ArrayList<EffectModel>>(0);

	public static ArrayList<EffectModel> parseEffects(int effectIDs, Context context) {
		ArrayList<EffectModel> temp = mEffectModels.get((Integer)effectIDs);
		if (temp == null) {
			temp = parseEffect(effectIDs, context);
			mEffectModels.put((Integer)effectIDs, temp);
		}
		
		return temp;
	}

	public static ArrayList<EffectModel> getEffectModels(Context context, int effectIDs) {
		ArrayList<EffectModel> tmp = parseEffects(effectIDs, context);
		if (tmp == null) {
			return null;
		}
		return tmp;
	}
	
	public static String getEffect(Context context, int effectIDs, int indexPosition) {
		ArrayList<EffectModel> tmp = parseEffects(effectIDs, context);
		if (tmp != null) {
			// indexPosition is a list position, not an id. It must be within the list or get
			// throws IndexOutOfBoundsException, and positions shift past any skipped entries.
			EffectModel model = tmp.get(indexPosition);
			return model.getEffect();
		}
		
		return null;
	}
	
	public static String getEffectName(Context context, int effectIDs, int indexPosition) {
		ArrayList<EffectModel> tmp = parseEffects(effectIDs, context);
		if (tmp != null) {
			EffectModel model = tmp.get(indexPosition);
			return model.getTitle();
		}
		
		return null;
	}
	
	public static String getEffectNameFromValue(Context context, int effectIDs, int effectValue) {
		
		ArrayList<EffectModel> tmp = parseEffects(effectIDs, context);
		if (tmp != null) {
			// The first model whose id equals effectValue wins; the method returns null when none
			// match.
			for (EffectModel item : tmp) {
				if (item.getId() == effectValue) {
					return item.getTitle();
				}
			}
		}
		
		return null;
	}
	
	public static int getEffectValue(Context context, int effectIDs, int indexPosition) {
		ArrayList<EffectModel> tmp = parseEffects(effectIDs, context);
		if (tmp != null) {		
			EffectModel model = tmp.get(indexPosition);
			return model.getId();
		}

		return 0;
	}
	

    private static ArrayList<EffectModel> parseEffect(int typedArray, Context context) {
		ArrayList<EffectModel> models = new ArrayList<EffectModel>();
		String[] items = LFR.getStringArray(context, typedArray);

		// Each entry is split on commas, and both parts are lowercased with spaces removed, so
		// "Cube Out, 3" gives effect "cubeout" and id 3. The name then keys the drawable and
		// string lookups.
		for (int i = 0; i < items.length; i++) {
			EffectModel model = new EffectModel();
			String[] listitem = items[i].split(",");
			try {
				//LFR资源中字符串要求相应的变小写
				String effectName = listitem[0].toLowerCase().replace(" ", "");

				String effectValue = listitem[1].toLowerCase().replace(" ", "");
				model.setId(Integer.parseInt(effectValue));
				
				model.setIcon(LFR.getDrawableValue(context, effectName));

				model.setEffect(effectName);

				int temp = LFR.getStringValue(context, effectName);
				String name = LFR.getString(context, temp);
				model.setTitleID(temp);
				model.setTitle(name);
				models.add(model);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				continue;
			} catch (SecurityException e) {
				e.printStackTrace();
				continue;
			}
			
		}
		return models;

    }
}
