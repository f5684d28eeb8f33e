/*
 * Activity entry point for the engine on Android. On creation it installs the engine's Android
 * context, TrueType font, view configuration and database factory into the process-wide Gdx
 * statics, then builds the IME handler and text input wrapper. Keyboard open and close requests
 * become messages posted to that handler, which does the actual work when it processes them.
 */
package com.milarix.uiengine.backends.android;

import android.os.Bundle;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.milarix.uiengine.font.UITrueTypeFont;
import com.milarix.uiengine.utils.UIIMEDispatcher;

/**
 * the Activity of UIEngine in Android platform,
 * other engine Activity should be subclass of this.
 */
public class UIAndroidActivity extends AndroidApplication implements UIAndroidApplicationBase {

	protected UIAndroidEditText mEditText;
	protected UIAndroidIMEHandler mIMEHandler;
	protected UIAndroidTextInputWraper mInputWraper;
	
	public UIAndroidActivity() {
		super();
	}
	
	@Override
	public UIAndroidEditText getEditText() {
		return mEditText;
	}

	@Override
	public UIAndroidIMEHandler getIMEHandler() {
		return mIMEHandler;
	}

	@Override
	public UIAndroidTextInputWraper getTextInputWraper() {
		return mInputWraper;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
	    super.onCreate(saveInstanceState);
		
		// These Gdx fields are static, so they are shared by the whole process and the most
		// recently created activity's values are the ones the engine sees.
		Gdx.cntx = new UIAndroidContext(this);
		Gdx.font = new UITrueTypeFont();
		Gdx.vcfg = new UIAndroidViewConfiguration(this);
		Gdx.database = new UIAndroidDatabaseFactory();
		
		// The handler must exist before setIMEKeyboardState is called, since that method sends
		// through it without a null check.
		mIMEHandler = new UIAndroidIMEHandler(this);
		mInputWraper = new UIAndroidTextInputWraper(this);
	}

	@Override
	public void setIMEKeyboardState(boolean isOpen) {
		// Opening queries the current content text from the IME dispatcher and carries it as the
		// message object so the handler can preload it into the edit text; closing carries no
		// object.
		Message msg = new Message();
		if (isOpen) {
			msg.what = UIAndroidIMEHandler.HANDLER_OPEN_IME_KEYBOARD;
			msg.obj = UIIMEDispatcher.getInstance().dispatchQueryContentText();
		} else {
			msg.what = UIAndroidIMEHandler.HANDLER_CLOSE_IME_KEYBOARD;
		}
		mIMEHandler.sendMessage(msg);
	}
}
