/*
 * Base dialog for a points shortfall: each subclass supplies a message resource and the activity
 * to open. "OK" starts that activity in a new task and then dismisses the dialog, while "cancel"
 * only dismisses it.
 */
package com.melrelix.livesdk.modules.points;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;

/**
 * Tells that the points are not enough for the theme, with a message; "get points" opens the
 * activity where points are had.
 */
abstract class PointsDialog extends Dialog {
    /**
     * A string resource id, shown as the dialog's content.
     */
    private final int mMessage;
    /**
     * The activity class that the OK button starts.
     */
    private final Class<?> mGetPoints;

    PointsDialog(Context context, int theme, int message, Class<?> getPoints) {
        super(context, theme);
        mMessage = message;
        mGetPoints = getPoints;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All subclasses share this layout and title; only the content text differs.
        setContentView(R.layout.nq_point_app_dialog);
        ((TextView) findViewById(R.id.title)).setText(R.string.nq_point_not_enough);
        ((TextView) findViewById(R.id.tv_content)).setText(mMessage);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), mGetPoints);
                // NEW_TASK is needed because the dialog's context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
