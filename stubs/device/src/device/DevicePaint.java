/*
 * Device stand-in (stubs/device): the phone's text measure. Robolectric's Paint shadow measures
 * every char as 1 px wide and gives the same line metrics at every text size; a phone measures
 * text with its font. This shadow measures with the paint's typeface (a font file, an app asset
 * such as the clock's, else the phone's Roboto, which Robolectric's native runtime jar carries)
 * through java.awt, at the paint's text size, and gives the font's metrics. A copy of a paint
 * keeps its text size and typeface, so the text layouts, which measure with copies, make a text
 * view as high as its font.
 * It is named in src/test/resources/robolectric.properties, so every test and the start command
 * share it (one sandbox).
 */
package device;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Paint.class)
public class DevicePaint extends ShadowPaint {
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);
    private static final HashMap<String, Font> FONTS = new HashMap<String, Font>();

    @RealObject
    private Paint paint;

    @Implementation
    protected float measureText(String text) {
        return measure(text);
    }

    @Implementation
    protected float measureText(String text, int start, int end) {
        return measure(text.substring(start, end));
    }

    @Implementation
    protected float measureText(CharSequence text, int start, int end) {
        return measure(text.subSequence(start, end).toString());
    }

    @Implementation
    protected float measureText(char[] text, int index, int count) {
        return measure(new String(text, index, count));
    }

    /** Fills the font's metrics at the paint's size and gives the line spacing. */
    @Implementation
    protected float getFontMetrics(Paint.FontMetrics metrics) {
        Font font = font();
        LineMetrics line = font.getLineMetrics("", RENDER_CONTEXT);
        Rectangle2D box = font.getMaxCharBounds(RENDER_CONTEXT);
        if (metrics != null) {
            metrics.top = (float) box.getMinY();
            metrics.ascent = -line.getAscent();
            metrics.descent = line.getDescent();
            metrics.bottom = (float) box.getMaxY();
            metrics.leading = line.getLeading();
        }
        return line.getAscent() + line.getDescent() + line.getLeading();
    }

    /** Fills the metrics as a phone rounds them and gives the line spacing. */
    @Implementation
    protected int getFontMetricsInt(Paint.FontMetricsInt metrics) {
        Paint.FontMetrics exact = new Paint.FontMetrics();
        getFontMetrics(exact);
        int ascent = Math.round(exact.ascent);
        int descent = Math.round(exact.descent);
        int leading = Math.round(exact.leading);
        if (metrics != null) {
            metrics.top = (int) Math.floor(exact.top);
            metrics.ascent = ascent;
            metrics.descent = descent;
            metrics.bottom = (int) Math.ceil(exact.bottom);
            metrics.leading = leading;
        }
        return descent - ascent + leading;
    }

    /**
     * A copy of a paint has its text size, typeface and the rest, as on a phone (text layouts
     * measure with a copy); Robolectric's Paint shadow keeps them in fields that set() and the
     * copy constructor leave behind.
     */
    @Implementation
    protected void set(Paint source) {
        reflector(PaintReflector.class, paint).set(source);
        copy(source);
    }

    @Override
    @Implementation
    protected void __constructor__(Paint source) {
        super.__constructor__(source);
        copy(source);
    }

    private void copy(Paint source) {
        Object from = Shadow.extract(source);
        try {
            for (Field field : ShadowPaint.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() == Paint.class) continue;
                field.setAccessible(true);
                field.set(this, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @ForType(Paint.class)
    interface PaintReflector {
        @Direct
        void set(Paint source);
    }

    private float measure(String text) {
        return (float) font().getStringBounds(text, RENDER_CONTEXT).getWidth();
    }

    /** The paint's typeface at its text size. */
    private Font font() {
        Typeface typeface = paint.getTypeface();
        String name = null;
        int style = Typeface.NORMAL;
        if (typeface != null) {
            ShadowTypeface.FontDesc description = ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription();
            name = description.getFamilyName();
            style = description.getStyle();
        }
        return font(name, style).deriveFont(paint.getTextSize());
    }

    private static synchronized Font font(String name, int style) {
        String key = name + "/" + style;
        Font font = FONTS.get(key);
        if (font == null) {
            font = file(name);
            if (font == null) {
                String roboto = (style & Typeface.BOLD) != 0 ? "fonts/Roboto-Bold.ttf" : "fonts/Roboto-Regular.ttf";
                try {
                    font = read(DevicePaint.class.getClassLoader().getResourceAsStream(roboto));
                } catch (IOException | FontFormatException e) {
                    throw new IllegalStateException(roboto, e);
                }
            }
            FONTS.put(key, font);
        }
        return font;
    }

    /** A font file or app asset by its name; null for a family name such as sans-serif. */
    private static Font file(String name) {
        if (name == null || !name.toLowerCase(Locale.ENGLISH).endsWith(".ttf")) {
            return null;
        }
        try {
            return read(new File(name).isAbsolute() ? new FileInputStream(name)
                    : RuntimeEnvironment.getApplication().getAssets().open(name));
        } catch (IOException | FontFormatException e) {
            return null;
        }
    }

    private static Font read(InputStream in) throws IOException, FontFormatException {
        try (InputStream stream = in) {
            return Font.createFont(Font.TRUETYPE_FONT, stream);
        }
    }
}
