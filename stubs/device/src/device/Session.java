/*
 * Device stand-in (stubs/device): the start command's session. It boots the phone under
 * Robolectric, installs a few apps, starts the launcher icon's activity (which hands on to the
 * home screen, as on a phone) and then reads typed commands from standard input until "quit"; see
 * the README. It is the device and nothing more: every job runs in the program's own code.
 */
package device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherContract;
import com.milarix.launcher.LauncherFirst;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app's data folder is linked before the app is made
public class Session {
    /** The exit status that asks the start command to start the phone's home screen again. */
    private static final int RESTART = 75;
    /** The phone's apps: its own (dialer, contacts, messages, browser, settings, ...) */
    static final String[][] APPS = {
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone", "#2E7D32"},
            {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts", "#1565C0"},
            {"com.android.mms", "com.android.mms.ui.ConversationList", "Messages", "#F9A825"},
            {"com.android.browser", "com.android.browser.BrowserActivity", "Browser", "#EF6C00"},
            {"com.android.settings", "com.android.settings.Settings", "Settings", "#546E7A"},
            {"com.android.email", "com.android.email.activity.Welcome", "Email", "#1E88E5"},
            {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera", "#43A047"},
            {"com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery", "#00ACC1"},
            {"com.android.music", "com.android.music.MusicBrowserActivity", "Music", "#E53935"},
            {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", "#8E24AA"},
            {"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", "#6D4C41"},
    };
    /** The console; what the program itself prints and logs goes to target/device.log. */
    private static final PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true);

    public static void main(String[] args) throws Exception {
        PrintStream log = new PrintStream(new java.io.FileOutputStream("target/device.log", Boolean.getBoolean("device.home")), true);
        System.setOut(log);
        System.setErr(log);
        System.setProperty("robolectric.logging", "stdout"); // the platform log (Log.d ...) too
        System.setProperty("robolectric.installFakeMediaProvider", "true"); // the phone's media store
        // the store, points and weather server on this machine; the SDK finds it through livesdk.server
        storeserver.StoreServer server = new storeserver.StoreServer(new java.io.File("stubs/server"), 0, 0);
        server.start();
        // the server's points accounts are kept with the phone's data, so a new start knows them
        server.getHandler().keepAccounts(new java.io.File(System.getProperty("device.data"), "server/accounts.properties"));
        System.setProperty("livesdk.server", "127.0.0.1:" + server.getThriftPort());
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace(out));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Device device = new Device();

    @Test
    public void run() throws Exception {
        String kept = System.getProperty("device.data");
        if (kept != null) keep(Paths.get(kept));
        for (String[] app : APPS) install(app[0], app[1], app[2], Color.parseColor(app[3]), null);
        // and the apps installed and uninstalled since the phone's first start
        if (kept != null && Files.exists(packages())) {
            for (String line : Files.readAllLines(packages())) apps(line, false);
        }
        // the phone's Gallery answers image picks
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK, "image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(device.application().getPackageManager()).addIntentFilterForActivity(new ComponentName(APPS[7][0], APPS[7][1]), pick);
        if (Boolean.getBoolean("device.home")) {
            device.key("home");
        } else {
            device.start(new Intent(device.application(), LauncherFirst.class).setAction(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER));
        }
        device.frames(30);
        out.println("started: " + device.top().getClass().getName());
        InputStream in = new FileInputStream(FileDescriptor.in);
        String line;
        out.print("> ");
        out.flush();
        while ((line = readLine(in)) != null) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (!line.isEmpty()) {
                try {
                    command(line.split("\\s+"), line);
                } catch (DeviceProcess.Ended e) {
                    out.println("the launcher's process ended; the phone starts its home screen again");
                    System.exit(RESTART);
                } catch (Exception e) {
                    out.println("error: " + e);
                }
            }
            out.print("> ");
            out.flush();
        }
        out.println();
    }

    private void command(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "tap": device.tap(coordinate(w[1]), coordinate(w[2])); break;
            case "longpress": device.longPress(coordinate(w[1]), coordinate(w[2])); break;
            case "drag": device.drag(coordinate(w[1]), coordinate(w[2]), coordinate(w[3]), coordinate(w[4])); break;
            case "holddrag": device.longPressDrag(coordinate(w[1]), coordinate(w[2]), coordinate(w[3]), coordinate(w[4]), w.length > 5 ? Long.parseLong(w[5]) : Device.HOLD_MS); break;
            case "swipe": device.swipe(w[1]); break;
            case "key": device.key(w[1]); break;
            case "type": device.type(line.substring(line.indexOf(' ') + 1)); break;
            case "frames": device.frames(Integer.parseInt(w[1])); break;
            case "install": case "uninstall": apps(line, true); break;
            case "broadcast": {
                Intent intent = new Intent(w[1]);
                // a word with a scheme and no '=' after the action is the intent's data (package:PKG)
                int first = 2;
                if (w.length > 2 && w[2].contains(":") && !w[2].contains("=")) intent.setData(Uri.parse(w[first++]));
                for (int i = first; i < w.length; i++) {
                    String[] kv = w[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                device.application().sendBroadcast(intent);
                device.frames(5);
                break;
            }
            case "start": device.start(new Intent().setComponent(ComponentName.unflattenFromString(w[1]))); break;
            case "click": {
                Activity top = device.top();
                int id = top.getResources().getIdentifier(w[1], "id", top.getPackageName());
                if (id == 0) id = top.getResources().getIdentifier(w[1], "id", "android");
                View view = id == 0 ? null : device.window().findViewById(id);
                if (view == null) throw new IllegalArgumentException("no view " + w[1]);
                view.performClick();
                device.frames(5);
                break;
            }
            case "dump": dump(); break;
            case "db": db(); break;
            case "pick": {
                // the user's picture goes into the media store, and the Gallery hands back its Uri
                ContentResolver resolver = device.application().getContentResolver();
                File picture = new File(line.substring(line.indexOf(' ') + 1).trim());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (java.io.OutputStream to = resolver.openOutputStream(uri)) {
                    Files.copy(picture.toPath(), to);
                }
                device.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(uri));
                break;
            }
            case "started":
                for (Intent intent : device.takeStarted()) out.println(intent.toUri(0));
                break;
            default: out.println("commands: tap X Y | longpress X Y | drag X1 Y1 X2 Y2 | holddrag X1 Y1 X2 Y2 [MS] | swipe left|right|up|down"
                    + " | key back|home|menu | type TEXT | frames N | install PKG LABEL [APK] | uninstall PKG"
                    + " | broadcast ACTION [DATA-URI] [key=value...] | start COMPONENT | click VIEW-ID | pick IMAGE-FILE | dump | db | started | quit");
        }
        out.println("top: " + device.top().getClass().getSimpleName());
    }

    /**
     * The phone's data is kept in the folder: the app's data folder (which Robolectric makes under
     * its temporary folder when the app is first asked for) links to folder/data, and the SD card
     * is folder/sdcard.
     */
    private static void keep(Path folder) throws IOException {
        Path data = Files.createDirectories(folder.resolve("data"));
        Path sdcard = Files.createDirectories(folder.resolve("sdcard"));
        Files.createSymbolicLink(RuntimeEnvironment.getTempDirectory().getBasePath().resolve("lf.launcher-dataDir"), data);
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
    }

    /** A line of standard input, read a byte at a time so that the rest stays for the next process; null at its end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) return line.size() == 0 ? null : line.toString("UTF-8");
            line.write(b);
        }
        return line.toString("UTF-8");
    }

    private static float coordinate(String s) {
        return Float.parseFloat(s);
    }

    /** Where the phone keeps the install and uninstall commands typed, for the next start: FOLDER/packages. */
    private static Path packages() {
        return Paths.get(System.getProperty("device.data"), "packages");
    }

    /**
     * "install PKG LABEL [APK]" or "uninstall PKG". A new command is kept (an APK copied to
     * FOLDER/apps, as a phone keeps it) and the package broadcast sent; at the start the kept ones
     * are done again, before the launcher runs.
     */
    private void apps(String line, boolean typed) throws Exception {
        String[] w = line.split("\\s+");
        boolean update = false;
        if (w[0].equals("install")) {
            String apk = w.length > 3 && w[w.length - 1].endsWith(".apk") ? w[w.length - 1] : null;
            String label = line.substring(line.indexOf(w[1]) + w[1].length(), apk == null ? line.length() : line.lastIndexOf(apk)).trim().replace("\"", ""); // a quoted label as typed
            if (apk != null && typed) {
                Path copy = Files.createDirectories(packages().resolveSibling("apps")).resolve(w[1] + ".apk");
                Files.copy(Paths.get(apk), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                apk = copy.toString();
                line = "install " + w[1] + " " + label + " " + apk;
            }
            // an installed app is updated: its launcher activity keeps its name
            ActivityInfo[] installed = null;
            try {
                installed = device.application().getPackageManager().getPackageInfo(w[1], PackageManager.GET_ACTIVITIES).activities;
            } catch (PackageManager.NameNotFoundException e) {
            }
            update = installed != null && installed.length > 0;
            install(w[1], update ? installed[0].name : w[1] + ".MainActivity", label, Color.GRAY, apk);
        } else {
            PackageManager pm = device.application().getPackageManager();
            // the package's activities go with it, so no query still finds them
            for (ActivityInfo activity : pm.getPackageInfo(w[1], PackageManager.GET_ACTIVITIES).activities) {
                shadowOf(pm).removeActivity(new ComponentName(w[1], activity.name));
            }
            shadowOf(pm).removePackage(w[1]);
        }
        if (typed) {
            Files.write(packages(), java.util.List.of(line), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            if (update) packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, w[1], true); // a phone's update
            packageBroadcast(w[0].equals("install") ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, w[1], update);
        }
    }

    /**
     * Installs an app with a launcher activity and a plain icon of its colour, as the package manager would hold it;
     * with an APK (a zip), the app's context reads its assets.
     */
    private void install(String pkg, String activityName, String label, int color, String apk) {
        ShadowPackageManager pm = shadowOf(device.application().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, activityName);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        BitmapDrawable drawable = new BitmapDrawable(device.application().getResources(), icon);
        pm.setApplicationIcon(pkg, drawable);
        pm.addActivityIcon(component, drawable);
    }

    private void packageBroadcast(String action, String pkg, boolean replacing) {
        device.application().sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null)).putExtra(Intent.EXTRA_REPLACING, replacing));
        device.frames(10);
    }

    private void dump() {
        out.println("-- scene");
        UIStage stage = UIStage.getInstance();
        if (stage != null && stage.getRunningScene() != null) dumpNode(stage.getRunningScene(), "");
        out.println("-- views of " + device.top().getClass().getName() + "'s front window");
        dumpView(device.window(), "");
    }

    private void dumpNode(UINode node, String indent) {
        float[] origin = node.convertToWorldSpace(0, 0);
        StringBuilder s = new StringBuilder(indent).append(node.getClass().getSimpleName());
        if (node.getName() != null) s.append(" '").append(node.getName()).append('\'');
        // screen pixels, as the touch commands take them: the scene's y grows upwards from the bottom
        s.append(String.format(" [%.0f,%.0f %.0fx%.0f]", origin[0], Device.HEIGHT - origin[1] - node.getHeight(),
                node.getWidth(), node.getHeight()));
        if (!node.isVisible()) s.append(" hidden");
        if (node instanceof UITextLabelTTF) s.append(" \"").append(((UITextLabelTTF) node).getString()).append('"');
        out.println(s);
        if (node.getChildren() != null) {
            for (UINode child : node.getChildren()) dumpNode(child, indent + "  ");
        }
    }

    private void dumpView(View view, String indent) {
        StringBuilder s = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                s.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                s.append(" #").append(view.getId());
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        s.append(String.format(" [%d,%d %dx%d]", at[0], at[1], view.getWidth(), view.getHeight()));
        if (view.getVisibility() != View.VISIBLE) s.append(" hidden");
        if (view instanceof TextView) s.append(" \"").append(((TextView) view).getText()).append('"');
        out.println(s);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dumpView(group.getChildAt(i), indent + "  ");
        }
    }

    private void db() {
        ContentResolver resolver = device.application().getContentResolver();
        table(resolver, "favorites", LauncherContract.FavoritesContract.silentUri);
        table(resolver, "desktopsetting", LauncherContract.DesktopSettingContract.contentUri);
        table(resolver, "recent", LauncherContract.RecentContract.contentUri);
    }

    private void table(ContentResolver resolver, String name, Uri uri) {
        out.println("-- " + name);
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            if (c == null) return;
            while (c.moveToNext()) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getType(i) == Cursor.FIELD_TYPE_BLOB) continue;
                    s.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                }
                out.println(s.toString().trim());
            }
        }
    }
}
