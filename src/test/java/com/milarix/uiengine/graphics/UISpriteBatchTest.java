/*
 * Checks UISpriteBatch's texture switching and its rule that drawing needs begin, against the GL
 * of the test device package. setUp installs proxies built by host as Gdx.app, reporting Android,
 * and as Gdx.graphics, reporting the device's screen size. It also sets the device's GL as both
 * Gdx.gl and Gdx.gl20. tearDown destroys the shader cache and clears these globals, so each test
 * builds its batch from nothing.
 */
package com.milarix.uiengine.graphics;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.shaders.UIShaderCache;

import java.lang.reflect.Proxy;

import device.Device;
import device.DeviceGl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UISpriteBatchTest {

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        Gdx.app = host(Application.class, "getType", Application.ApplicationType.Android);
        Gdx.graphics = host(Graphics.class, "getWidth", Device.WIDTH, "getHeight", Device.HEIGHT);
        Gdx.gl = Gdx.gl20 = DeviceGl.gl20();
    }

    @After
    public void tearDown() {
        // Destroys the shader cache's single instance before the GL globals are cleared, so the
        // next test starts with a new one.
        UIShaderCache.destroyInstance();
        Gdx.app = null;
        Gdx.graphics = null;
        Gdx.gl = Gdx.gl20 = null;
    }

    @Test
    public void flushAfterDrawingTwoTexturesMakesTwoRenderCalls() {
        UISpriteBatch batch = new UISpriteBatch(10, null);
        Texture first = texture();
        Texture second = texture();
        // The values are all zero; only which texture each draw names affects the count.
        float[] quad = new float[24];

        batch.begin();
        batch.draw(first, quad, 0, 24);
        batch.draw(first, quad, 0, 24);
        batch.draw(second, quad, 0, 24);
        batch.flush();

        // The two quads of the first texture go out together; the change of texture draws them.
        assertEquals(2, batch.mRenderCalls);
        batch.end();
        // end adds no call, because flush has already emptied the queue.
        assertEquals(2, batch.mRenderCalls);
        batch.dispose();
    }

    @Test(expected = IllegalStateException.class)
    public void drawingOutsideBeginAndEndIsRefused() {
        // The batch is never begun, so this draw must throw IllegalStateException.
        new UISpriteBatch(10, null).draw(texture(), new float[24], 0, 24);
    }

    /** The host's object answering the named methods with the given values, others with nothing. */
    private static <T> T host(Class<T> type, Object... answers) {
        // answers holds name and value pairs; the first pair whose name matches the method
        // supplies the result.
        return type.cast(Proxy.newProxyInstance(UISpriteBatchTest.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    for (int i = 0; i < answers.length; i += 2) {
                        if (answers[i].equals(method.getName())) return answers[i + 1];
                    }
                    switch (method.getName()) {
                        // hashCode and equals are answered by identity, because a null return for
                        // a primitive return type would throw when the proxy unboxes it.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: break;
                    }
                    // For the same reason, other primitive returns get false or zero, and object
                    // returns get null.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    if (r == long.class) return 0L;
                    return null;
                }));
    }

    private static Texture texture() {
        // The pixmap is only needed to create the texture, which holds its own GL copy, so it is
        // disposed straight away.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }
}
