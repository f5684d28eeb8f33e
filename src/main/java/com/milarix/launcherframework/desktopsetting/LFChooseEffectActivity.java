/*
 * Base for a dialog-style activity that lists effects and returns the chosen one to its caller.
 * onCreate asks the subclass for the list id and default id before populateList, because the
 * adapter and LFEffectUtils.parseEffects both need them. Picking a row finishes with RESULT_OK and
 * the row position under "list_position". Cancel finishes with RESULT_CANCELED and no data.
 * LFDesktopSettingActivity reads that key under request 102.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.utils.LFEffectUtils;

import java.util.ArrayList;

public abstract class LFChooseEffectActivity extends Activity{

    protected int effectListId;
    protected int effectDefaultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_settings_choose_effect_dialog);

        effectListId = getEffectListId();
        effectDefaultId = getEffectDefaultId();

        populateList();
    }

    private void populateList() {
        ListView desktopeffectList = (ListView) findViewById(R.id.lf_settings_list_dialog_list);
        Button cancel = (Button) findViewById(R.id.lf_settings_list_dialog_button_cancel);

        // The same effectListId goes to the adapter and to parseEffects, so row positions line up
        // with the parsed items.
        EffectListAdapter effectAdapter = new EffectListAdapter(this,effectListId,effectDefaultId);

        ArrayList<LFEffectUtils.EffectModel> effects = LFEffectUtils.parseEffects(effectListId,this);
        effectAdapter.setItems(effects);
        if(desktopeffectList != null){
            desktopeffectList.setAdapter(effectAdapter);
            desktopeffectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.lf_settings_list_dialog_checkbox);
                    // Checks the tapped row so it shows as selected in the moment before finish
                    // closes the activity.
                    checkbox.setChecked(true);

                    Intent intent = new Intent();
                    // The position follows the list order parsed from effectListId, and the
                    // receiver converts it to a value with the same list id.
                    intent.putExtra("list_position",position);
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
        LinearLayout layout = (LinearLayout) findViewById(R.id.lf_settings_list_dialog_list_layout);
        // Sizes the dialog body from the Gdx screen size: on a 1080 x 1920 screen, 1080 * 0.83 =
        // 896.4 truncates to 896 wide, and 1920 * 0.8 gives 1536 high.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int)(Gdx.graphics.getWidth() * 0.83f),(int)(Gdx.graphics.getHeight() * 0.8f)));
    }

    /**
     * 做为特效列表的id数组
     * @return
     */
    protected abstract int getEffectListId();

    /**
     * 判断默认的特效
     * @return
     */
    protected abstract int getEffectDefaultId();
}
