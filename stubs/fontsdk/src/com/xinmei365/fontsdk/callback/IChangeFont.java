/*
 * Font SDK stand-in (stubs/fontsdk): the callback through which the font manager's SDK hands the
 * app a font to apply.
 */
package com.xinmei365.fontsdk.callback;

import com.xinmei365.fontsdk.bean.Font;

public interface IChangeFont {

	void ChangeFont(Font font);
}
