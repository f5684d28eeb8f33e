/*
 * Device stand-in (stubs/device): the platform's EGLContext, whose getEGL() hands out the device's
 * EGL (device.DeviceEgl) in place of the native one that cannot load off a device.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new device.DeviceEgl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
