/*
 * Wraps another LayoutInflater so that layouts inflated through it get the default typeface from
 * TypefaceManager. Inflation is delegated to the wrapped inflater, then the result is walked and
 * each TextView gets the typeface while keeping its bold and italic style. cloneInContext keeps
 * the wrapping, and setFactory hands the factory to the wrapped inflater.
 */
package com.melrelix.livesdk.commons.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceLayoutInflater extends LayoutInflater {
    private LayoutInflater mOriginalInflater;

    /**
     * By using this Construct, we can change typeface for any layout inflated.
     *
     * @param original
     *            inflater
     * @param context
     *            context of the new inflater
     */
    public TypefaceLayoutInflater(LayoutInflater original, Context context) {
        super(original, context);
        mOriginalInflater = original;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Clones wrap a clone of the original inflater, so the typeface pass survives a context change.
        return new TypefaceLayoutInflater(mOriginalInflater.cloneInContext(newContext), newContext);
    }

    @Override
    public void setFactory(Factory factory) {
        // A factory is passed on only if the wrapped inflater has none yet; a null or second
        // factory is ignored.
        if (factory != null && mOriginalInflater.getFactory() == null) {
            mOriginalInflater.setFactory(factory);
        }
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {

        // When root is non-null and attachToRoot is true this returns root, so the pass below also
        // restyles TextViews that were already in root.
        View view = mOriginalInflater.inflate(resource, root, attachToRoot);
        Typeface typeface = TypefaceManager.getDefaultTypeface();

        if (view instanceof TextView) {
            TextView tv = (TextView) view;

            applyTypeface(tv, typeface);
        } else if (view instanceof ViewGroup) {
            applyTypefaceToGroup(typeface, (ViewGroup) view);
        }

        return view;
    }

    /**
     * Recurses depth-first through nested groups; views that are neither groups nor TextViews are
     * skipped.
     */
    public static void applyTypefaceToGroup(Typeface typeface, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyTypefaceToGroup(typeface, (ViewGroup) v);
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;

                applyTypeface(tv, typeface);
            }
        }
    }

    /**
     * Keeps the view's style: a view with fake bold text and a skew of -0.25 gets BOLD | ITALIC
     * even when its old typeface style was NORMAL.
     */
    public static void applyTypeface(TextView tv, Typeface typeface) {
        int style = Typeface.NORMAL;
        Typeface oldTypeface = tv.getTypeface();
        TextPaint textPaint = tv.getPaint();

        if (oldTypeface != null) {
            style = oldTypeface.getStyle();
        }

        if (textPaint != null) {
            if (textPaint.isFakeBoldText()) {
                style |= Typeface.BOLD;
            }

            if (textPaint.getTextSkewX() != 0f) {
                style |= Typeface.ITALIC;
            }
        }

        tv.setTypeface(typeface, style);
    }
}
