/*
 * Shows the themes bought with points as a list of names and point prices, read from PointsManager
 * when the screen is created. An empty-state label appears when there are none, and the back
 * button closes the screen.
 */
package com.melrelix.livesdk.modules.points;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.modules.theme.Theme;

import java.util.List;

/**
 * The spend list of the points centre: the themes bought with points, the latest first.
 */
public class ConsumeListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq_consume_list_activity);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is read only once here, so themes bought later appear only after the activity
        // is recreated.
        final List<Theme> themes = PointsManager.getInstance(this).getConsumedThemes();
        // The empty label is shown only when no bought theme is stored, and is hidden otherwise.
        findViewById(R.id.empty_tv).setVisibility(themes.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.consume_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return themes.size();
            }

            @Override
            public Object getItem(int position) {
                return themes.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one; inflating only on null avoids
                // building a new layout for each row on scroll.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.nq_consume_list_item, parent, false);
                }
                Theme theme = themes.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(theme.getStrName());
                ((TextView) convertView.findViewById(R.id.tv_points)).setText(
                        getString(R.string.nq_theme_points, theme.getConsumePoints()));
                return convertView;
            }
        });
    }
}
