/*
 * Builds a CommonDialog on a bare activity with the backup question's title, text and OK action,
 * and checks that both texts land in the dialog's title and content views. It then tells the two
 * buttons apart: OK runs the listener once and leaves the dialog showing, while Cancel closes it
 * without running the listener.
 */
package com.milarix.launcherframework.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcherframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class CommonDialogTest {

    @Test
    public void backupQuestionShowsItsTextsAndOkRunsTheActionWhileCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener count clicks, since it can only capture
        // effectively final locals.
        final int[] ok = {0};

        CommonDialog dialog = new CommonDialog(activity, R.style.commonDialogStyleBg);
        dialog.setTitleAndContentRes(R.string.lf_settings_backup_title_back, R.string.lf_settings_backup_to_sd_first);
        dialog.setPositiveButtonRes(R.string.lq_commonui_dialog_string_ok_action, new CommonDialog.PositiveClickListener() {
            @Override
            public void onClick(View v) {
                ok[0]++;
            }
        });
        // show() is never called, so the dialog is expected to be showing already once its texts
        // and OK button are set.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.lf_settings_backup_title_back),
                ((TextView) dialog.findViewById(R.id.lq_commonui_dialog_title_text)).getText().toString());
        assertEquals(activity.getString(R.string.lf_settings_backup_to_sd_first),
                ((TextView) dialog.findViewById(R.id.lq_commonui_dialog_content)).getText().toString());

        ((Button) dialog.findViewById(R.id.lf_common_dialog_button_ok)).performClick();
        assertEquals(1, ok[0]);
        // OK does not dismiss the dialog by itself; closing after OK would be up to the listener.
        assertTrue(dialog.isShowing());

        ((Button) dialog.findViewById(R.id.lf_common_dialog_button_cancel)).performClick();
        assertFalse(dialog.isShowing());
        // The count is still 1, so Cancel did not call the positive listener.
        assertEquals(1, ok[0]);
    }
}
