/*
 * Writes a 32 x 16 PNG page and a libGDX text atlas naming two 16 x 16 frames on it, then builds a
 * UISpriteKeyframe2D from the atlas path and two region names. It checks that disposing the sprite
 * deletes the page's GL texture. The device is started first so that the texture can be created,
 * and it is ended after the test.
 */
package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.EngineTestActivity;

import device.Device;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UISpriteKeyframe2DTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void disposingAnAtlasAnimationFreesThePageTexture() throws Exception {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // An atlas of two 16 x 16 frames side by side on one page.
        File dir = folder.getRoot();
        PixmapIO.writePNG(new FileHandle(new File(dir, "page.png")), new Pixmap(32, 16, Pixmap.Format.RGBA8888));
        // One region entry in the atlas text format; String.format fills in its x position and
        // frame index, giving frame 0 at x 0 and frame 1 at x 16.
        String frame = "frame\n  rotate: false\n  xy: %d, 0\n  size: 16, 16\n  orig: 16, 16\n  offset: 0, 0\n  index: %d\n";
        // A blank line, then the page header; false overwrites the file rather than appending to
        // it.
        new FileHandle(new File(dir, "frames.atlas")).writeString("\npage.png\nsize: 32,16\nformat: RGBA8888\n"
                + "filter: Nearest,Nearest\nrepeat: none\n" + String.format(frame, 0, 0) + String.format(frame, 16, 1), false);

        UISpriteKeyframe2D sprite = new UISpriteKeyframe2D(new File(dir, "frames.atlas").getAbsolutePath(),
                new String[] {"frame", "frame"});
        Texture page = sprite.getTexture();
        assertNotEquals(0, page.getTextureObjectHandle());

        sprite.dispose();
        // libGDX sets a texture's handle to 0 when it deletes the GL texture, so 0 shows that the
        // page was disposed.
        assertEquals("the page's GL texture is deleted", 0, page.getTextureObjectHandle());
    }
}
