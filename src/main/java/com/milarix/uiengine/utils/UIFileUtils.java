/*
 * Resolves relative file names to libGDX FileHandles by trying each search path combined with each
 * resolution subfolder, and caches the first path that exists. Relative search paths are kept with
 * an "assets/" prefix and a trailing slash. When such a path is opened, that prefix is swapped for
 * defaultRootPath and the file is read as an internal file, while paths starting with '/' open as
 * absolute files. setSearchPaths, setSearchResolutionsOrder and setLookupDictionary clear the
 * cache; addSearchPath and removeSearchPath do not.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public final class UIFileUtils implements Disposable {
	// singleton stuff
	private static UIFileUtils instance = null;
	public final static UIFileUtils getInstance() {
		if (instance == null) {
			instance = new UIFileUtils();
		}
		return instance;
	}
	public final static void destroyInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
	/**  添加只读文件搜索路径. */
	public void addSearchPath(String path) {
		// Example: "ui" becomes "assets/ui/", while "/data/ui" keeps its form and only gains the
		// slash. Duplicates are not filtered.
		if (!isAbsoluteOrAssetsPath(path)) {
			path = assetsDir + path;
		}
		int len = path.length();
		if (len > 0 && path.charAt(len - 1) != '/') {
			path = path + '/';
		}
		searchPaths.add(path);
	}
	/** 添加分辨率寻址路径. */
	public void addSearchResolutionsOrder(String order) {
		int len = order.length();
		if (len > 0 && order.charAt(len - 1) != '/') {
			order = order + '/';
		}
		searchResolutionsOrder.add(order);
	}
	/** 清除指定缓存入口. */
	public void clearCachedEntry(String filename) {
		cachedEntries.remove(filename);
	}
	@Override
	public void dispose() {
		defaultRootPath = null;
		defaultResolutionPath = null;
		searchPaths.clear();
		searchResolutionsOrder.clear();
		cachedEntries.clear();
		lookupDictionary = null;
	}
	/** 默认reloading=false, isLookup=true. */
	public FileHandle getFile(String filename) {
		return getFile(filename, false, true);
	}
	/** 默认isLookup=true. */
	public FileHandle getFile(String filename, boolean reloading) {
		return getFile(filename, reloading, true);
	}
	public FileHandle getFile(String filename, boolean reloading, boolean isLookup) {
		if (filename == null) {
			throw new UIRuntimeException("Invalid path");
		}
		// Backslashes are turned into forward slashes so Windows-style names match cached keys and
		// search paths.
		filename = filename.replace('\\', '/');
		// Absolute or "assets/"-prefixed names skip the cache and the search, and come back even
		// if the file does not exist.
		if (isAbsoluteOrAssetsPath(filename)) {
			return openHandle(filename);
		}
		// With reloading set, a cached hit is dropped and the search below runs again, which
		// refreshes the entry.
		if (cachedEntries.containsKey(filename)) {
			if (!reloading) {
				return openHandle(cachedEntries.get(filename));
			}
			cachedEntries.remove(filename);
		}
		// the lookup dictionary is only consulted when isLookup is false
		String lookup;
		if (isLookup) {
			lookup = filename;
		} else if (lookupDictionary == null || (lookup =
			(String)lookupDictionary.objectForKey(filename)) == null || lookup.length() <= 0) {
			lookup = filename;
		}
		// Search paths form the outer loop, so an earlier path wins over a better resolution in a
		// later path. Example: paths ["assets/"] with order ["hd/", ""] try "assets/hd/img.png"
		// and then "assets/img.png". While the resolution list is empty no candidate is built and
		// the result is null.
		for (String searchPath : searchPaths) {
			for (String resolutionOrder : searchResolutionsOrder) {
				String path = searchPath + resolutionOrder + lookup;
				FileHandle handle = openHandle(path);
				if (handle.exists()) {
					// The hit is cached under the looked-up name, which differs from filename when
					// the dictionary supplied a substitute.
					cachedEntries.put(lookup, path);
					return openHandle(path);
				}
			}
		}
		return null;
	}
	/**
	 * Returns the live list; edits made through it skip normalization and leave the cache as it
	 * is.
	 */
	public ArrayList<String> getSearchPaths() {
		return searchPaths;
	}
	public ArrayList<String> getSearchResolutionsOrder() {
		return searchResolutionsOrder;
	}
	/** 清除缓存文件入口. */
	public void purgeCachedEntries() {
		cachedEntries.clear();
	}
	/** 清除所有搜索路径. */
	public void removeAllPaths() {
		searchPaths.clear();
	}
	/** 移除搜索路径. */
	public void removeSearchPath(String path) {
		// Normalized exactly like addSearchPath so the stored form is found; only the first equal
		// entry is removed.
		if (!isAbsoluteOrAssetsPath(path)) {
			path = assetsDir + path;
		}
		int len = path.length();
		if (len > 0 && path.charAt(len - 1) != '/') {
			path = path + '/';
		}
		searchPaths.remove(path);
	}
	public void setDefaultRootPath(String path) {
		defaultRootPath = path;
		int len = defaultRootPath.length();
		if (len > 0 && defaultRootPath.charAt(len - 1) != '/') {
			defaultRootPath = defaultRootPath + '/';
		}
	}
	/** 设置默认分辨率路径. */
	public void setDefaultResolutionPath(String path) {
		defaultResolutionPath = path;
		int len = defaultResolutionPath.length();
		if (len > 0 && defaultResolutionPath.charAt(len - 1) != '/') {
			defaultResolutionPath = defaultResolutionPath + '/';
		}
	}
	/** Lookup字典, 外部传入.<br>
	 * 该字典用于返回替代文件名称.<br>
	 * 注意: 设置新字典时, 原有字典的内容将被清空.
	 * @param dictionary 字典实例.
	 */
	public void setLookupDictionary(UIDictionary dictionary) {
		// Cached paths may come from the old substitutions, so they are dropped.
		cachedEntries.clear();
		if (lookupDictionary != null && lookupDictionary != dictionary) {
			lookupDictionary.removeAllObjects();
		}
		lookupDictionary = dictionary;
	}
	/** 设置搜索路径.<br>
	 * 这将替换当前设置. 如果搜索路径中不含默认路径, 系统始终添加默认路径.
	 * @param searchPaths 搜索路径.
	 */
	public void setSearchPaths(ArrayList<String> searchPaths) {
		cachedEntries.clear();
		this.searchPaths.clear();
		boolean existDefaultPath = false;
		for (String path : searchPaths) {
			if (!isAbsoluteOrAssetsPath(path)) {
				path = assetsDir + path;
			}
			int len = path.length();
			if (len > 0 && path.charAt(len - 1) != '/') {
				path = path + '/';
			}
			if (!existDefaultPath && path.equals(assetsDir)) {
				existDefaultPath = true;
			}
			this.searchPaths.add(path);
		}
		// When the default "assets/" entry is absent it is appended last, which gives it the
		// lowest priority.
		if (!existDefaultPath) {
			this.searchPaths.add(assetsDir);
		}
	}
	/** 设置分辨率寻址路径顺序, 以便于查找替代子目录文件.
	 * @param order 替换查找子目录名称.<br>
	 *  例如: "ipadhd/", "ipad/"....<br>
	 *  系统会在子目录顺序列表里面, 依据顺序找到对应文件, 作为替代文件.
	 */
	public void setSearchResolutionsOrder(ArrayList<String> order) {
		boolean existDefaultPath = false;
		cachedEntries.clear();
		searchResolutionsOrder.clear();
		for (String item: order) {
			// defaultResolutionPath is read here, so it must be set before this call to count. The
			// match uses the item as given, before a slash is added, and the default is appended
			// last when absent; with the default "" the search path's own folder is tried last.
			if (!existDefaultPath && item.equals(defaultResolutionPath)) {
				existDefaultPath = true;
			}
			int len = item.length();
			if (len > 0 && item.charAt(len - 1) != '/') {
				item = item + '/';
			}
			this.searchResolutionsOrder.add(item);
		}
		if (!existDefaultPath) {
			searchResolutionsOrder.add(defaultResolutionPath);
		}
	}
	// internal stuff
	private final String assetsDir = "assets/";
	/**
	 * Replaces every "assets/" occurrence in relative paths on open. With "", "assets/ui/a.png"
	 * opens as the internal file "ui/a.png".
	 */
	private String defaultRootPath = "";
	private String defaultResolutionPath = "";
	private final ArrayList<String> searchPaths = new ArrayList<String>(4);
	private final ArrayList<String> searchResolutionsOrder = new ArrayList<String>(4);
	private final HashMap<String, String> cachedEntries = new HashMap<String, String>();
	private UIDictionary lookupDictionary;
	private UIFileUtils() {
	}
	private FileHandle openHandle(String path) {
		FileHandle handle;
		if (path.charAt(0) == '/') {
			handle = Gdx.files.absolute(path);
		} else {
			handle = Gdx.files.internal(path.replace(assetsDir, defaultRootPath));
		}
		return handle;
	}
	/**
	 * Requires a non-empty path, since charAt(0) throws StringIndexOutOfBoundsException on "". For
	 * that reason getFile, addSearchPath, removeSearchPath and setSearchPaths fail on an empty
	 * string.
	 */
	private boolean isAbsoluteOrAssetsPath(String path) {
		return path.charAt(0) == '/' || path.startsWith(assetsDir);
	}
}
