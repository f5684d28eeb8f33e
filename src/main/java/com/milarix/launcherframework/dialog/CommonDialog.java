/*
 * Shows a themed dialog with an optional heading, a message and two buttons, styled with a
 * typeface file whose path comes from LFIconManager's text style. The constructor shows the dialog
 * at once, which makes the platform run onCreate and bind the view fields. The setters that follow
 * write into those views, so they are meant to be called after construction. Clicking the cancel
 * button or the area view dismisses the dialog until a negative listener replaces the cancel
 * button's handler.
 */
package com.milarix.launcherframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.views.icon.LFIconManager;

public class CommonDialog extends Dialog {

    /**
     * default constructor
     * @param context context
     * @param theme theme
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Showing here runs onCreate before the constructor returns, so titleView, headLayout and
        // the buttons are bound before any setter runs; without it the setters would find the view
        // fields still null.
        super.show();
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        // Skips a second show while the dialog is visible, since the constructor has already shown
        // it; a dismissed dialog can be shown again through here.
        if (!isShowing()) {
            super.show();
        }
    }

    public void setTitleAndContent(String name,String content) {
        String str = LFIconManager.getInstance().getTextStyle();
        Typeface typeface = null;
        if (!TextUtils.isEmpty(str)) {
            // An empty style, the literal value below, or a font file that fails to load all leave
            // typeface null, so the views keep their layout typeface; the same lookup is repeated
            // in both button setters.
            if (!str.equals("venus/Droid Sans Fallback")) {
                try {
                    typeface = Typeface.createFromFile(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(name)){
            titleView.setText(name);
            if (typeface!=null) {
                titleView.setTypeface(typeface);
            }
            // A non-empty title shows the heading row; a null or empty one hides it, so
            // setTitleAndContent(null, msg) gives a dialog with no heading.
            headLayout.setVisibility(View.VISIBLE);
        }else {
            headLayout.setVisibility(View.GONE);
        }
        // An empty content leaves the message view with whatever text it already had.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            if (typeface!=null) {
                contentView.setTypeface(typeface);
            }
        }
    }
    
    /**
     * Both ids must be valid string resources; getString throws for an unknown id.
     */
    public void setTitleAndContentRes(int titleRes, int contentID) {    
        setTitleAndContent(context.getString(titleRes), context.getString(contentID));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lf_common_dialog_layout_new);

        // initial UI
        okButton = (Button) findViewById(R.id.lf_common_dialog_button_ok);
        cancelButton = (Button) findViewById(R.id.lf_common_dialog_button_cancel);
        headLayout  = (RelativeLayout) findViewById(R.id.lq_commonui_dialog_head);
        titleView = (TextView) findViewById(R.id.lq_commonui_dialog_title_text);
        contentView = (TextView) findViewById(R.id.lq_commonui_dialog_content);
        // Default cancel behaviour; the negative-button setters call setOnClickListener again,
        // which replaces this dismiss handler with the caller's listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The layout may lack this view, hence the null check; when present, a click anywhere on
        // it dismisses the dialog.
        View view = findViewById(R.id.lq_commonui_dialog_all_area);
        if (view!=null) {
            view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
    }

    /**
     * Click listener for the positive button.
     */
    public static interface PositiveClickListener extends View.OnClickListener {
    }

    /**
     * Click listener for the negative button.
     */
    public static interface NegativeClickListener extends View.OnClickListener {
    }

    /**
     * add positive button and listener
     * 
     * @param listener listener
     */
    public void setPositiveButton(PositiveClickListener listener) {
        setPositiveButtonText(context.getString(R.string.lq_commonui_dialog_string_ok_action), listener);
    }


    /**
     * add positive button and listener
     * @param id id
     * @param listener listener
     */
    public void setPositiveButtonRes(int id, PositiveClickListener listener) {
        setPositiveButtonText(context.getString(id), listener);
    }

    /**
     * add positive button and listener
     * @param text text
     * @param listener listener
     */
    public void setPositiveButtonText(String text, PositiveClickListener listener){
        String str = LFIconManager.getInstance().getTextStyle();
        Typeface typeface = null;
        if (!TextUtils.isEmpty(str)) {
            if (!str.equals("venus/Droid Sans Fallback")) {
                try {
                    typeface = Typeface.createFromFile(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (okButton != null) {
            // A null or empty label keeps the layout's button text, but the listener is still
            // attached.
            if (text != null && !text.equals("")) {
                okButton.setText(text);
                //typeface
                if (typeface!=null) {
                    okButton.setTypeface(typeface);
                }
            }
            okButton.setOnClickListener(listener);
        }
    }

    /**
     * add negative button and listener
     * @param listener listener
     */
    public void setNegativeButton(NegativeClickListener listener) {
        setNegativeButtonText(context.getString(R.string.lq_commonui_dialog_string_cancel_action), listener);

    }

    /**
     * add negative button and listener
     * @param id id
     * @param listener listener
     */
    public void setNegativeButtonRes(int id, NegativeClickListener listener) {
        setNegativeButtonText(context.getString(id), listener);
    }

    /**
     * add negative button and listener
     * @param text text
     * @param listener listener
     */
    public void setNegativeButtonText(String text, NegativeClickListener listener){
        String str = LFIconManager.getInstance().getTextStyle();
        Typeface typeface = null;
        if (!TextUtils.isEmpty(str)) {
            if (!str.equals("venus/Droid Sans Fallback")) {
                try {
                    typeface = Typeface.createFromFile(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Unlike the positive setter, the label is applied here even when null or empty.
        if (cancelButton != null) {
            cancelButton.setText(text);
            //typeface
            if (typeface!=null) {
                cancelButton.setTypeface(typeface);
            }
            // Replaces the dismiss handler set in onCreate, so cancel closes the dialog only if
            // the given listener calls dismiss.
            cancelButton.setOnClickListener(listener);
        }
    }


    /**
     * The view fields are assigned in onCreate and stay null until the dialog is first shown;
     * context is set in the constructor before that show.
     */
    private Button okButton;
    private Button cancelButton;
    private RelativeLayout headLayout;
    private TextView titleView;
    private TextView contentView;
    private Context context;
}
