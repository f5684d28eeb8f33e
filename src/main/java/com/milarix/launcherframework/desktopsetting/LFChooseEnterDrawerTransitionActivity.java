/*
 * Dialog-style activity that lists the enter-drawer transitions parsed by
 * LFEnterDrawerTransitionUtils and returns the one picked. Before the list is filled, the body is
 * sized to 83% of the Gdx screen width with wrapped height. TransitionListAdapter marks the
 * transition currently stored. A tap returns RESULT_OK with the position under
 * "animation_list_position", which LFDesktopSettingActivity reads under request 105. Cancel
 * returns RESULT_CANCELED.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.utils.LFEnterDrawerTransitionUtils;

import java.util.ArrayList;

/**
 * 选择转场动画的Activity
 */
public class LFChooseEnterDrawerTransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_settings_choose_enterdrawer_transition_dialog);

        LinearLayout layout = (LinearLayout) findViewById(R.id.lf_settings_choose_enterdrawer_transition_layout);
        // The int cast truncates: a 720-pixel-wide screen gives 720 * 0.83 = 597.6, so 597.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int)(Gdx.graphics.getWidth() * 0.83f),ViewGroup.LayoutParams.WRAP_CONTENT));
        populateList();
    }

    private void populateList() {
        ListView listView = (ListView) findViewById(R.id.lf_settings_choose_enterdrawer_dialog_list);
        Button cancel = (Button) findViewById(R.id.lf_settings_choose_enterdrawer_transition_dialog_button_cancel);

        TransitionListAdapter  animationAdapter = new TransitionListAdapter(this);
        ArrayList<LFEnterDrawerTransitionUtils.EnterDrawerTransitionModel> animations = LFEnterDrawerTransitionUtils.parseEnterDrawerTransition(this);
        animationAdapter.setItems(animations);
        if(listView != null){
            listView.setAdapter(animationAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The checkbox is found by the shared list-item id, so the adapter's row
                    // layout must contain it.
                    CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.lf_settings_list_dialog_checkbox);
                    checkbox.setChecked(true);
                    Intent intent = new Intent();
                    // Only the list position is returned; the receiver turns it into a transition
                    // value with getEnterDrawerTransitionValue.
                    intent.putExtra("animation_list_position",position);
                    setResult(RESULT_OK,intent);

                    finish();
                }
            });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
