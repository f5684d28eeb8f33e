/*
 * Device stand-in (stubs/device): the phone that Robolectric plays for this launcher. It starts
 * activities as Android does (an activity that starts another hands on to it), gives a libgdx
 * activity a GL surface of the device's size and pumps its frames on the main thread, which it
 * names as the GL thread, and turns taps, drags, keys and text into the platform's events. An
 * activity that another covers (of the program or another app) is paused and stopped, and resumed
 * when it is on top again; the one on top has the window focus unless a shown dialog covers it;
 * each frame moves the shown views' scrollers on; a service started is created and gets
 * onStartCommand, as on a phone.
 * end() clears what the activities leave in the engine when a test is over. No job logic lives
 * here.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.milarix.uiengine.nodes.UIStage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    /** The main thread's own name while it plays the GL thread, or null. */
    private static String sMainThreadName;

    private final GL10 gl10 = DeviceGl.gl10();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    /** An activity that started another here, and the intent it used. */
    private record Asker(Activity activity, Intent intent) {}
    /** For each activity started here, who asked for it. */
    private final java.util.Map<Activity, Asker> askers = new java.util.IdentityHashMap<>();
    /** Activities that another covers: paused and stopped. */
    private final java.util.Set<Activity> hidden = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The services that run, by class name, and the last start id given. */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int startId;
    /** The UI thread as the activities see it while this thread draws a frame: another one. */
    private static final Thread UI_THREAD = new Thread("main");
    /** Intents that went to other apps, with who sent them, until an app answers one (answer). */
    private final List<Asker> sentOut = new ArrayList<>();
    private boolean surface;
    private static final long FRAME_MS = 16;
    private long lastFrame;

    /** A phone that has just started: its SD card is mounted and no other app runs. */
    public Device() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DeviceActivityManager.boot();
    }

    /** The activity on top, as the user sees it. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The window in front: a shown dialog's, else the top activity's. */
    public View window() {
        android.app.Dialog dialog = shownDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** The dialog shown over the activities, or null. */
    private static android.app.Dialog shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as the launcher or another app would, then follows the activities it starts. */
    public Activity start(Intent intent) {
        ResolveInfo info = application().getPackageManager().resolveActivity(intent, 0);
        ComponentName component = intent.getComponent();
        if (component == null && info != null) {
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(application().getPackageName())) {
            started.add(intent);
            if (top() != null) sentOut.add(new Asker(top(), intent));
            if (info != null) DeviceActivityManager.started(info.activityInfo.packageName);
            // another app comes to the front
            if (info != null && !stack.isEmpty()) hide(stack.get(stack.size() - 1));
            return top();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component, e);
        }
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass() == type && isSingle(type)) {
                if (controller != stack.get(stack.size() - 1)) hide(stack.get(stack.size() - 1));
                stack.remove(controller);
                stack.add(controller);
                boolean stopped = hidden.remove(controller.get());
                if (stopped) controller.restart();
                controller.newIntent(intent);
                if (stopped) controller.resume();
                idle();
                follow();
                return controller.get();
            }
        }
        Activity asker = top();
        if (!stack.isEmpty()) hide(stack.get(stack.size() - 1));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (asker != null) askers.put(controller.get(), new Asker(asker, intent));
        controller.setup();
        idle();
        if (controller.get().isFinishing()) finished(controller);
        follow();
        return top();
    }

    private boolean isSingle(Class<?> type) {
        try {
            ActivityInfo info = application().getPackageManager()
                    .getActivityInfo(new ComponentName(application(), type), 0);
            return info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hands on to every activity that the activities have started since the last look. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) finished(stack.get(i));
        }
        Intent service;
        while ((service = shadowOf(application()).getNextStartedService()) != null) {
            startService(service);
        }
        focus();
        surfaceIfNeeded();
    }

    /** The activity on top has the window focus while no shown dialog covers it; the others have none, as on a phone. */
    private void focus() {
        android.app.Dialog dialog = shownDialog();
        for (ActivityController<? extends Activity> controller : stack) {
            boolean focused = controller.get() == top() && !hidden.contains(top()) && dialog == null;
            if (controller.get().hasWindowFocus() != focused) controller.windowFocusChanged(focused);
        }
    }

    /**
     * A finished activity leaves the stack; one started for a result hands it to its starter, and
     * the one under it is resumed.
     */
    private void finished(ActivityController<? extends Activity> controller) {
        boolean onTop = controller.get() == top();
        stack.remove(controller);
        Activity activity = controller.get();
        Asker asker = askers.remove(activity);
        if (asker != null) handResult(asker, activity);
        if (onTop && !stack.isEmpty()) show(stack.get(stack.size() - 1));
    }

    private void handResult(Asker asker, Activity activity) {
        try {
            shadowOf(asker.activity()).receiveResult(asker.intent(), shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
        } catch (NullPointerException e) {
            // Robolectric's answer when it was not started for a result
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
        }
    }

    /**
     * Another activity or app covers this one: it loses the window focus and is paused and
     * stopped. libgdx's pause waits for the GL thread to draw a pausing frame; this thread is the
     * GL thread, so it draws that frame after onPause.
     */
    private void hide(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (activity.isFinishing() || !hidden.add(activity)) return;
        focus();
        AndroidGraphics graphics = activity instanceof AndroidApplication
                ? (AndroidGraphics) ((AndroidApplication) activity).getGraphics() : null;
        boolean running = graphics != null && (Boolean) ReflectionHelpers.getField(graphics, "running");
        if (running) {
            ReflectionHelpers.setField(graphics, "running", false);
            ReflectionHelpers.setField(graphics, "pause", true);
        }
        controller.pause().stop();
        if (running) onGlThread(() -> graphics.onDrawFrame(gl10));
    }

    /** The activity is on top again: it restarts and resumes (a GL one resumes at its next frame). */
    private void show(ActivityController<? extends Activity> controller) {
        if (!controller.get().isFinishing() && hidden.remove(controller.get())) controller.restart().resume();
    }

    /** Runs a started service of the program as a phone does: created once, then onStartCommand with each intent. */
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(application().getPackageName())) return;
        ServiceController<? extends Service> controller = services.get(component.getClassName());
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + component, e);
            }
            services.put(component.getClassName(), controller.create());
        }
        controller.withIntent(intent).startCommand(0, ++startId);
        // a service that stopped itself is destroyed; the next start creates it again
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            services.remove(component.getClassName());
            controller.destroy();
        }
    }

    /**
     * Runs a step of the GL thread on this thread. Meanwhile the activities' UI thread is another
     * one, so that work they hand to it (runOnUiThread) is posted to the main looper and runs
     * after the frame, as from a phone's GL thread.
     */
    private void onGlThread(Runnable step) {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : stack) activities.add(controller.get());
        List<Object> uiThreads = new ArrayList<>();
        for (Activity activity : activities) {
            uiThreads.add(ReflectionHelpers.getField(activity, "mUiThread"));
            ReflectionHelpers.setField(activity, "mUiThread", UI_THREAD);
        }
        try {
            step.run();
        } finally {
            for (int i = 0; i < activities.size(); i++) ReflectionHelpers.setField(activities.get(i), "mUiThread", uiThreads.get(i));
        }
    }

    /** Another app answers the last intent of this action that went to it; the activity that sent it gets the result. */
    public void answer(String action, int resultCode, Intent data) {
        for (int i = sentOut.size() - 1; i >= 0; i--) {
            Asker asker = sentOut.get(i);
            if (action.equals(asker.intent().getAction())) {
                sentOut.remove(i);
                shadowOf(asker.activity()).receiveResult(asker.intent(), resultCode, data);
                // the answering app closes: the one under it is on top again
                if (!stack.isEmpty()) show(stack.get(stack.size() - 1));
                frames(3);
                return;
            }
        }
        throw new IllegalStateException("no " + action + " waits for an answer");
    }

    /** Intents that left this package (other apps, the market, settings) since the last call. */
    public List<Intent> takeStarted() {
        List<Intent> out = new ArrayList<>(started);
        started.clear();
        return out;
    }

    private AndroidGraphics graphics() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() instanceof AndroidApplication) {
                return (AndroidGraphics) ((AndroidApplication) stack.get(i).get()).getGraphics();
            }
        }
        return null;
    }

    private void surfaceIfNeeded() {
        AndroidGraphics graphics = graphics();
        if (graphics == null || surface) return;
        surface = true;
        // frames are drawn on this thread: it is named as Android names the GL thread
        if (sMainThreadName == null) {
            sMainThreadName = Thread.currentThread().getName();
            Thread.currentThread().setName("GLThread " + Thread.currentThread().getId());
        }
        onGlThread(() -> {
            graphics.onSurfaceCreated(gl10, DeviceEgl.CONFIG);
            graphics.setGL20(DeviceGl.gl20());
            graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        });
        frames(2);
    }

    /** Draws n frames on the main thread, running the main looper after each. */
    public void frames(int n) {
        AndroidGraphics graphics = graphics();
        for (int i = 0; i < n; i++) {
            // a phone draws 60 frames a second; Android's clock follows the real one, which the
            // engine's timers (long press) wait on
            long now = System.currentTimeMillis();
            if (lastFrame + FRAME_MS > now) {
                pause(lastFrame + FRAME_MS - now);
            }
            now = System.currentTimeMillis();
            long elapsed = lastFrame == 0 ? FRAME_MS : Math.max(FRAME_MS, now - lastFrame);
            lastFrame = now;
            if (graphics != null && surface) onGlThread(() -> graphics.onDrawFrame(gl10));
            if (top() != null) computeScroll(window());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
            follow();
        }
    }

    /** A phone's drawing of a frame lets each shown view move its scroll on (a pager's or a list's scroller). */
    private static void computeScroll(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.computeScroll();
        if (view instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) computeScroll(group.getChildAt(i));
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View touchView() {
        AndroidGraphics graphics = graphics();
        if (graphics != null && top() instanceof AndroidApplication) return graphics.getView();
        return top().getWindow().getDecorView();
    }

    private void touch(int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        View view = touchView();
        if (view == top().getWindow().getDecorView()) top().dispatchTouchEvent(event); else view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        frames(1);
        pause(50);
        touch(MotionEvent.ACTION_UP, down, x, y);
        frames(3);
    }

    public void longPress(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        for (int i = 0; i < 20; i++) {
            pause(50);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, down, x, y);
        frames(3);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x1, y1);
        frames(1);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            pause(16);
            touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, down, x2, y2);
        frames(30);
    }

    /** How long longPressDrag holds at the drop point by default. */
    public static final long HOLD_MS = 320;

    public void longPressDrag(float x1, float y1, float x2, float y2) {
        longPressDrag(x1, y1, x2, y2, HOLD_MS);
    }

    /** Holds a finger down as longPress does, then moves it to (x2, y2), holds it there for holdMs and lifts it. */
    public void longPressDrag(float x1, float y1, float x2, float y2, long holdMs) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x1, y1);
        for (int i = 0; i < 20; i++) {
            pause(50);
            frames(1);
        }
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            pause(16);
            touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(2);
        }
        frames((int) (holdMs / FRAME_MS));
        touch(MotionEvent.ACTION_UP, down, x2, y2);
        frames(30);
    }

    public void swipe(String direction) {
        float cx = WIDTH / 2f, cy = HEIGHT / 2f, d = WIDTH * 0.35f;
        switch (direction) {
            case "left": drag(cx + d, cy, cx - d, cy); break;
            case "right": drag(cx - d, cy, cx + d, cy); break;
            case "up": drag(cx, cy + d, cx, cy - d); break;
            case "down": drag(cx, cy - d, cx, cy + d); break;
            default: throw new IllegalArgumentException("swipe left|right|up|down");
        }
    }

    /** The hardware keys: back and menu go to the top activity; home brings the home screen back. */
    public void key(String name) {
        if (name.equals("home")) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(application().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start(home);
            frames(3);
            return;
        }
        int code = name.equals("back") ? KeyEvent.KEYCODE_BACK : name.equals("menu") ? KeyEvent.KEYCODE_MENU : -1;
        if (code < 0) throw new IllegalArgumentException("key back|home|menu");
        Activity activity = top();
        if (hidden.contains(activity) && code == KeyEvent.KEYCODE_BACK) {
            // back leaves the other app in front, and the activity under it comes back
            show(stack.get(stack.size() - 1));
            frames(3);
            return;
        }
        // a shown dialog has the focus and gets the keys (back cancels it), as on a phone
        android.app.Dialog dialog = shownDialog();
        android.view.Window.Callback focused = dialog != null ? dialog : activity;
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // frames follow the activities, which drops the one that finished
        frames(3);
    }

    /**
     * Types text into whatever has the focus, as the soft keyboard would: a text field gets it
     * through its input connection (any characters), anything else gets the keys.
     */
    public void type(String text) {
        View window = window();
        View focus = window.findFocus();
        if (focus != null && focus.onCheckIsTextEditor()) {
            focus.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1);
        } else {
            for (KeyEvent event : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
                if (focus != null) focus.dispatchKeyEvent(event); else window.dispatchKeyEvent(event);
            }
        }
        frames(3);
    }

    /**
     * The activities are over for the engine: its context and its stage, which outlive them, go,
     * and the main thread has its own name again. Tests that start a GL activity call it after.
     */
    public static void end() {
        UIStage.destroyInstance();
        Gdx.cntx = null;
        if (sMainThreadName != null) {
            Thread.currentThread().setName(sMainThreadName);
            sMainThreadName = null;
        }
    }
}
