/*
 * Dialog-style activity that lists the nature effects parsed by LFNatureEffectUtils through a
 * NatureEffectAdapter. Before filling the list, the body is sized to 83% of the Gdx screen width
 * with wrapped height. A tap returns RESULT_OK with the position under
 * "nature_effect_list_position", which LFDesktopSettingActivity reads under request 106. Cancel
 * returns RESULT_CANCELED with no data.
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
import com.milarix.launcherframework.utils.LFNatureEffectUtils;

import java.util.ArrayList;

/**
 * 选择天气特效的Activity
 */
public class LFChooseNatureEffectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_settings_choose_nature_effect_dialog);

        LinearLayout layout = (LinearLayout) findViewById(R.id.lf_settings_choose_nature_effect_layout);
        // The width truncates toward zero: 1080 * 0.83 = 896.4 becomes 896 pixels.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int)(Gdx.graphics.getWidth() * 0.83f),ViewGroup.LayoutParams.WRAP_CONTENT));
        populateList();
    }

    private void populateList() {
        ListView listView = (ListView) findViewById(R.id.lf_settings_choose_nature_effect_dialog_list);
        Button cancel = (Button) findViewById(R.id.lf_settings_choose_nature_effect_dialog_button_cancel);

        NatureEffectAdapter animationAdapter = new NatureEffectAdapter(this);
        ArrayList<LFNatureEffectUtils.NatureEffectModel> animations = LFNatureEffectUtils.parseNatureEffect(this);
        animationAdapter.setItems(animations);
        if(listView != null){
            listView.setAdapter(animationAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The checkbox is found by the shared list-item id, so every row view must
                    // contain that id.
                    CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.lf_settings_list_dialog_checkbox);
                    checkbox.setChecked(true);
                    Intent intent = new Intent();
                    // Only the position is sent back, and the receiver maps it to an effect value
                    // with getNatureEffectValue.
                    intent.putExtra("nature_effect_list_position",position);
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
