/*
 * Lists the store's fixed app categories from three parallel arrays and opens AppCategoryActivity
 * for the tapped row. Each position indexes IDS, NAMES and ICONS alike, so the adapter draws the
 * icon and name at that index and the click sends the id and name text from the same index.
 */
package com.melrelix.livesdk.modules.app.tabmodules.kind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.modules.app.AppCategoryActivity;

/**
 * The categories tab of the app store: one row a category (the ids AppCategoryActivity knows);
 * a row opens the category's list.
 */
public class AppKindFragment extends Fragment {
    /**
     * Eleven ids; NAMES and ICONS must keep the same length and order, since all three are read
     * with one position.
     */
    private static final String[] IDS = { "122", "200", "120", "114", "124", "103", "106", "117", "119", "116", "100" };
    private static final int[] NAMES = { R.string.apptype_tools, R.string.apptype_game, R.string.apptype_shejiao,
            R.string.apptype_video, R.string.apptype_life, R.string.apptype_read, R.string.apptype_yule,
            R.string.apptype_sheying, R.string.apptype_shop, R.string.apptype_personalisation, R.string.apptype_other };
    private static final int[] ICONS = { R.drawable.apptype_tools, R.drawable.apptype_game, R.drawable.apptype_shejiao,
            R.drawable.apptype_video, R.drawable.apptype_life, R.drawable.apptype_read, R.drawable.apptype_yule,
            R.drawable.apptype_sheying, R.drawable.apptype_shop, R.drawable.apptype_personalisation,
            R.drawable.apptype_other };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nq_app_kind_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.lv_list);
        // The adapter reads only the static arrays, so the list's content never changes after
        // creation.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return IDS.length;
            }

            @Override
            public Object getItem(int position) {
                return IDS[position];
            }

            @Override
            public long getItemId(int position) {
                // Position doubles as the row id because the rows are fixed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled; icon and name are set on every call so a reused row never
                // keeps the previous category.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.nq_app_kind_list_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(NAMES[position]);
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), AppCategoryActivity.class);
                // For example, tapping position 1 sends id "200" and the text of apptype_game as
                // the name.
                intent.putExtra(AppCategoryActivity.KEY_ID, IDS[position]);
                // The name goes as resolved text, not as a resource id.
                intent.putExtra(AppCategoryActivity.KEY_NAME, getString(NAMES[position]));
                startActivity(intent);
            }
        });
        return view;
    }
}
