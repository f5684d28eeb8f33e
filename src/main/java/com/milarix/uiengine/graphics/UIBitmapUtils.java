package com.milarix.uiengine.graphics;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.PixmapInternals;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmapInternals;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.milarix.uiengine.utils.UIRect;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Bitmap转换工具。
 */
public final class UIBitmapUtils {
    static {
        // Loads the native library that holds every native method below. It runs once, on first
        // use of the class, so no native call can come before it.
        SharedLibraryLoader loader = new SharedLibraryLoader();
        loader.load("lqengine-android");
    }

    /*
     * 把Bitmap转换为Pixmap。
     * 
     * @param bitmap Bitmap
     * @return Pixmap
     */
    public static Pixmap bitmap2Pixmap(Bitmap bitmap) {
        // Keeps the caller's bitmap alive; use the two-argument form to recycle it after the copy.
        return bitmap2Pixmap(bitmap, false);
    }

    /*
     * 把Bitmap转换为Pixmap。
     * 
     * @param bitmap Bitmap
     * @param dispose 要不要回收bitmap
     * @return Pixmap
     */
    public static Pixmap bitmap2Pixmap(Bitmap bitmap, boolean dispose) {
        // Only these four configs have a Pixmap equivalent. Any other, including a null config,
        // throws before any native memory is allocated.
        int format = 0;
        Bitmap.Config config = bitmap.getConfig();
        if (config == Bitmap.Config.ARGB_8888) {
            format = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
        } else if (config == Bitmap.Config.ARGB_4444) {
            format = Gdx2DPixmap.GDX2D_FORMAT_RGBA4444;
        } else if (config == Bitmap.Config.RGB_565) {
            format = Gdx2DPixmap.GDX2D_FORMAT_RGB565;
        } else if (config == Bitmap.Config.ALPHA_8) {
            format = Gdx2DPixmap.GDX2D_FORMAT_ALPHA;
        } else {
            throw new UIRuntimeException("The conversion from Bitmap-"
                    + config + " to Pixmap is unsupported.");
        }
        // Size and format are taken from the bitmap, so the native copy has a matching target.
        Gdx2DPixmap gdx2DPixmap = new Gdx2DPixmap(bitmap.getWidth(),
                bitmap.getHeight(), format);
        nativeBitmap2Pixmap(Gdx2DPixmapInternals.nativePixmap(gdx2DPixmap), bitmap);
        // Recycling happens only after the copy. With dispose set, the caller must not touch the
        // bitmap afterwards. The returned Pixmap owns native memory and needs dispose().
        if (dispose) {
            bitmap.recycle();
        }
        return new Pixmap(gdx2DPixmap);
    }
    
    /**
     * Uploads bitmap into texture at the given offset on level 0; the bitmap must fit inside the
     * texture from that offset.
     */
    public static void texSubImage2D(Texture texture, Bitmap bitmap, int xoffset, int yoffset) {
        // GLUtils writes to whichever texture is bound, so binding must come first. The unpack
        // alignment of 1 stays set after this returns.
        texture.bind();
        Gdx.gl20.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
    	GLUtils.texSubImage2D(texture.glTarget, 0, xoffset, yoffset, bitmap);
    }

    /*
     * 算术加权平均法
     */

    /**
     * 获取位图明亮度
     * 
     * @param bitmap 位图对象
     * @param x 像素位置x（左上角为(0.0)）
     * @param y 像素位置y（左上角为(0.0)）
     * @param width 宽度
     * @param height 高
     * @return 位图明亮度，0为黑色，1为白色
     */
    public static float getBitmapAverageBrightness(Bitmap bitmap, int x, int y,
            int width, int height) {
        Color color = getBitmapAverageColorInRect(bitmap, x, y, width, height);
        // The weights sum to 1, so white gives 1.0 and pure red gives 0.299. Alpha is ignored.
        return 0.299f * color.r + 0.587f * color.g + 0.114f * color.b;
    }

    /**
     * 获取位图平均颜色。
     * 
     * @param bitmap 位图对象
     * @param x 像素位置x（左上角为(0.0)）
     * @param y 像素位置y（左上角为(0.0)）
     * @param width 宽度
     * @param height 高
     * @return 一个Color
     */
    public static Color getBitmapAverageColorInRect(Bitmap bitmap, int x,
            int y, int width, int height) {
        // Native fills r, g, b, a as 0-255; dividing maps them to 0-1, e.g. 128 becomes about
        // 0.502.
        int[] color = new int[4];
        nativeGetBitmapAverageColorInRect(bitmap, x, y, width, height, color);
        Color result = new Color();
        result.r = color[0] / 255.0f;
        result.g = color[1] / 255.0f;
        result.b = color[2] / 255.0f;
        result.a = color[3] / 255.0f;
        return result;
    }

    /**
     * 得到位图中透明区域的面积和位图总面积之比
     * 
     * @param bitmap 位图对象
     * @return 面积比
     */
    public static float getBitmapInvisibleAreaPrecent(Bitmap bitmap) {
        return getBitmapInvisibleAreaPrecent(bitmap, 0f);
    }

    /**
     * 得到位图中透明区域面积和位图总面积之比
     * 
     * @param bitmap 位图对象
     * @param alphaLimit alpha透明区域的边界 （每个像素的alpha值小于alphaLimit表示其位于alpha透明区域）
     * @return 面积比
     */
    public static float getBitmapInvisibleAreaPrecent(Bitmap bitmap,
            float alphaLimit) {
        return nativeGetBitmapInvisibleAreaPrecent(bitmap, alphaLimit);
    }

