/*
 * Caches drawer text labels by text, font size and colour in a single shared instance.
 * setupDrawerTextManager must run before getInstance, which otherwise throws; calling setup again
 * or disposeDrawerTextManager disposes every cached label first.
 */
package com.milarix.launcherframework.views.drawer.utils;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class LFDrawerTextManager {
	
	private static LFDrawerTextManager instance = null;
	
	private HashMap<String, UITextLabelTTF> mDrawerTextViews;
	
	private LFDrawerTextManager() {
		 mDrawerTextViews = new HashMap<String, UITextLabelTTF>();		
	}
	
	public static void setupDrawerTextManager() {
		
		if(instance != null) {
			instance.dispose();
		}		
		instance = new LFDrawerTextManager();
	}
	
	public static void disposeDrawerTextManager() {
		
		if(instance != null) {
			instance.dispose();
		}
		
		instance = null;
	}
	
	/**
	 * 
	 * @return (not null)
	 */
	public static synchronized LFDrawerTextManager getInstance() {
		
		if(instance == null) {
			throw new RuntimeException("LFDrawerTextManager must be setup at first");
		}
		return instance;
	}
	
	/**
	 * The first request for a key builds the label, stores it and returns that same stored object;
	 * later requests get clones while it is undisposed, and a disposed entry is rebuilt and
	 * replaced. The key joins text, size and colour string, so the same text at sizes 14 and 16
	 * yields two entries.
	 */
	public UITextLabelTTF getDrawerTextViews(String name, float fontSize, Color corlor, LFTextFactory textFactory) {
		String mapkey = name + fontSize + corlor.toString();
		LFIconManager iconManage = LFIconManager.getInstance();
		
		UITextLabelTTF labelText = mDrawerTextViews.get(mapkey);
		if (labelText != null && !labelText.isDisposed()) {
			return (UITextLabelTTF)labelText.clone();
		} else {
			labelText = new UITextLabelTTF(name, "", fontSize, 0, 0, 
					UIFont.HAlignment.CENTER, UIFont.VAlignment.CENTER, textFactory);
			
			labelText.setFontFillColor(corlor, false);
			labelText.setFontName(iconManage.getTextStyle());
			mDrawerTextViews.put(mapkey, labelText);
			return labelText;
		}
	}
	
	public UITextLabelTTF getDrawerSpanTextView(String text, float fontSize, String corlor) {
		// The colour arrives as a string parsed by Color.valueOf, and no text factory is passed.
		return getDrawerTextViews(text, fontSize, Color.valueOf(corlor), null);
	}
	
	/**
	 * Cached labels are detached from their parent before being disposed, including ones a caller
	 * received directly as the first instance.
	 */
	private void dispose() {
		
		Collection<UITextLabelTTF> Textlabels = mDrawerTextViews.values();
		Iterator<UITextLabelTTF> it = Textlabels.iterator();
		while(it.hasNext()) {
			UINode node = it.next();
			node.removeFromParent();
			node.dispose();
		}
		
		mDrawerTextViews.clear();
	}
}
