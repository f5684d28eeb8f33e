/*
 * Swaps libGDX's static GL, graphics and context objects for proxies, builds a shortcut with a
 * custom icon held in a real Texture, disposes the shortcut and checks that its texture field is
 * cleared. The fields keep the objects that were in place when the test instance was made, and
 * tearDown puts them back so later tests see the originals.
 */
package com.android.launcher.sdk10;

import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.backends.UIContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** What a desktop shortcut lets go of when it is disposed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShortcutItemInfoTest {

    private final GL20 gl = Gdx.gl;
    private final Graphics graphics = Gdx.graphics;
    private final UIContext cntx = Gdx.cntx;

    @After
    public void tearDown() {
        Gdx.gl = gl;
        Gdx.graphics = graphics;
        Gdx.cntx = cntx;
    }

    @Test
    public void disposingACustomIconHeldInAPlainTextureLetsItGo() {
        // Loads libGDX's native code, which Pixmap needs.
        GdxNativesLoader.load();
        // a GL that hands out texture 1 and has no extensions, and a GL thread that runs the work at once
        Gdx.gl = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 1 : null);
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Graphics.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        Gdx.cntx = (UIContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { UIContext.class },
                (proxy, method, args) -> {
                    // Running the Runnable inside the call makes dispose's GL-thread work finish
                    // before the assertion.
                    if (method.getName().equals("runOnGLThreadSafely")) {
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        ShortcutItemInfo info = new ShortcutItemInfo();
        info.customIcon = true;
        // The Texture takes its data from the pixmap as it is made, so the pixmap can be disposed
        // right after.
        info.mIconTexture = new Texture(pixmap);
        pixmap.dispose();

        info.dispose();
        assertNull(info.mIconTexture);
    }
}
