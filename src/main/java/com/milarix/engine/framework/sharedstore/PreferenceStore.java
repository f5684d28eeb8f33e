/*
 * Wraps one private Android SharedPreferences file, named by the caller or "common_config" when
 * the name is null or empty, plus one editor created in the constructor. Each put writes through
 * that shared editor and commits at once, so the value is saved synchronously; reads go straight
 * to the preferences.
 */
package com.milarix.engine.framework.sharedstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 通用存储工具类
 */
public class PreferenceStore {
    private Context mContext = null;
	private String mPrefName = "common_config";
	public SharedPreferences	mPreferences = null;
	public SharedPreferences.Editor mEditor = null;


	public PreferenceStore( Context context, String prefName ) {
		mContext = context;
		if (!TextUtils.isEmpty(prefName))
			mPrefName = prefName;
		mPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
		// Every put and clear on this instance reuses this single editor, so an edit still pending
		// on it is committed along with the next write.
		mEditor = mPreferences.edit();
	}

	
	public void putString( String key, String value ) {
		mEditor.putString(key, value);
		mEditor.commit();
	}
	
	public String getString( String key, String defV ) {
		return mPreferences.getString(key, defV);
	}

	
	public void putInt( String key, int value ) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	
	public int getInt( String key, int defV ) {
		return mPreferences.getInt(key, defV);
	}

	
	public void putBoolean( String key, boolean value ) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	
	public boolean getBoolean( String key, boolean defValue ) {
		return mPreferences.getBoolean(key, defValue);
	}

	
	public void commit() {
		mEditor.commit();
	}

	
	public void clear() {
		// Removes every key in the whole preference file, including keys written by other
		// instances that open the same name.
		mEditor.clear().commit();
	}

}
