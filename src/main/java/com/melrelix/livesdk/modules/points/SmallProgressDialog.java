package com.melrelix.livesdk.modules.points;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melrelix.live.R;

/**
 * A small turning wheel while the server is asked (a purchase with points).
 */
public class SmallProgressDialog extends Dialog {

    public SmallProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq_progress_dialog);
        setCancelable(false);
    }
}
