/*
 * Bridges an Android edit text into the engine's text input. As a TextWatcher it compares the text
 * saved in beforeTextChanged with the new text and posts insert or delete-backward events, which
 * Gdx.app.postRunnable runs on the render thread. As an editor action listener in fullscreen IME
 * mode, it deletes as many characters as originText holds and then inserts the edited text, ending
 * with a newline. The application is held weakly, and every posted runnable checks that the
 * reference still resolves to the same application before dispatching.
 */
package com.milarix.uiengine.backends.android;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.milarix.uiengine.utils.UIIMEDispatcher;

import java.lang.ref.WeakReference;

public final class UIAndroidTextInputWraper implements TextWatcher,
		TextView.OnEditorActionListener {

	/**
	 * Weak, so the edit text, which may keep this wrapper as its watcher, does not keep the
	 * application alive.
	 */
	private final WeakReference<UIAndroidApplicationBase> applicationRef;

	public UIAndroidTextInputWraper(UIAndroidApplicationBase androidApplication) {
		applicationRef = new WeakReference<UIAndroidApplicationBase>(
				androidApplication);
	}

	@Override
	public void afterTextChanged(final Editable s) {
		final UIAndroidApplicationBase application = applicationRef.get();
		// In fullscreen IME mode typed changes are not dispatched here; onEditorAction sends the
		// whole text instead.
		if (application == null || isInFullscreen(application.getContext())) {
			return;
		}

		// dispatch only the changed text
		final int diff = s.length() - previousText.length();
		boolean shouldDelete = diff <= 0;
		if (!shouldDelete) {
			// The inserted text is the tail past the old length, so "ab" becoming "abc" yields
			// "c".
			final String c = s.subSequence(previousText.length(), s.length())
					.toString();

			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (null != applicationRef) {
						UIAndroidApplicationBase base = applicationRef.get();
						// Dispatches only if the weak reference still resolves to the application
						// captured when the runnable was posted.
						if (base == application) {
							UIIMEDispatcher.getInstance().dispatchInsertText(c);
						}
					}
					
				}
			});
		} else {
			/* one backspace per removed character */
			for (int i = diff; i < 0; ++i) {
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (null != applicationRef) {
							UIAndroidApplicationBase base = applicationRef
									.get();
							if (base == application) {
								UIIMEDispatcher.getInstance()
										.dispatchDeleteBackward();
							}
						}
						
					}
				});
			}
		}
		// Saved so that the next change, even without a beforeTextChanged call, is compared with
		// this text.
		previousText = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// backup the old text
		previousText = s.toString();
	}

	// This method can be called even when isInFullscreen(..) == true, if
	// user pressed "done", "go", "search"...
	@Override
	public boolean onEditorAction(final TextView v, int actionId,
			KeyEvent event) {
		final UIAndroidApplicationBase application = applicationRef.get();
		if (application == null) {
			return false;
		}
		Context context = application.getContext();
		// Applies only to the application's own edit text while the IME is fullscreen.
		if (application.getEditText() == (v) && isInFullscreen(context)) {
			// fullscreen && user clicked "done", "go"...
			// simulate backspace to clear the old text
			for (int i = originText.length(); i > 0; --i) {
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (applicationRef != null) {
							UIAndroidApplicationBase base = applicationRef.get();
							if (base == application) {
								UIIMEDispatcher.getInstance()
										.dispatchDeleteBackward();
							}
						}
					}
				});
			}

			// make sure the inserted text ends with a new line
			String text = v.getText().toString();
			// An empty text becomes "\n" and "ok" becomes "ok\n", so the inserted text always ends
			// with a newline.
			if (text.compareTo("") == 0) {
				text = "\n";
			}

			if ('\n' != text.charAt(text.length() - 1)) {
				text += '\n';
			}
			final String c = text;

			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (applicationRef != null) {
						UIAndroidApplicationBase base = applicationRef.get();
						if (base == application) {
							UIIMEDispatcher.getInstance().dispatchInsertText(c);
						}
					}
				}
			});
		}

		// For a done action focus returns to the engine's graphics view, whether or not the IME is
		// fullscreen.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
			View view = graphics.getView();
			view.requestFocus();
		}
		// Returning false leaves the action unconsumed, so the edit text's default handling still
		// runs.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing...
	}

	/**
	 * Asks the input method manager whether the IME is currently in fullscreen mode.
	 */
	private boolean isInFullscreen(Context context) {
		return ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.isFullscreenMode();
	}

	private String previousText;
	private String originText;

	/**
	 * Sets the text whose length decides how many deletes onEditorAction posts before it inserts.
	 */
	public void setOriginText(String text) {
		originText = text;
	}
}
