/*
 * Keeps localized strings as a UIDictionary that maps a locale name to a key/text UIDictionary.
 * The dictionaries are loaded from internal files named scriptPath + scriptPrefix + locale +
 * ".xml". reload loads the fixed default locale "en-rUS" and the current JVM locale when they are
 * not yet present, parsing Android strings XML or, for the iOS type, UIDictionary files. getString
 * then reads from the current locale and falls back to the default. One lazily built shared
 * instance is used.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class UILocalization implements Disposable {
	// 字符串脚本类型: Android.
	public static final int SCRIPT_TYPE_ANDROID                 = 0;
	// 字符串脚本类型: IOS.
	public static final int SCRIPT_TYPE_IOS                     = 1;
	// singleton stuff
	private static UILocalization instance = null;
	public final static void destroyInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
	public final static UILocalization getInstance() {
		if (instance == null) {
			instance = new UILocalization();
		}
		return instance;
	}
	/**  添加Android国际化字符串脚本文件. */
	public void addAndroidStrings(String locale, FileHandle handle, boolean replace) throws IOException {
		// With replace false an existing dictionary is emptied first; with true the file's keys
		// are merged over it.
		UIDictionary languageDict = (UIDictionary)stringTable.objectForKey(locale);
		if (languageDict == null) {
			languageDict = new UIDictionary();
			stringTable.setObject(locale, languageDict);
		} else if (!replace) {
			languageDict.removeAllObjects();
		}
		XmlReader reader = new XmlReader();
		XmlReader.Element xml = reader.parse(handle.reader("UTF-8"));
		int count = xml.getChildCount();
		String key;
		for (int i = 0; i < count; ++i) {
			XmlReader.Element item = xml.getChild(i);
			// Only <string> children with a non-empty name attribute are stored; other elements
			// such as string arrays are ignored.
			if (item.getName().equals("string")) {
				if ((key = item.getAttribute("name")) != null && key.length() > 0) {
					languageDict.setObject(key, item.getText());
				}
			}
		}
	}
	/**  添加国际化字符串脚本文件.
	 * @param overwrite 当该值为真时, 本次脚本内容将合并入原有字典并覆盖同名键值. 否则, 原有字典将被本次脚本内容替换.
	 */
	public void addStrings(String locale, FileHandle handle, boolean overwrite) throws IOException {
		// The whole file is parsed before the table changes, so a parse that throws leaves the old
		// dictionary in place.
		UIDictionary languageDict = UIDictionary.createWithFile(handle);
		UIDictionary oldLanguageDict = (UIDictionary)stringTable.objectForKey(locale);
		if (oldLanguageDict == null) {
			stringTable.setObject(locale, languageDict);
		} else {
			if (!overwrite) {
				oldLanguageDict.removeAllObjects();
				stringTable.setObject(locale, languageDict);
			} else {
				ArrayList<String> keys = (ArrayList<String>)(ArrayList)languageDict.allKeys();
				for (String key: keys) {
					oldLanguageDict.setObject(key, (String)languageDict.objectForKey(key));
				}
			}
		}
	}
	@Override
	public void dispose() {
		if (stringTable != null) {
			stringTable.removeAllObjects();
			stringTable = null;
		}
		scriptPath = null;
		scriptPrefix = null;
	}
	/** 获得当前Locale名称值. */
	public String getCurrentLocale() {
		return currentLocale;
	}
	/** 获得脚本文件路径. */
	public String getScriptPath() {
		return scriptPath;
	}
	/** 获得脚本文件最小前缀字符串. */
	public String getScriptPrefix() {
		return scriptPrefix;
	}
	/** 获得脚本类型值. */
	public int getScriptType() {
		return scriptType;
	}
	/** 获取指定国际化字符串.
	 * @param key 键值.
	 * @return 对应键值国际化字符串值, 如果不存在则返回"!key!".
	 */
	public String getString(String key) {
		String ret = null;
		// The fallback works per locale, not per key. If the current locale's dictionary exists
		// but lacks the key, the result is "!key!" even when en-rUS has it.
		UIDictionary languageDict = (UIDictionary)stringTable.objectForKey(currentLocale);
		if (languageDict == null) {
			languageDict = (UIDictionary)stringTable.objectForKey(defaultLocale);
		}
		if (languageDict != null) {
			ret = (String)languageDict.objectForKey(key);
		}
		return ret != null ? ret: "!" + key + "!";
	}
	/** 重载字典内容.
	 * 尚未加载时, 将默认语言("en-rUS")与当前语言的脚本内容加载到内存.
	 * @param isRemoveBrevet 如果该值为真, 本方法只保留当前语言, 以及默认语言脚本. 其他语言将在内存中被移除.
	 */
	public void reload(boolean isRemoveBrevet) throws IOException {
		String path;
		// Example: path "strings/" with prefix "locale-" gives "strings/locale-en-rUS.xml". A
		// missing file is skipped without error.
		if (stringTable.objectForKey(defaultLocale) == null) {
			path = scriptPath + scriptPrefix + defaultLocale +".xml";
			if (scriptType == SCRIPT_TYPE_ANDROID) {
				FileHandle fileHandle = Gdx.files.internal(path);
				if (fileHandle.exists()) {
					addAndroidStrings(defaultLocale, fileHandle, false);
				}
			} else {
				FileHandle fileHandle = Gdx.files.internal(path);
				if (fileHandle.exists()) {
					addStrings(defaultLocale, fileHandle, false);
				}
			}
		}
		// Locales already in the table are not read again; refreshing one needs a direct
		// addStrings or addAndroidStrings call.
		if (stringTable.objectForKey(currentLocale) == null) {
			path = scriptPath + scriptPrefix + currentLocale +".xml";
			if (scriptType == SCRIPT_TYPE_ANDROID) {
				if (Gdx.files.internal(path).exists()) {
					addAndroidStrings(currentLocale, Gdx.files.internal(path), false);
				}
			} else {
				FileHandle fileHandle = Gdx.files.internal(path);
				if (fileHandle.exists()) {
					addStrings(currentLocale, fileHandle, false);
				}
			}
		}
		// Example: the table {en-rUS, zh-rCN, ja} with current locale zh-rCN drops ja. With two or
		// fewer entries nothing is removed.
		if (isRemoveBrevet && stringTable.count() > 2) {
			ArrayList<String> allKeys = (ArrayList<String>)(ArrayList)stringTable.allKeys();
			for (String key: allKeys) {
				if (!key.equals(defaultLocale) && !key.equals(currentLocale)) {
					stringTable.removeObjectForKey(key);
				}
			}
		}
	}
	/** 设置脚本文件路径.<br>
	 * 注意: 该路径针对于assets目录, 开发者不应传递绝对路径.
	 */
	public void setScriptPath(String path) {
		scriptPath = path;
	}
	/** 设置脚本文件最小前缀字符串.
	 *  系统将按照"getScriptPath() + getScriptPrefix() + Locale名称 + ".xml""这样的方式去查找脚本文件.<br>
	 * 例如: prefix=locale-; 当前Locale=en, 脚本类型为Android. 系统将查找"locale-en.xml"的脚本文件.
	 */
	public void setScriptPrefix(String prefix) {
		scriptPrefix = prefix;
	}
	/** 设置脚本类型值.
	 * @param type 本地化系统使用SCRIPT_TYPE_ANDROID作为默认脚本类型. 如果脚本类型为SCRIPT_TYPE_IOS类型, 系统使用UIDictionary作为解析方式.
	 */
	public void setScriptType(int type) {
		// Any value other than SCRIPT_TYPE_ANDROID makes reload parse files with UIDictionary.
		this.scriptType = type;
	}
	public String updateCurrentLocale() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if (country == null || country.length() <= 0) {
			currentLocale = language;
		} else {
			// Android resource qualifier style: language "zh" with country "CN" gives "zh-rCN",
			// and no country gives just "zh".
			currentLocale = language + "-r" + country;
		}
		return currentLocale;
	}
	// internal stuff
	private static final String defaultLocale                   = "en-rUS";
	private String currentLocale;
	private String scriptPath                                   = "";
	private String scriptPrefix                                 = "";
	private int scriptType                                      = SCRIPT_TYPE_ANDROID;
	private UIDictionary stringTable;
	private UILocalization() {
		// Runs before any load so reload has a current locale. A later change of the JVM locale
		// needs another updateCurrentLocale call.
		updateCurrentLocale();
		stringTable = new UIDictionary();
	}
}
