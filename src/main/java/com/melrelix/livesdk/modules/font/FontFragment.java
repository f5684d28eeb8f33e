/*
 * Font screen with two swipeable pages, FontAssociaFragment at index 0 and FontHotFragment at
 * index 1, held in a ViewPager. Tapping either tab label moves the pager to its page.
 * PageChangeListener then recolors the labels, shows the matching cursor view and records a stat
 * action. onCreateView sets the starting state by hand: first label white, second label tinted,
 * page 0.
 */
package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ResourceUtils;

public class FontFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View ivCursorAssocia, ivCursorHot;
	private TextView tvColumnAssocia, tvColumnHot;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity context is used for the resource lookup in onCreateView; the fragment
		// lifecycle runs onCreate first.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.nq_fragment_font_new, null);

		ivCursorAssocia = v.findViewById(R.id.tv_cursor_top);
		ivCursorHot = v.findViewById(R.id.tv_cursor_new);

		tvColumnAssocia = (TextView) v.findViewById(R.id.tv_column_top);
		// The listener is attached only after setCurrentItem(0), so no onPageSelected call sets
		// these starting colors.
		tvColumnAssocia.setTextColor(Color.WHITE);

		tvColumnHot = (TextView) v.findViewById(R.id.tv_column_new);
		tvColumnHot.setTextColor(Color.parseColor("#ffdacc"));

		mViewPager = (ViewPager) v.findViewById(ResourceUtils.getResourceId(mContext, "id", "vp_list"));
		// The child fragment manager makes the two pages belong to this fragment rather than to
		// the activity.
		mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager()));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
		tvColumnAssocia.setOnClickListener(this);
		tvColumnHot.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Label ids map to pages 0 and 1. The smooth scroll then fires onPageSelected, which
		// updates the highlight.
		if (id == R.id.tv_column_top) {
			mViewPager.setCurrentItem(0, true);
		} else if (id == R.id.tv_column_new) {
			mViewPager.setCurrentItem(1, true);
		}
	}

	private class PageFragmentAdapter extends FragmentPagerAdapter {
		public PageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// The pager asks only for indexes below getCount, which is 2, so the null return is
			// not reached through it.
			if (i == 0) {
				return FontAssociaFragment.create();
			} else if (i == 1) {
				return FontHotFragment.create();
			}
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int i) {

		}

		@Override
		public void onPageScrolled(int i, float v, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int item) {
			// Both labels and both cursors are reset first, so only the selected page's pair ends
			// up highlighted.
			tvColumnAssocia.setTextColor(Color.parseColor("#ffdacc"));
			tvColumnHot.setTextColor(Color.parseColor("#ffdacc"));

			ivCursorAssocia.setVisibility(View.INVISIBLE);
			ivCursorHot.setVisibility(View.INVISIBLE);
			switch (item) {
			case 0:
				Log.i("fonttab123", "3809");
				StatManager.getInstance().onAction(0,
						"3809", null, 0, null);
				tvColumnAssocia.setTextColor(Color.WHITE);
				ivCursorAssocia.setVisibility(View.VISIBLE);
				break;
			case 1:
				Log.i("fonttab123", "3810");
				StatManager.getInstance().onAction(0,
						"3810", null, 0, null);
				tvColumnHot.setTextColor(Color.WHITE);
				ivCursorHot.setVisibility(View.VISIBLE);
				break;

			}
		}
	}
}