    /**
     * 得到位图中透明区域的像素点个数
     * 
     * @param bitmap 位图对象
     * @return 像素点个数
     */
    public static int getBitmapInvisiblePointNum(Bitmap bitmap) {
        return nativeGetBitmapInvisiblePointNum(bitmap);
    }

    /**
     * 得到位图透明外围的裁边矩形
     * 
     * @param bitmap 位图对象
     * @return 矩形对象
     */
    public static UIRect getBitmapTransparentCutOffRect(Bitmap bitmap) {
        return getBitmapTransparentCutOffRect(bitmap, 0);
    }

    /**
     * 得到位图透明外围的裁边矩形
     * 
     * @param bitmap 位图对象
     * @param alphaLimit alpha透明区域的边界 （每个像素的alpha值小于alphaLimit表示其位于alpha透明区域）
     * @return 矩形对象
     */
    public static UIRect getBitmapTransparentCutOffRect(Bitmap bitmap,
            int alphaLimit) {
        // Native fills the four ints, and they are passed to UIRect unchanged and in that order.
        int[] edges = new int[4];
        nativeGetBitmapTransparentCutOffRect(bitmap, alphaLimit, edges);
        return new UIRect(edges[0], edges[1], edges[2], edges[3]);
    }

    /**
     * 得到位图中非透明区域的像素点个数
     * 
     * @param bitmap 位图对象
     * @return 像素点个数
     */
    public static int getBitmapVisiblePointNum(Bitmap bitmap) {
        return nativeGetBitmapVisiblePointNum(bitmap);
    }

    /*
     * 用JNI实现的方法。
     */

    private static native boolean nativeBitmap2Pixmap(long pixmapHandle,
            Bitmap bitmap);

    private static native boolean nativePixmap2Bitmap(Bitmap bitmap,
            long pixmapHandle);

    /**
     * 获取位图指定范围内的平均颜色
     * 
     * @param bitmap 位图对象
     * @param x 位图选取范围原点x
     * @param y 位图选取范围原点y
     * @param width 位图选取范围宽度
     * @param height 位图选取范围高度
     * @param color 长度为4的输出数组，分别为 r g b a （值为 0 - 255）
     */
    private static native void nativeGetBitmapAverageColorInRect(Bitmap bitmap,
            int x, int y, int width, int height, int[] color);

    /**
     * 得到位图中透明区域的面积和位图总面积之比
     * 
     * @param bitmap 位图对象
     * @param alphaLimit alpha透明区域的边界 （每个像素的alpha值小于alphaLimit表示其位于alpha透明区域）
     * @return 面积比
     */
    private static native float nativeGetBitmapInvisibleAreaPrecent(
            Bitmap bitmap, float alphaLimit);

    /**
     * 得到位图中透明区域的像素点个数
     * 
     * @param bitmap 位图对象
     * @return 像素点个数
     */
    private static native int nativeGetBitmapInvisiblePointNum(Bitmap bitmap);

    /**
     * 得到位图透明外围的裁边矩形
     * 
     * @param bitmap 位图对象
     * @param alphaLimit alpha透明区域的边界 （每个像素的alpha值小于alphaLimit表示其位于alpha透明区域）
     * @param rect 矩形数组
     */
    private static native void nativeGetBitmapTransparentCutOffRect(
            Bitmap bitmap, int alphaLimit, int[] rect);

    /**
     * 得到位图中非透明区域的像素点个数
     * 
     * @param bitmap 位图对象
     * @return 像素点个数
     */
    private static native int nativeGetBitmapVisiblePointNum(Bitmap bitmap);

    /**
     * 把Pixmap转换为Bitmap。
     * 
     * @param pixmap Pixmap
     * @return Bitmap
     */
    public static Bitmap pixmap2Bitmap(Pixmap pixmap) {
        return pixmap2Bitmap(pixmap, false);
    }

    /**
     * 把Pixmap转换为Bitmap。
     * 
     * @param pixmap Pixmap
     * @param dispose 要不要释放Pixmap
     * @return Bitmap
     */
    public static Bitmap pixmap2Bitmap(Pixmap pixmap, boolean dispose) {
        Bitmap bitmap = null;
        Pixmap.Format format = pixmap.getFormat();
        // Android Bitmap has no 24-bit config, so RGB888 also gets an ARGB_8888 target.
        // Luminance-alpha and intensity formats throw.
        if (format == Pixmap.Format.RGBA8888 || format == Pixmap.Format.RGB888) {
            bitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } else if (format == Pixmap.Format.RGBA4444) {
            bitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(),
                    Bitmap.Config.ARGB_4444);
        } else if (format == Pixmap.Format.RGB565) {
            bitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(),
                    Bitmap.Config.RGB_565);
        } else if (format == Pixmap.Format.Alpha) {
            bitmap = Bitmap.createBitmap(pixmap.getWidth(), pixmap.getHeight(),
                    Bitmap.Config.ALPHA_8);
        } else {
            throw new UIRuntimeException("The conversion from Pixmap-"
                    + format + " to Bitmap is unsupported.");
        }
        nativePixmap2Bitmap(bitmap, PixmapInternals.nativePixmap(pixmap));
        // The pixmap is disposed only after its pixels are copied. With dispose set, it must not
        // be used afterwards.
        if (dispose) {
            pixmap.dispose();
        }
        return bitmap;
    }
}
