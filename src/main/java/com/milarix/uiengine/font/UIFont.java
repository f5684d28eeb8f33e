/*
 * Defines the contract for turning a string into a libGDX Pixmap. It also holds the alignment
 * enums and two plain holders: TextProperty for a computed line layout, and StringBounds for a
 * requested box.
 */
package com.milarix.uiengine.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public interface UIFont {

	public static enum HAlignment {
		LEFT, RIGHT, CENTER
	}

	public static enum VAlignment {
		TOP, BOTTOM, CENTER
	}

	public static class TextProperty {
		public int mMaxWidth;
		public int mHeightPerLine;
		public int mTotalHeight;
		public String[] mLines;

		public TextProperty() {
		};

		public TextProperty(int maxWidth, int heightPerLine, String[] lines) {
			mMaxWidth = maxWidth;
			mHeightPerLine = heightPerLine;
			// Total height is line count times line height, so three lines of 20 give 60.
			mTotalHeight = lines.length * heightPerLine;
			mLines = lines;
		}
	}

	public static class StringBounds {
		public int mWidth;
		public int mHeight;
	}

	public Pixmap generatePixmap(String text, String fontFamily, float size,
			HAlignment hAlign, VAlignment vAlign, Color color,
			StringBounds bounds);

	public void setEllipsize(boolean mEllipsize, String mEllipsizedString);
}
