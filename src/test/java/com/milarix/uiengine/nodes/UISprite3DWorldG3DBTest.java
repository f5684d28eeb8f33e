/*
 * Writes a minimal g3db model with UBJsonWriter into a temporary folder. It loads the model into a
 * UISprite3DWorldG3DB and then into a UISprite3DWorld, and checks that disposing each node
 * disposes the model it loaded. To observe this, a Disposable that sets a flag is added to each
 * model's managed list. The device is started first so that GL exists for the meshes, and it is
 * ended after the test.
 */
package com.milarix.uiengine.nodes;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.utils.UBJsonWriter;
import com.milarix.uiengine.EngineTestActivity;

import device.Device;

import java.io.File;
import java.io.FileOutputStream;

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
public class UISprite3DWorldG3DBTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void disposingTheNodeFreesTheModelItLoadedFromAFile() throws Exception {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // A g3db model of one triangle with one material.
        File file = new File(folder.getRoot(), "triangle.g3db");
        UBJsonWriter g3db = new UBJsonWriter(new FileOutputStream(file));
        // Writes format version 0.1 and the model's id; each pop closes the innermost open array
        // or object.
        g3db.object().array("version").value(0).value(1).pop().set("id", "triangle");
        // The mesh's only attribute is POSITION, so the nine floats below are three vertices of
        // three coordinates each.
        g3db.array("meshes").object().array("attributes").value("POSITION").pop().array("vertices");
        for (float v : new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}) {
            g3db.value(v);
        }
        g3db.pop().array("parts").object().set("id", "part").set("type", "TRIANGLES");
        // Indices 0, 1 and 2 form the one triangle; the five pops close the indices, the part,
        // parts, the mesh and meshes in that order.
        g3db.array("indices").value(0).value(1).value(2).pop().pop().pop().pop().pop();
        // One material in the materials array; the two pops close the object and the array.
        g3db.array("materials").object().set("id", "material").pop().pop();
        g3db.array("nodes").object().set("id", "node");
        // The node's part links the mesh part and the material by the ids set above; the four pops
        // close that part, parts, the node and nodes.
        g3db.array("parts").object().set("meshpartid", "part").set("materialid", "material").pop().pop().pop().pop();
        // Closes the root object before the stream is closed.
        g3db.pop();
        g3db.close();

        UISprite3DWorldG3DB node = new UISprite3DWorldG3DB(new PerspectiveCamera(), 10, 10, 10, new FileHandle(file), null, false);
        // The model frees what it manages when it is disposed; this one tells that it was.
        final boolean[] modelDisposed = new boolean[1];
        // libGDX's Model.dispose disposes everything in its managed list, so the flag flips only
        // if the node disposes this model.
        node.worldModel.manageDisposable(() -> modelDisposed[0] = true);

        node.dispose();
        assertTrue("the loaded model is disposed with the node", modelDisposed[0]);

        // The world node keeps its loaded model in its own field as well.
        UISprite3DWorld world = new UISprite3DWorld(new PerspectiveCamera(), 10, 10, 10, new FileHandle(file), null, false);
        final boolean[] worldModelDisposed = new boolean[1];
        world.worldModel.manageDisposable(() -> worldModelDisposed[0] = true);

        world.dispose();
        assertTrue("the world node's loaded model is disposed with it", worldModelDisposed[0]);
    }
}
