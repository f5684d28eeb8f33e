package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.graphics.UIColorFilter;
import com.milarix.uiengine.graphics.UISpriteBatch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIRenderTextureTest {

    /** The GL calls made, as the method name and its arguments. */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void startDevice() {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // The device's GL, with each call noted; the pixels of an upload are copied, as GL copies
        // them.
        final GL20 gl = Gdx.gl20;
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    Object[] call = new Object[] { method.getName(), args };
                    if (method.getName().equals("glTexSubImage2D")) {
                        ByteBuffer data = (ByteBuffer) args[8];
                        byte[] copy = new byte[data.remaining()];
                        data.duplicate().get(copy);
                        call = new Object[] { method.getName(), args, copy };
                    }
                    calls.add(call);
                    try {
                        return method.invoke(gl, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void filteredPixelsAreUploadedToTheTextureTheSpriteShows() {
        UIRenderTexture renderTexture = new UIRenderTexture(2, 2, Pixmap.Format.RGBA8888, 0, new UIColorFilter() {
            @Override
            public void apply(Pixmap pixmap) {
                pixmap.setColor(0xff0000ff);
                pixmap.fill();
            }
        });
        calls.clear();

        renderTexture.begin();
        renderTexture.end();

        List<byte[]> uploads = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals("glTexSubImage2D")) uploads.add((byte[]) call[2]);
        }
        assertEquals(1, uploads.size());
        // Four red, opaque pixels: what the filter made.
        byte[] red = { (byte) 0xff, 0, 0, (byte) 0xff };
        assertEquals(16, uploads.get(0).length);
        for (int i = 0; i < 16; i++) {
            assertEquals("byte " + i, red[i % 4], uploads.get(0)[i]);
        }
    }

    @Test
    public void autoDrawnChildrenAreDrawnWhileTheFrameBufferIsBound() {
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        UISprite child = new UISprite(new Texture(pixmap));
        pixmap.dispose();
        UIRenderTexture renderTexture = new UIRenderTexture(4, 4);
        renderTexture.setAutoDraw(true);
        renderTexture.addChild(child);
        UISpriteBatch batch = new UISpriteBatch(20, null);
        // Blending as the batch does, so the child's quad stays queued after its draw.
        child.setBlendFunction(batch.getBlendSrcFunc(), batch.getBlendDstFunc());
        calls.clear();

        batch.begin();
        renderTexture.visit(batch);
        batch.end();

        // The frame buffer is bound once (begin) and unbound once (end); the child's quad is drawn
        // in between, into the buffer, and not on the screen afterwards.
        int bound = 0;
        int drawsInBuffer = 0;
        int drawsOnScreen = 0;
        for (Object[] call : calls) {
            Object[] args = (Object[]) call[1];
            if (call[0].equals("glBindFramebuffer")) {
                bound = (Integer) args[1];
            } else if (((String) call[0]).startsWith("glDraw")) {
                if (bound != 0) drawsInBuffer++;
                else drawsOnScreen++;
            }
        }
        assertTrue("drawn into the buffer: " + drawsInBuffer, drawsInBuffer > 0);
        // The render texture's own sprite is the only quad for the screen.
        assertEquals(1, drawsOnScreen);
        batch.dispose();
    }
}
