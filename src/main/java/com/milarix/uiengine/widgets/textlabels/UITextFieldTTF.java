package com.milarix.uiengine.widgets.textlabels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.actions.interval.UIBlinkAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.backends.android.UIAndroidApplicationBase;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.utils.UIIMEDispatcher;
import com.milarix.uiengine.utils.UIIMEListener;

/**
 * A UITextFieldTTF is a subclass of UITextLabelTTF.
 * It can show/hide the IME.
 * If the UITextFieldTTF's string is empty, the placeholder color will be used for drawing.
 * Use UITextFieldTTF#[get/set]PlaceHolder for getting/setting the placeholder text.
 * use UITextFieldTTF#[get/set]ColorSpaceHolder for getting/setting the placeholder color.
 */
public class UITextFieldTTF extends UITextLabelTTF implements UIIMEListener {
    protected static final int CURSOR_DEFAULT_WIDTH = 4;
    protected static final int CURSOR_DEFAULT_PADDING = 2;

    /**
     * This is shared by all instances. It only holds the color for the length of one onRender
     * call.
     */
    protected static final Color sTmpColor = new Color();

    /**
     * The color (default is (0.5, 0.5, 0.5, 1.0)) used to draw the placeholder text.
     * Draws text until the text field receives input; then uses standard color property to draw text.
     */
    protected final Color mColorSpaceHolder = new Color(0.5f, 0.5f, 0.5f, 1.0f);

    /**
     * The text entered by the user. While it is empty, the placeholder is displayed.
     */
    protected String mInputText;

    /**
     * Placeholder text displayed when there is no text in the text field.
     */
    protected String mPlaceHolder;

    /**
     * Set to true if you want a cursor to appear or false if you don't want a cursor
     */
    protected boolean mSupportsCursor;

    /**
     * View to draw the cursor in text field
     */
    protected UIColorView mCursor;

    /**
     * The amount of padding between the cursor position and the end of the ui text field object
     */
    protected float mCursorPadding;

    /**
     * The listener who can decide whether attach or detach.
     */
    protected UITextFieldListener mListener;

