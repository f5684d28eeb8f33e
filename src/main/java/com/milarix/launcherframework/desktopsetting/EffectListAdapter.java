/*
 * Builds the rows of the effect chooser list. Each row shows an item's icon and title from the
 * inherited items list. A row is checked when the effect value at its position equals the default
 * id passed in.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.utils.LFEffectUtils;

public class EffectListAdapter extends ModelListAdapter<LFEffectUtils.EffectModel> {

    private Activity activity;
    private final LayoutInflater inflater;
    /**
     * Resource id of the effect list, passed to LFEffectUtils.getEffectValue to turn a row
     * position into an effect value.
     */
    private int effectIds;
    /**
     * Effect value that marks the checked row; it is compared against effect values, not
     * positions.
     */
    private int defaultEffectId;

    public EffectListAdapter(Activity context,int effectIDs,int effectsDefaultID) {
        super(context);
        this.activity = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.effectIds = effectIDs;
        this.defaultEffectId = effectsDefaultID;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        EffectHolder holder;
        // Recycled rows keep their EffectHolder in the tag, so the child views are looked up only
        // once per inflated row.
        if (row == null) {
            row = inflater.inflate(R.layout.lf_settings_checkbox_list_dialog_item2, null);
            holder = new EffectHolder();
            holder.icon = (ImageView) row.findViewById(R.id.lf_settings_list_dialog_icon);
            holder.checkBox = (CheckedTextView) row.findViewById(R.id.lf_settings_list_dialog_checkbox);
            row.setTag(holder);
        } else {
            holder = (EffectHolder) row.getTag();
        }

        // Both branches set the check state because a recycled row may still carry the state of
        // the row it showed before.
        if(defaultEffectId == LFEffectUtils.getEffectValue(activity,effectIds,position)){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // For rows without an icon, the ImageView is cleared.
        if(items.get(position).hasIcon()){
            holder.icon.setImageResource(items.get(position).getIcon());
        }else{
            holder.icon.setImageDrawable(null);
        }
        holder.checkBox.setText(items.get(position).getTitle());
        return row;
    }

    static class EffectHolder {
        ImageView icon;
        CheckedTextView checkBox;
    }
}
