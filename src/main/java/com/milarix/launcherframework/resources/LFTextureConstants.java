/*
 * Holds the fixed names of three texture atlases and three pixmap packers, one of each for the
 * main drawer icons and widgets, for text, and for dynamically generated UI and text resources.
 */
package com.milarix.launcherframework.resources;

public class LFTextureConstants {
	/**
	 * 主程序 Drawer图标和widget Atlas
	 */
	public static final String MAIN_TEXTUREATLAS = "drawer_textureatlas";
	
	/**
	 * 主程序文字Atlas
	 */
	public static final String TEXT_TEXTUREATLAS = "text_textureatlas";
	
	/**
	 * 动态生成的UI和文字资源Atlas
	 */
	public static final String DYNAMIC_TEXTUREATLAS = "dynamic_textureatlas";
	
	/**
	 * 主程序 Drawer图标和widget pixmap
	 */
	public static final String MAIN_PIXMAP_PACKER = "drawer_packer";
	
	/**
	 * 主程序文字PixMap
	 */
	public static final String TEXT_PIXMAP_PACKER = "text_packer";
	
	/**
	 * 动态生成的UI和文字资源
	 */
	public static final String DYNAMIC_PIXMAP_PACKER = "dynamic_packer";
	
}