    /**
     * Create a UITextFieldTTF instance
     *
     * @param text
     * @param font
     * @param fontSize
     */
    public UITextFieldTTF(String text, String font, float fontSize) {
        this(text, font, fontSize, 0, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
    }

    /**
     * Create a UITextFieldTTF instance with specific alignments
     *
     * @param text
     * @param font
     * @param fontSize
     * @param width
     * @param height
     * @param halign
     * @param valign
     * @param uiFont
     */
    public UITextFieldTTF(String text, String font, float fontSize, float width, float height, UIFont.HAlignment halign, UIFont.VAlignment valign, UIFont uiFont) {
        super(text, font, fontSize, width, height, halign, valign, uiFont);

        if (text != null) {
            // The constructor text becomes the placeholder. The input text starts empty, so
            // getString() returns "" until the user types.
            mPlaceHolder = new String(text);
        } else {
            mPlaceHolder = new String("");
        }

        mInputText = new String("");

        mSupportsCursor = true;

        mCursorPadding = CURSOR_DEFAULT_PADDING;

        // The cursor is CURSOR_DEFAULT_WIDTH wide and fontSize tall. It is centred on its position
        // and stays hidden until the field attaches to the IME.
        mCursor = new UIColorView(Color.WHITE, CURSOR_DEFAULT_WIDTH, fontSize);
        mCursor.ignoreAnchorPointForPosition(false);
        mCursor.setAnchorPoint(0.5f, 0.5f);
        mCursor.setPosition(0, this.getHeight() / 2);
        mCursor.setVisible(false);
        this.addChild(mCursor);
    }

    /**
     * Attach the IME event listener to the dispatcher. If successful, this will also show up the IME.
     */
    @Override
    public boolean attachToIME() {
        boolean ret = false;

        // The keyboard is shown only when the dispatcher accepts this listener.
        if (UIIMEDispatcher.getInstance().attachListenerToIME(this)) {
            // On Android the keyboard types into the application's hidden edit text, which
            // forwards the text to the dispatcher.
            if (Gdx.app instanceof UIAndroidApplicationBase) {
                ((UIAndroidApplicationBase) Gdx.app).setIMEKeyboardState(true);
            } else {
                Gdx.input.setOnscreenKeyboardVisible(true);
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Override this method if your text field should support {@link UITextFieldListener}.
     *
     * @return true in case you can let the text field attachToIME.
     */
    @Override
    public boolean canAttachToIME() {
        // A listener returning true from onTextFieldAttachToIME vetoes attaching. With no
        // listener, attaching is always allowed.
        return null == mListener || !mListener.onTextFieldAttachToIME(this);
    }

    /**
     * Override this method if your text field should support {@link UITextFieldListener}.
     *
     * @return true in case you can let the text field detachFromIME.
     */
    @Override
    public boolean canDetachFromIME() {
        // A listener returning true from onTextFieldDetachFromIME vetoes detaching. With no
        // listener, detaching is always allowed.
        return null == mListener || !mListener.onTextFieldDetachFromIME(this);
    }

    /**
     * Detach the IME event listener from the dispatcher. If successful, this will also decline the IME.
     */
    @Override
    public boolean detachFromIME() {
        boolean ret = false;

        if (UIIMEDispatcher.getInstance().detachListenerFromIME(this)) {
            if (Gdx.app instanceof UIAndroidApplicationBase) {
                ((UIAndroidApplicationBase) Gdx.app).setIMEKeyboardState(false);
            } else {
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
            ret = true;
        }

        return ret;
    }

    @Override
    public void dispose() {
        // Detach first, while the fields are still set, so the dispatcher no longer holds this
        // field. The fields are null afterwards, so most other methods throw after dispose().
        detachFromIME();

        mListener = null;
        mInputText = null;
        mPlaceHolder = null;
        mCursor = null;
        super.dispose();
    }

    /**
     * @return The color of place holder
     */
    public Color getColorSpaceHolder() {
        // This returns the live instance, so changing it changes the placeholder color. The
        // overload below copies instead.
        return mColorSpaceHolder;
    }

    public void getColorSpaceHolder(Color ret) {
        ret.set(mColorSpaceHolder);
    }

    /**
     * @return The color of cursor
     */
    public Color getCursorColor() {
        return mCursor.getColor();
    }

    public void getCursorColor(Color ret) {
        ret.set(mCursor.getColor());
    }

    /**
     * @return The padding between the cursor and the end of the text
     */
    public float getCursorPadding() {
        return mCursorPadding;
    }

    /**
     * Get the listener that is attached to text field.
     *
     * @return The listener that will deal with events
     */
    public UITextFieldListener getListener() {
        return mListener;
    }

    /**
     * @return Placeholder of the text field, which displayed when there is no text in the text field.
     */
    public String getPlaceHolder() {
        return mPlaceHolder;
    }

    @Override
    public String getString() {
        return mInputText;
    }

    /**
     * @return true if an input cursor is supported, false otherwise
     */
    public boolean isSupportsCursor() {
        return mSupportsCursor;
    }

    @Override
    public void onAttachedToIME() {
        if (mSupportsCursor) {
            mCursor.setVisible(true);

            // The cursor blinks until onDetachedFromIME stops all cursor actions.
            UIRepeatForeverAction blinkForever = UIRepeatForeverAction.obtain(UIBlinkAction.obtain(1, 1));

            mCursor.runAction(blinkForever);
        }
    }

    @Override
    public void onDeleteBackward() {
        int len = mInputText.length();

        if (len > 0) {
            // This is the last UTF-16 char. It is passed to the listener, which can cancel the
            // deletion by returning true.
            String text = mInputText.substring(len - 1);

            /*
             * Let the listener veto the deletion.
             */

            if (null != mListener && mListener.onTextFieldDeleteBackward(this, text)) {
                return;
            }

            // Deleting the only remaining character takes the else branch, which restores the
            // placeholder and puts the cursor at mCursorPadding.
            if (len > 1) {
                /*
                 * Drop the last character.
                 */

                final String tmpStr = mInputText.substring(0, len - 1);

                setString(tmpStr);

                /*
                 * Check for a listener and dispatch the onTextChanged event.
                 */

                if (null != mListener) {
                    mListener.onTextFieldTextChanged(this);
                }

                /*
                 * Update the position of the cursor.
                 */

                mCursor.setX(this.getWidth() + mCursorPadding);
            } else {
                /*
                 * Reset the input text.
                 */

                mInputText = new String("");

                /*
                 * Display the place holder string only when the string is empty.
                 */

                super.setString(mPlaceHolder);

                /*
                 * Check for a listener and dispatch the onTextChanged event.
                 */

                if (null != mListener) {
                    mListener.onTextFieldTextChanged(this);
                }

                /*
                 * Update the position of the cursor.
                 */

                mCursor.setX(mCursorPadding);
            }
        }
    }

    @Override
    public void onDetachedFromIME() {
        if (mSupportsCursor) {
            mCursor.stopAllActions();
            mCursor.setVisible(false);
        }
    }

    @Override
    public void onInsertText(String text) {
        boolean dispatchEvent = false;

        /*
         * If the input hit return.
         */

        final int returnPosition = text.indexOf('\n');

        // Everything from the first newline on is dropped. A lone "\n" inserts nothing but still
        // runs the newline handling below.
        if (-1 != returnPosition) {
            text = text.substring(0, returnPosition);
        }

        /*
         * Make sure we insert only if there is anything more than nothing.
         */

        if (text.length() > 0) {
            /*
             * Let the listener veto the insertion.
             */

            if (null != mListener && mListener.onTextFieldInsertText(this, text)) {
                // The listener refused the text, so nothing is appended and the newline handling
                // below is skipped too. The IME stays attached even if a newline was typed.
                return;
            }

            /*
             * Append the insertion text to a new string.
             */

            final String tmpStr = new String(mInputText).concat(text);

            setString(tmpStr);

            dispatchEvent = true;
        }

        /*
         * If the input don't hit return, then we are done.
         */

        if (-1 == returnPosition) {
            /*
             * Check for a listener and dispatch the onTextChanged event if necessary.
             */

            if (dispatchEvent && null != mListener) {
                mListener.onTextFieldTextChanged(this);
            }

            /*
             * Update the position of the cursor.
             */

            mCursor.setX(this.getWidth() + mCursorPadding);
        } else {
            /*
             * Check for a listener and dispatch the onInsertText event if necessary.
             */

            if (null != mListener && mListener.onTextFieldInsertText(this, "\n")) {
                // The listener claimed the "\n" insertion, so the IME stays attached and only the
                // text-changed event is sent.
                if (dispatchEvent) {
                    mListener.onTextFieldTextChanged(this);
                }
            } else {
                /*
                 * Check for a listener and dispatch the onTextChanged event.
                 */

                if (dispatchEvent && null != mListener) {
                    mListener.onTextFieldTextChanged(this);
                }

                /*
                 * Declines the IME.
                 */

                detachFromIME();
            }
        }
    }

    @Override
    public String onQueryContentText() {
        return mInputText;
    }

    @Override
    public void onRender(UISpriteBatch batch) {
        /*
         * Check if the listener let us draw our self?
         */

        if (null != mListener && mListener.onInterceptDraw(this)) {
            // The listener took over drawing, so nothing is rendered here.
            return;
        }

        /*
         * Do we have any input text?
         */

        if (mInputText.length() > 0) {
            super.onRender(batch);
        } else {

            /*
             * Draw the place holder with its own color, then restore the current color.
             */

            sTmpColor.set(this.getColor());

            // The placeholder is drawn in mColorSpaceHolder. The label color is saved first and
            // restored afterwards, so getColor() is unchanged after rendering.
            this.setColor(mColorSpaceHolder);

            super.onRender(batch);

            this.setColor(sTmpColor);
        }
    }

    /**
     * @param color the color of place holder
     */
    public void setColorSpaceHolder(Color color) {
        mColorSpaceHolder.set(color);
    }

    /**
     * @param color the color of cursor
     */
    public void setCursorColor(Color color) {
        mCursor.setColor(color);
    }

    /**
     * @param padding Setter for setting the cursor's padding.
     */
    public void setCursorPadding(float padding) {
        mCursorPadding = padding;

        // The cursor sits after the text when there is input, and otherwise at mCursorPadding.
        if (mInputText.length() > 0) {
            mCursor.setX(this.getWidth() + mCursorPadding);
        } else {
            mCursor.setX(mCursorPadding);
        }
    }

    /**
     * @param listener the listener that will deal with text field events
     */
    public void setListener(UITextFieldListener listener) {
        mListener = listener;
    }

    /**
     * @param holder The placeholder of the text field
     */
    public void setPlaceHolder(String holder) {
        /*
         * Set the place holder text.
         */

        if (holder != null) {
            mPlaceHolder = new String(holder);
        } else {
            mPlaceHolder = new String("");
        }

        /*
         * Display the place holder string only when the string is empty.
         */

        if (mInputText.length() == 0) {
            // While the user has typed text, the new placeholder is stored but not shown.
            super.setString(mPlaceHolder);
        }
    }

    /**
     * @param str Assign a string to the text field
     */
    @Override
    public void setString(String str) {
        /*
         * Update our input text.
         */
        if (str != null) {
            // A null string is stored as empty, which shows the placeholder.
            mInputText = new String(str);
        } else {
            mInputText = new String("");
        }

        /*
         * Do we have any text?
         */

        if (mInputText.length() > 0) {
            /*
             * Display the text.
             */

            super.setString(mInputText);

            /*
             * Update the position of the cursor.
             */

            if (mCursor != null) {
                // mCursor and mPlaceHolder can be null here, either after dispose() or when this
                // is reached from the superclass constructor before this class's fields are set.
                mCursor.setX(this.getWidth() + mCursorPadding);
            }
        } else {
            /*
             * Display the place holder when there is no text available.
             */
            super.setString(mPlaceHolder != null ? mPlaceHolder : "");

            /*
             * Update the position of the cursor.
             */
            if (mCursor != null) {
                mCursor.setX(mCursorPadding);
            }
        }
    }

    /**
     * Show cursor or don't
     *
     * @param supportsCursor
     */
    public void supportsCursor(boolean supportsCursor) {
        // The cursor is touched only when the flag changes. Its visibility follows the flag at
        // once, whether or not the field is attached to the IME.
        if (mSupportsCursor != supportsCursor) {
            mSupportsCursor = supportsCursor;
            mCursor.setVisible(mSupportsCursor);
        }
    }

    /**
     * This listener never vetoes and ignores text changes. Extend it to override only the
     * callbacks needed.
     */
    public static class UITextFieldAdapter implements UITextFieldListener {
        @Override
        public boolean onInterceptDraw(UITextFieldTTF textField) {
            return false;
        }

        @Override
        public boolean onTextFieldAttachToIME(UITextFieldTTF textField) {
            return false;
        }

        @Override
        public boolean onTextFieldDeleteBackward(UITextFieldTTF textField, String deleteText) {
            return false;
        }

        @Override
        public boolean onTextFieldDetachFromIME(UITextFieldTTF textField) {
            return false;
        }

        @Override
        public boolean onTextFieldInsertText(UITextFieldTTF textField, String insertText) {
            return false;
        }

        @Override
        public void onTextFieldTextChanged(UITextFieldTTF textField) {
        }
    }

    /**
     * Text Field listener.
     * <p>
     * This listener interface to deal with text field events,
     * such as modifications of inputted text.
     */
    public interface UITextFieldListener {
        /**
         * For every boolean callback, returning true cancels the default action: drawing,
         * attaching, deleting, inserting or detaching.
         */
        public boolean onInterceptDraw(UITextFieldTTF textField);

        public boolean onTextFieldAttachToIME(UITextFieldTTF textField);

        public boolean onTextFieldDeleteBackward(UITextFieldTTF textField, String deleteText);

        public boolean onTextFieldDetachFromIME(UITextFieldTTF textField);

        public boolean onTextFieldInsertText(UITextFieldTTF textField, String insertText);

        public void onTextFieldTextChanged(UITextFieldTTF textField);
    }
}
