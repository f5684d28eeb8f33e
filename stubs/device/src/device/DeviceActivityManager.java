/*
 * Device stand-in (stubs/device): the phone's activity manager, as far as memory goes. Robolectric's
 * answers availMem 0 and lists no process. Here the phone's memory is the machine's (MemTotal of
 * /proc/meminfo, which the apps read too); the system and the launcher hold a quarter of it, and
 * every other app the device started runs in its own process and holds a sixteenth until
 * killBackgroundProcesses ends it. It is named in src/test/resources/robolectric.properties.
 */
package device;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
    /** The packages of the apps that run, in the order they were started. */
    private static final Set<String> running = new LinkedHashSet<>();

    /** An app was started: its process runs until it is killed. */
    static void started(String pkg) {
        running.add(pkg);
    }

    /** A new phone: no other app runs. */
    static void boot() {
        running.clear();
    }

    @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, methodName = "getMemoryInfo")
    protected void getMemoryInfoU(ActivityManager.MemoryInfo info) {
        long total = totalMemory();
        info.totalMem = total;
        info.availMem = Math.max(0, total * 3 / 4 - running.size() * (total / 16));
        info.threshold = total / 16;
        info.lowMemory = info.availMem <= info.threshold;
    }

    /** This process, then the processes that were set and those of the apps started here. */
    @Implementation
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> out = new ArrayList<>();
        String own = RuntimeEnvironment.getApplication().getPackageName();
        out.add(process(own, Process.myPid(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        List<ActivityManager.RunningAppProcessInfo> set = super.getRunningAppProcesses();
        if (set != null) out.addAll(set);
        int pid = Process.myPid();
        for (String pkg : running) {
            out.add(process(pkg, ++pid, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        }
        return out;
    }

    @Implementation
    protected void killBackgroundProcesses(String pkg) {
        super.killBackgroundProcesses(pkg);
        running.remove(pkg);
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    /** MemTotal of /proc/meminfo in bytes. */
    private static long totalMemory() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(in.readLine().split("\\s+")[1]) * 1024L;
        } catch (IOException e) {
            throw new IllegalStateException("no /proc/meminfo", e);
        }
    }
}
