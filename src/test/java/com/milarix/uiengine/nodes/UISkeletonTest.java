/*
 * Builds a one-bone Spine skeleton in code, sets its opacity to one half and renders it into a
 * UISpriteBatch subclass whose draw only records the packed colour of the first vertex. The packed
 * float is turned back into an int to check that the red channel was multiplied by the alpha once
 * and not twice. The device is started first and ended after the test.
 */
package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.graphics.UISpriteBatch;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UISkeletonTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void halfOpaqueSkeletonDrawsItsColourPremultipliedOnce() {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // One bone with one slot showing a white region.
        SkeletonData data = new SkeletonData();
        BoneData root = new BoneData(0, "root", null);
        data.getBones().add(root);
        SlotData slot = new SlotData(0, "slot", root);
        slot.setAttachmentName("region");
        data.getSlots().add(slot);
        RegionAttachment region = new RegionAttachment("region");
        region.setRegion(new TextureRegion(new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888))));
        region.setWidth(16);
        region.setHeight(16);
        // updateOffset computes the quad's corners from the width and height just set; they are
        // read when the skeleton is rendered.
        region.updateOffset();
        Skin skin = new Skin("default");
        // Slot index 0 and the name "region" match the slot added above and its attachment name,
        // so the slot shows this region from the default skin.
        skin.addAttachment(0, "region", region);
        data.setDefaultSkin(skin);
        UISkeleton skeleton = new UISkeleton(data);

        skeleton.setOpacity(0.5f);
        final float[] drawnColor = new float[1];
        UISpriteBatch batch = new UISpriteBatch(10, null) {
            @Override
            public void draw(Texture texture, float[] spriteVertices, int offset, int count, Matrix4 modelView) {
                // Index 3 of the first vertex is read as its packed colour float.
                drawnColor[0] = spriteVertices[offset + 3];
            }
        };
        skeleton.onRender(batch);

        // Red 1 at alpha 0.5 draws as 0.5 with opacityModifyRGB on, as the GL_ONE blend wants.
        int color = NumberUtils.floatToIntColor(drawnColor[0]);
        assertEquals(127, color & 0xff);
        batch.dispose();
    }
}
