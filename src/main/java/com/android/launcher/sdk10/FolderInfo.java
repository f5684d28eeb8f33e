/*
 * Holds a folder's title, a pinyin form of it, a reflect name and an open flag, on top of
 * ItemInfo.
 */
package com.android.launcher.sdk10;

/**
 * @category 文件夹信息
 */
public class FolderInfo extends ItemInfo {

	/**
	 * 用于判断是否打开
	 */
	boolean opened;

	public CharSequence title;

	public String reflectName;

	public String pinyinTitle;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setReflectName(String name) {
		this.reflectName = name;
	}

	public void setPinyinTitle(String pinyinTitle) {
		this.pinyinTitle = pinyinTitle;
	}

	/**
	 * Used by clone as well; the new FolderInfo gets only title and pinyinTitle, leaving opened,
	 * reflectName and the ItemInfo fields at their defaults.
	 */
	public FolderInfo copy() {
		FolderInfo folderInfo = new FolderInfo();
		folderInfo.title = this.title;
		folderInfo.pinyinTitle = this.pinyinTitle;
		return folderInfo;
	}
}
