/*
 * Builds the rows of the enter-drawer transition chooser. Each row shows its item's icon and title
 * and is checked when the transition value at its position equals the value stored in
 * LauncherConfig. Views are looked up through LFR rather than R, and the row layout differs from
 * EffectListAdapter's.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFEnterDrawerTransitionUtils;

public class TransitionListAdapter extends ModelListAdapter<LFEnterDrawerTransitionUtils.EnterDrawerTransitionModel> {

    private final LayoutInflater inflater;
    /**
     * Read once in the constructor, so a setting saved while this adapter exists is not reflected
     * until a new one is created.
     */
    private int selectedValue;

    public TransitionListAdapter(Activity context) {
        super(context);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedValue = LauncherConfig.getEnterDrawerTransitionAnimation(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        TransitionHolder holder;
        if (row == null) {
            row = inflater.inflate(LFR.layout.lf_settings_checkbox_list_dialog_item1, null);
            holder = new TransitionHolder();
            holder.icon = (ImageView) row.findViewById(LFR.id.lf_settings_list_dialog_icon);
            holder.checkBox = (CheckedTextView) row.findViewById(LFR.id.lf_settings_list_dialog_checkbox);
            row.setTag(holder);
        } else {
            // A recycled row brings its TransitionHolder in the tag, which avoids repeating
            // findViewById.
            holder = (TransitionHolder) row.getTag();
        }

        // Compares values, not positions: position 1 is checked only if
        // getEnterDrawerTransitionValue(context, 1) equals the stored value.
        if(selectedValue == LFEnterDrawerTransitionUtils.getEnterDrawerTransitionValue(context, position)){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // Rows without an icon get their image cleared, so a recycled row does not keep another
        // row's icon.
        if(items.get(position).hasIcon()){
            holder.icon.setImageResource(items.get(position).getIcon());
        }else{
            holder.icon.setImageDrawable(null);
        }
        holder.checkBox.setText(items.get(position).getTitle());
        return row;
    }

    static class TransitionHolder {
        ImageView icon;
        CheckedTextView checkBox;
    }
}
