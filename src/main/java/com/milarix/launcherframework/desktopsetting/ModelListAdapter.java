/*
 * Shared base for the settings list adapters. It holds the list given by setItems and reports
 * count, item and id from it, leaving getView to subclasses. With no list set it reports zero rows
 * and null items, and each item's id is its position.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ModelListAdapter<T> extends BaseAdapter {
    protected Activity context;
    protected ArrayList<T> items;

    public ModelListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
