/*
 * Supplies list rows for choosing a nature effect, each showing an optional icon, the item title
 * and a check mark. The check goes on the row whose LFNatureEffectUtils value for that position
 * equals the effect id read from LauncherConfig.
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
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.utils.LFNatureEffectUtils;

public class NatureEffectAdapter extends ModelListAdapter<LFNatureEffectUtils.NatureEffectModel> {
	private final LayoutInflater			inflater;
	/**
	 * Read once in the constructor and not updated here, so rows keep marking the effect
	 * configured at construction.
	 */
	private int						natureEffectValue;

	public NatureEffectAdapter(Activity context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		natureEffectValue = LauncherConfig.getNatureEffectId(context);
	}

	static class ViewHolder {
		ImageView			icon;
		CheckedTextView	checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored as the tag, which skips inflation and view
		// lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.lf_settings_checkbox_list_dialog_item1, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.lf_settings_list_dialog_icon);
			holder.checkBox = (CheckedTextView) view.findViewById(R.id.lf_settings_list_dialog_checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if (natureEffectValue == LFNatureEffectUtils.getNatureEffectValue(context,
                position))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

		// Clearing the image matters for recycled rows, which would otherwise keep an earlier
		// item's icon.
		if (items.get(position).hasIcon())
			holder.icon.setImageResource(items.get(position).getIcon());
		else
			holder.icon.setImageDrawable(null);
			
		holder.checkBox.setText(items.get(position).getTitle());
		return view;
	}

}
