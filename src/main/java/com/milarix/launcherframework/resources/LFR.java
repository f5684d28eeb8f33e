/*
 * Gives static access to this module's generated R resource classes and turns resource names into
 * ids at run time. Each get…Value method asks ResourceIdFinder for the id of one resource type and
 * returns 0, after a warning, when that lookup throws. The plain getters take such an id and read
 * the value through the Context's Resources.
 */
package com.milarix.launcherframework.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.milarix.engine.framework.util.Logger;
import com.milarix.engine.framework.util.ResourceIdFinder;
import com.milarix.launcherframework.R;

/**
 * 当前module的资源文件的封装
 *
 */
public class LFR {

	public static R.color color = new R.color();
	/**
	 * bool and dimen are declared without an instance, so they hold null, unlike the other fields.
	 */
	public static R.bool bool;
	public static R.dimen dimen;
	public static R.drawable drawable = new R.drawable();
	public static R.string string = new R.string();
	public static R.style style = new R.style();
	public static R.layout layout = new R.layout();
	public static R.id id = new R.id();
	public static R.array array = new R.array();
	public static R.integer integer = new R.integer();

	/**
	 * A name that makes the finder throw gives 0, which callers must treat as not found; passing 0
	 * to getDrawable makes Android throw Resources.NotFoundException.
	 */
	public static int getDrawableValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getDrawableId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getDrawableValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getLayoutValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getLayoutId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getLayoutValue->key:" + key + " not exsit");
		}
		return id;
	}

	/**
	 * The returned id is what getString(Context, int) below expects.
	 */
	public static int getStringValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getStringId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getStringValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getIntegerValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getIntegerId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getIntegerValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getDimensionValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getDimenId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getDimensionValue->key:" + key + " not exsit");
		}
		return id;
	}

	/**
	 * Only the id is resolved here; no getter in this class reads XML content.
	 */
	public static int getXMLValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getXmlId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getXMLValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getBooleanValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getBoolId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getBooleanValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getIdValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getIdId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getIdValue->key:" + key + " not exsit");
		}
		return id;
	}

	public static int getAnimValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getAnimId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getAnimValue->key:" + key + " not exsit");
		}
		return id;
	}
	/**
	 * The id returned here is meant for getStringArray.
	 */
	public static int getAarryValue(Context context, String key) {
		int id = 0;
		try {
			id = ResourceIdFinder.getInstance(context).getArrayId(key);
		} catch (Exception e) {
			id = 0;
			Logger.logCommonWarn("getAarryValue->key:" + key + " not exsit");
		}
		return id;
	}

	/**
	 * Unlike the name lookups above, these getters do not catch errors: an id of 0 or an unknown
	 * id makes Resources throw NotFoundException.
	 */
	public static String getString(Context context,
			int id) {
		return context.getString(id);
	}

	public static int getInteger(Context context, int id) {
		return context.getResources().getInteger(id);
	}

	public static boolean getBoolean(Context context, int id) {
		return context.getResources().getBoolean(id);
	}

	/**
	 * Returns the dimension already scaled by the display metrics, as a float in pixels.
	 */
	public static float getDimension(Context context, int id) {
		return context.getResources().getDimension(id);
	}

	/**
	 * Unlike getDimension, this rounds to whole pixels and keeps a non-zero size at least 1.
	 */
	public static int getDimensionPixelSize(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	public static String[] getStringArray(Context context, int id) {
		return context.getResources().getStringArray(id);
	}

	/**
	 * Both this and getDrawable use the Resources overloads that take no theme.
	 */
	public static int getColor(Context context, int id) {
		return context.getResources().getColor(id);
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

}
