/*
 * Device stand-in (stubs/device): the end of the app's process. On a phone Process.killProcess of
 * the app's own pid does not return; Robolectric's only records it, so the System.exit after it
 * would end the JVM that plays the phone (and the test run). Here it throws Ended, which unwinds
 * to whoever drives the device: the start command starts the home screen again in a new process,
 * a test sees the process end. It is named in src/test/resources/robolectric.properties.
 */
package device;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class DeviceProcess extends ShadowProcess {

    /** The app's process ended: nothing after the kill runs. */
    public static class Ended extends Error {
        Ended() {
            super("the app's process was killed");
        }
    }

    @Implementation
    protected static void killProcess(int pid) {
        if (pid == Process.myPid()) throw new Ended();
        ShadowProcess.killProcess(pid);
    }
}
