/*
 * Checks UIImage on PNG data written by libGDX: the 3 x 2 image must decode to its size, type, GL
 * format and pixels. It must then upload as RGB565 through a GL20 proxy that records each
 * glTexImage2D call. A second test expects data that is not an image to throw UIRuntimeException.
 * setUp loads the natives and creates the UIConfiguration instance before any UIImage is made;
 * tearDown clears the Gdx globals that the test replaced.
 */
package com.milarix.uiengine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.utils.UIConfiguration;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIImageTest {

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        // Only the instance's creation matters here; the returned value is not used.
        UIConfiguration.getInstance();
    }

    @After
    public void tearDown() {
        // Drops the proxies so that later tests in the same JVM do not run against them.
        Gdx.app = null;
        Gdx.gl20 = null;
    }

    @Test
    public void pngDataIsDecodedAndUploadedInTheAskedFormat() throws Exception {
        Pixmap pixmap = new Pixmap(3, 2, Pixmap.Format.RGBA8888);
        // With blending off, the half-transparent colour is stored as given rather than mixed with
        // the empty pixel under it.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.drawPixel(0, 0, 0xff0000ff);
        pixmap.drawPixel(2, 1, 0x00ff0080);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        PixmapIO.PNG writer = new PixmapIO.PNG();
        // Rows are written top first, so pixel (0, 0) stays the first pixel of the decoded image.
        writer.setFlipY(false);
        writer.write(png, pixmap);
        pixmap.dispose();

        UIImage image = new UIImage(png.toByteArray());
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        assertEquals(UIImage.FORMAT_PNG, image.getImageType());
        assertEquals(GL20.GL_RGBA, image.getGLInternalFormat());
        assertFalse(image.isCompressed());
        // Pixel (2, 1) is index 1 * 3 + 2 = 5, so its alpha is byte 4 * 5 + 3 = 23 of the RGBA
        // data, and it must still be 0x80.
        assertEquals(0x80, image.getPixels().get(4 * 5 + 3) & 0xff);

        // On Android the native side uploads to the bound texture through Gdx.gl20.
        List<Object[]> uploads = new ArrayList<>();
        // Only getType answers; every other method of this proxy returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Android : null);
        Gdx.gl20 = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glTexImage2D")) {
                        // The buffer is only valid during the call, as GL copies it.
                        ByteBuffer data = (ByteBuffer) args[8];
                        ByteBuffer copy = ByteBuffer.allocate(data.capacity()).order(ByteOrder.nativeOrder());
                        copy.put(data);
                        args[8] = copy;
                        uploads.add(args);
                    }
                    return null;
                });
        image.createTextureWithImage(GL20.GL_TEXTURE_2D, UIImage.PIXEL_FORMAT_RGB565, false);

        assertEquals(1, uploads.size());
        Object[] args = uploads.get(0);
        // In glTexImage2D's argument list, index 2 is the internal format and index 7 the pixel
        // type; the RGB565 request must map to GL_RGB with 5-6-5 shorts.
        assertEquals(GL20.GL_RGB, args[2]);
        assertEquals(GL20.GL_UNSIGNED_SHORT_5_6_5, args[7]);
        ByteBuffer pixels = (ByteBuffer) args[8];
        // Two bytes for each of the 3 x 2 pixels gives 12.
        assertEquals(3 * 2 * 2, pixels.capacity());
        // Pixel (0, 0) was opaque red, which packs into the five red bits alone: 0xf800.
        assertEquals((short) 0xf800, pixels.getShort(0));
    }

    @Test(expected = UIRuntimeException.class)
    public void undecodableDataThrows() {
        // Eight bytes that are not an image; the test passes only if the constructor throws
        // UIRuntimeException.
        new UIImage(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
    }
}
