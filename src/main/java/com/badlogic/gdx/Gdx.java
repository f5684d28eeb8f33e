package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.milarix.uiengine.backends.UIContext;
import com.milarix.uiengine.backends.UIViewConfiguration;
import com.milarix.uiengine.extensions.database.sqlite.UIDatabaseFactory;
import com.milarix.uiengine.font.UIFont;

/**
 * The project's copy of libgdx 1.11.0's Gdx: the same static fields, plus the engine's
 * own context, font, view configuration and database factory. Project classes come first
 * on the class path, so this class stands in for the one in gdx-1.11.0.jar.
 */
public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static Net net;

	public static GL20 gl;
	public static GL20 gl20;
	public static GL30 gl30;

	public static UIContext cntx;
	public static UIFont font;
	public static UIViewConfiguration vcfg;
	public static UIDatabaseFactory database;
}
