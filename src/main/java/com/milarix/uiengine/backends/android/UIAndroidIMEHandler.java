/*
 * Carries out keyboard open and close requests on the looper of the thread that created the
 * handler. Each message looks up the context, edit text and text watcher from the application
 * again. Opening preloads the content text and shows the soft keyboard, and closing hides it and
 * gives focus back to the GL view.
 */
package com.milarix.uiengine.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.ref.WeakReference;

/**
 * 
 * Used to handle IME keyboard requests for open or close.
 * 
 */
public final class UIAndroidIMEHandler extends Handler {

	public static final int HANDLER_OPEN_IME_KEYBOARD = 0;
	public static final int HANDLER_CLOSE_IME_KEYBOARD = 1;
	/**
	 * Held weakly so pending messages do not keep the application alive; messages arriving after
	 * it is collected are ignored.
	 */
	private final WeakReference<UIAndroidApplicationBase> applicationRef; 
	
	public UIAndroidIMEHandler(UIAndroidApplicationBase application) {
		this.applicationRef = new WeakReference<UIAndroidApplicationBase>(application);
	}
	
	@Override  
    public void handleMessage(Message msg) {  
        UIAndroidApplicationBase application = applicationRef.get();
		if(application != null) {
			Context context = application.getContext();
			UIAndroidEditText editText = application.getEditText();
			UIAndroidTextInputWraper inputWraper = application.getTextInputWraper();
			switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD: {	
					if (editText != null && editText.requestFocus()) {
						String contentText = (String) msg.obj;
						// clean up previous content text.
						editText.removeTextChangedListener(inputWraper);
						editText.setText("");
						editText.append(contentText);
						inputWraper.setOriginText(contentText);
						editText.addTextChangedListener(inputWraper);

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is shown only when the edit text actually took focus.
						imm.showSoftInput(editText,0);
					}
					break;
				}
				case HANDLER_CLOSE_IME_KEYBOARD: {
					if(editText != null) {
						editText.removeTextChangedListener(inputWraper);
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden through the edit text's window token, and the
						// watcher is removed first so later edits are not forwarded.
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						// when keyboard closed, make GLSurfaceView regain focus
						((AndroidGraphics)Gdx.graphics).getView().requestFocus();
					}
					break;
				}
				default:
					break;
			}
		}
    }
}
