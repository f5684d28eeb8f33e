package com.milarix.uiengine.widgets.textlabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.backends.android.UIAndroidActivity;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UITextFieldTTFTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void textTypedOnTheKeyboardReachesTheAttachedField() {
        Device device = new Device();
        Activity activity = device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UITextFieldTTF field = new UITextFieldTTF("City", "", 20);
        UIStage.getInstance().getRunningScene().addChild(field);

        assertTrue(field.attachToIME());
        // Idling the main looper lets the attach finish its work there before the focus is
        // checked.
        device.idle();
        // Opening the keyboard focuses the hidden edit text, which the keyboard types into.
        assertTrue(((UIAndroidActivity) activity).getEditText().isFocused());

        device.type("Paris");
        assertEquals("Paris", field.getString());

        // Once the field is detached, a typed character no longer reaches it, so its string stays
        // "Paris".
        field.detachFromIME();
        device.idle();
        device.type("x");
        assertEquals("Paris", field.getString());
    }

    @Test
    public void backspaceOnTheKeyboardDeletesTheLastCharacter() {
        Device device = new Device();
        Activity activity = device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UITextFieldTTF field = new UITextFieldTTF("City", "", 20);
        UIStage.getInstance().getRunningScene().addChild(field);
        field.attachToIME();
        device.idle();
        device.type("Rome");

        EditText editText = ((UIAndroidActivity) activity).getEditText();
        // A full press sends both the down and the up event, and the frames that follow let the
        // engine apply the deletion before the check.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        device.frames(3);

        assertEquals("Rom", field.getString());
    }
}
