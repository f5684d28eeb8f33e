package com.milarix.uiengine.backends.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * 
 * UIEngine use android.widget.EditText to input ime input, don't show edittext in the environment.
 * 
 */
public final class UIAndroidEditText extends EditText {

    public UIAndroidEditText(Context context) {
        super(context);
    }
    
    public UIAndroidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public UIAndroidEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drawing nothing keeps the view invisible while it still takes focus and receives IME input.
     */
    @Override
    public void draw(Canvas canvas) {
        // don't need draw.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is handled by EditText first. Returning true always consumes it, so BACK does
        // not reach the activity while this view has focus.
        super.onKeyDown(keyCode, event);
        if(KeyEvent.KEYCODE_BACK == keyCode) { 
            // when "BACK" was pressed, make GLSurfaceView regain focus
            ((AndroidGraphics)Gdx.graphics).getView().requestFocus();
        }
        return true;
    }

}
