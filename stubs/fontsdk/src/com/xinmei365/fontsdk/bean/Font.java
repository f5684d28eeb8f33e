/*
 * Font SDK stand-in (stubs/fontsdk): the font bean of the font manager's SDK, which is not on a
 * registry. It carries what the project's callers read: f(), the path of the font's file.
 */
package com.xinmei365.fontsdk.bean;

public class Font {

	private final String path;

	public Font(String path) {
		this.path = path;
	}

	/** The path of the font's file. */
	public String f() {
		return path;
	}

	@Override
	public String toString() {
		return "Font[" + path + "]";
	}
}
