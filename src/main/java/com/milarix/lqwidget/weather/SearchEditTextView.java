/*
 * Adds an editable, left-aligned text field to the search box, placed after the search icon, and
 * sends its events to the given listener.
 */
package com.milarix.lqwidget.weather;

import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextFieldTTF;

public class SearchEditTextView extends SearchView{
	private UITextFieldTTF mSearchEditText = null;
	public SearchEditTextView(LQParseWidgetInfo info, UITextFieldTTF.UITextFieldListener listener) {
		super(info);
		UITextFieldTTF ts = new UITextFieldTTF("", "Helvetica", WeatherWidgetConfig.sBackFontSize);
		mSearchEditText = ts;
		ts.setAnchorPoint(0, 0.5f);
		ts.ignoreAnchorPointForPosition(false);
		ts.setHorizontalAlignment(UIFont.HAlignment.LEFT);
		// The text starts at two icon widths and is vertically centred: a 20-wide icon puts the
		// text at x = 40.
		ts.setPosition(mSearchIcon.getWidth()*2, getHeight()/2);
		ts.setListener(listener);
		addChild(ts);
	}
	
	public UITextFieldTTF getEditText() {
		return mSearchEditText;
	}
	
	public UISprite getSearchIcon() {
		return mSearchIcon;
	}
}
