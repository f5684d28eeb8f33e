/*
 * Device stand-in (stubs/device): the GPU of the device that Robolectric plays. Robolectric's
 * GLES20 answers every call with nothing (null strings, no ids, no statuses), so libgdx could not
 * make a texture, a shader or a frame buffer. These GL10 and GL20 answer as a working driver that
 * draws nowhere: names from glGen and glCreate count up, shaders compile and programs link, frame
 * buffers are complete, strings say OpenGL ES 2.0, and every other call does nothing.
 */
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGl {
    public static final String VERSION = "OpenGL ES 2.0 (device stand-in)";
    private static final AtomicInteger names = new AtomicInteger();

    private DeviceGl() {
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(DeviceGl.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> answer(method.getName(), method.getReturnType(), args));
    }

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(DeviceGl.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> answer(method.getName(), method.getReturnType(), args));
    }

    private static Object answer(String name, Class<?> type, Object[] args) {
        switch (name) {
            case "glGetString":
                switch ((Integer) args[0]) {
                    case GL20.GL_VERSION: return VERSION;
                    case GL20.GL_EXTENSIONS: return "";
                    default: return "device";
                }
            case "glGetShaderInfoLog":
            case "glGetProgramInfoLog":
                return "";
            case "glCreateShader":
            case "glCreateProgram":
            case "glGenTexture":
            case "glGenBuffer":
            case "glGenFramebuffer":
            case "glGenRenderbuffer":
                return names.incrementAndGet();
            case "glGenTextures":
            case "glGenBuffers":
            case "glGenFramebuffers":
            case "glGenRenderbuffers":
                fill(args, names.incrementAndGet());
                return null;
            case "glGetShaderiv":
            case "glGetProgramiv":
                // compile and link status, and no active uniforms or attributes to list
                int pname = (Integer) args[1];
                put(args[2], pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            case "glGetIntegerv":
                int what = (Integer) args[0];
                put(args[1], what == GL20.GL_MAX_TEXTURE_SIZE || what == GL20.GL_MAX_RENDERBUFFER_SIZE ? 4096
                        : what == GL20.GL_MAX_VERTEX_ATTRIBS || what == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glIsEnabled":
                return false;
            default:
                if (type == int.class) return 0;
                if (type == boolean.class) return false;
                if (type == float.class) return 0f;
                return null;
        }
    }

    private static void fill(Object[] args, int first) {
        int n = (Integer) args[0];
        if (args[1] instanceof IntBuffer) {
            IntBuffer buffer = (IntBuffer) args[1];
            for (int i = 0; i < n; i++) buffer.put(buffer.position() + i, first + i);
        } else if (args[1] instanceof int[]) {
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < n; i++) ids[offset + i] = first + i;
        }
        for (int i = 1; i < n; i++) names.incrementAndGet();
    }

    private static void put(Object target, int value) {
        if (target instanceof IntBuffer) {
            ((IntBuffer) target).put(((IntBuffer) target).position(), value);
        } else if (target instanceof FloatBuffer) {
            ((FloatBuffer) target).put(((FloatBuffer) target).position(), value);
        } else if (target instanceof int[]) {
            ((int[]) target)[0] = value;
        } else if (target instanceof Buffer) {
            // other buffers are left as they are
        }
    }
}
