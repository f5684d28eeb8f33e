package com.milarix.lqwidget;

import android.content.Intent;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCallbackAdapter;
import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIFileUtils;

import device.Device;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The desktop as the widget tests need it: the engine's activity on the device stand-in, and the
 * workspace that makes the LQ widgets (MIWorkspace.createWidgetView), each put on the scene.
 */
public class WidgetHost {
    private static final List<LFAppWidgetHostView> sShown = new ArrayList<LFAppWidgetHostView>();
    private static MIWorkspace sWorkspace;

    public final Device device = new Device();
    private final MIWorkspace workspace;

    public WidgetHost() {
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // where the launcher's activity (LFLauncher.setupGLView) has the theme's files looked up
        UIFileUtils.getInstance().setSearchPaths(new ArrayList<String>(Arrays.asList("venus")));
        UIFileUtils.getInstance().setSearchResolutionsOrder(new ArrayList<String>(Arrays.asList("480x800")));
        workspace = new MIWorkspace(new LFWorkspaceCallbackAdapter() {
            @Override
            public LFTextFactory getTextFactory() {
                return new LFTextFactory();
            }

            @Override
            public int getIconWidth() {
                return 80;
            }

            @Override
            public int getIconHeight() {
                return 80;
            }
        }, null, null);
        // lays the desktop out for the screen, as the home screen does when the surface is made
        workspace.resize(Device.WIDTH, Device.HEIGHT);
        sWorkspace = workspace;
    }

    /**
     * Undoes what the host set up for the test: its widgets and workspace, then what the device's
     * activities left (Device.end).
     */
    public static void leave() {
        // the widgets go while the test's application, where they registered, is still there
        for (LFAppWidgetHostView view : sShown) {
            view.removeFromParent();
            view.dispose();
        }
        sShown.clear();
        if (sWorkspace != null) {
            sWorkspace.dispose();
            sWorkspace = null;
        }
        Device.end();
    }

    /** The workspace's view of the item, shown on the scene; null when it makes none. */
    public LFAppWidgetHostView show(ItemInfo info, float width, float height) throws Exception {
        Method create = MIWorkspace.class.getDeclaredMethod("createWidgetView", ItemInfo.class);
        create.setAccessible(true);
        LFAppWidgetHostView view = (LFAppWidgetHostView) create.invoke(workspace, info);
        if (view != null) {
            view.setSize(width, height);
            view.setPosition(0, 0);
            UIStage.getInstance().getRunningScene().addChild(view);
            sShown.add(view);
            device.frames(2);
        }
        return view;
    }

    /** Taps the middle of a node on the scene. */
    public void tapMiddle(UINode node) {
        float[] middle = node.convertToWorldSpace(node.getWidth() / 2, node.getHeight() / 2);
        // the stage's y grows upwards, the screen's rows (0 to HEIGHT - 1) downwards
        device.tap(middle[0], Device.HEIGHT - 1 - middle[1]);
    }
}
