package com.milarix.uiengine.widgets.textlabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.backends.android.UIAndroidActivity;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UITextFieldTTFTest {

    @Test
    public void textTypedOnTheKeyboardReachesTheAttachedField() {
        Device device = new Device();
        Activity activity = device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        UITextFieldTTF field = new UITextFieldTTF("City", "", 20);
        UIStage.getInstance().getRunningScene().addChild(field);

        assertTrue(field.attachToIME());
        device.idle();
        // Opening the keyboard focuses the hidden edit text, which the keyboard types into.
        assertSame(((UIAndroidActivity) activity).getEditText(), activity.getCurrentFocus());

        device.type("Paris");
        assertEquals("Paris", field.getString());

        field.detachFromIME();
        device.idle();
        device.type("x");
        assertEquals("Paris", field.getString());
    }
}
