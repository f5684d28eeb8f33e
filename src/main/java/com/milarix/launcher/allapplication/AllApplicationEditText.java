/*
 * An EditText that tells a registered listener when the back key is released while the field has
 * focus, before the input method sees that key.
 */
package com.milarix.launcher.allapplication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** 
* Description: 所有应用的自定义edittext
*/
public class AllApplicationEditText extends EditText {

	/**
	 * Null until setOnBackKeyClickListener is called; while it is null, back key events pass
	 * through without any callback.
	 */
	private OnBackKeyClickListener backKeyListener = null;
	
	public AllApplicationEditText(Context p_Context) {
		super(p_Context);
	}

	public AllApplicationEditText(Context p_Context, AttributeSet p_AttributeSet) {
		super(p_Context, p_AttributeSet);
	}

	public AllApplicationEditText(Context p_Context, AttributeSet p_AttributeSet, int p_DefaultStyle) {
		super(p_Context, p_AttributeSet, p_DefaultStyle);
	}
	
	public void setOnBackKeyClickListener(OnBackKeyClickListener p_OnBackKeyClickListener){
		this.backKeyListener = p_OnBackKeyClickListener;
	}
    
	@Override
	public boolean onKeyPreIme(int p_Code, KeyEvent p_KeyEvent){
		// The callback fires only on key-up, so one back press gives one call. The event still
		// goes to super, so the IME's own back handling, such as hiding the keyboard, still
		// happens.
		if (KeyEvent.KEYCODE_BACK == p_Code && 1 == p_KeyEvent.getAction()) {//KEYCODE_BACK = 4;ACTION_DOWN  = 0 ;ACTION_UP = 1 ; 
		        if (backKeyListener != null) {
		        	backKeyListener.onBackKeyClick();
		        }
		}
		return super.onKeyPreIme(p_Code, p_KeyEvent);
	}
	
	
	/** 
	* Description: 搜索框内部回调接口
	*/
	public interface OnBackKeyClickListener{
		public void onBackKeyClick();
	}
	
}
