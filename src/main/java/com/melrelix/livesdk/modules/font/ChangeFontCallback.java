/*
 * Handles a font-change callback from the font SDK: it wraps the SDK font in an NqFont built with
 * the app context and passes it to FontManager to apply.
 */
package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.text.TextUtils;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.IChangeFont;

public class ChangeFontCallback implements IChangeFont {

	private static final Logger NqLog = LogFactory.getLogger("Font");

	@Override
	public void ChangeFont(Font f) {
		NqLog.info("ChangeFont: " + f);
		// Return early when the font is null or its f() value is empty, because that value becomes
		// the font path.
		if (f == null || TextUtils.isEmpty(f.f())) return;
		Context context = AppContext.getContext();
		NqFont font = new NqFont(f, context);
		font.setStrFontPath(f.f());
		FontManager.getInstance(context).applyFont(font);
	}

}
