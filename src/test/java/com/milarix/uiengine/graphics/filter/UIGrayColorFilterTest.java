/*
 * Runs UIGrayColorFilter on a 3 x 1 RGBA pixmap under a proxy Gdx.app that reports Android. It
 * then checks that every pixel's red, green and blue are equal, and checks exact values for two of
 * the pixels. tearDown clears Gdx.app again.
 */
package com.milarix.uiengine.graphics.filter;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.utils.UIConfiguration;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIGrayColorFilterTest {

    @After
    public void tearDown() {
        Gdx.app = null;
    }

    @Test
    public void grayFilterMakesEachPixelsChannelsEqual() {
        GdxNativesLoader.load();
        // UIStage gets the engine's library through UIConfiguration before any native call.
        UIConfiguration.getInstance();
        // On Android the filter takes the native path.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Android : null);
        Pixmap pixmap = new Pixmap(3, 1, Pixmap.Format.RGBA8888);
        // With blending off, drawPixel stores each colour as given, alpha included.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.drawPixel(0, 0, 0xff000080);
        pixmap.drawPixel(1, 0, 0x20c04060);
        pixmap.drawPixel(2, 0, 0x336699ff);

        new UIGrayColorFilter().apply(pixmap);

        for (int x = 0; x < 3; x++) {
            int c = pixmap.getPixel(x, 0);
            // getPixel returns RGBA, so c >>> 24 is red, compared here with green and then with
            // blue.
            assertEquals(c >>> 24, (c >>> 16) & 0xff);
            assertEquals(c >>> 24, (c >>> 8) & 0xff);
        }
        // (77r + 151g + 28b) >> 8, with alpha kept.
        assertEquals(0x4c4c4c80, pixmap.getPixel(0, 0));
        // Pixel 1's alpha 0x60 survives while its colour channels change.
        assertEquals(0x60, pixmap.getPixel(1, 0) & 0xff);
        pixmap.dispose();
    }
}
