/*
 * Hosts two chart tabs in a ViewPager, the game list at page 0 and the app list at page 1, each
 * with a text label and a cursor view. Tapping a label moves the pager, and the page-change
 * listener restyles both tabs to match, so the highlight follows taps and swipes alike.
 */
package com.melrelix.livesdk.modules.app.tabmodules.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.utils.ResourceUtils;

/**
 * Description: App标签的top 排行
 * 
 */
public class AppRankFragment extends Fragment implements View.OnClickListener {
    private Context mContext;

    private TextView tvColumnGame;
    private TextView tvColumnSoft;
    private ViewPager mViewPager;

    private View ivCursorGame, ivCursorSoft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the resource lookup in onCreateView(), which runs after onCreate().
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rankView = inflater.inflate(R.layout.nq_app_fragment_rank, null);
        ivCursorGame = rankView.findViewById(R.id.tv_cursor_top);
        ivCursorSoft = rankView.findViewById(R.id.tv_cursor_new);
        tvColumnGame = (TextView) rankView.findViewById(R.id.tv_column_top);
        // The page-change listener is attached only after setCurrentItem(0), so page 0's selected
        // label colour has to be applied by hand here.
        tvColumnGame.setTextColor(Color.WHITE);
        tvColumnSoft = (TextView) rankView.findViewById(R.id.tv_column_new);
        tvColumnSoft.setTextColor(Color.parseColor("#0090cc"));
        // The pager is found by resource name through ResourceUtils rather than a generated id,
        // which needs mContext from onCreate().
        mViewPager = (ViewPager) rankView.findViewById(ResourceUtils.getResourceId(mContext,
                "id", "vp_list"));
        // The child fragment manager makes the two list fragments children of this fragment.
        mViewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        tvColumnGame.setOnClickListener(this);
        tvColumnSoft.setOnClickListener(this);
        return rankView;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both tabs are first reset to the unselected style (blue label, hidden cursor), then
            // the selected one gets a white label and a visible cursor; any other position leaves
            // both unselected.
            tvColumnGame.setTextColor(Color.parseColor("#0090cc"));
            tvColumnSoft.setTextColor(Color.parseColor("#0090cc"));
            ivCursorGame.setVisibility(View.INVISIBLE);
            ivCursorSoft.setVisibility(View.INVISIBLE);

            switch (position) {
            case 0:
                tvColumnGame.setTextColor(Color.WHITE);
                ivCursorGame.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvColumnSoft.setTextColor(Color.WHITE);
                ivCursorSoft.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The game tab's label carries the tv_column_top id and the app tab's label tv_column_new;
        // each tap scrolls smoothly to its page.
        if (viewId == R.id.tv_column_top) {
            mViewPager.setCurrentItem(0, true);
        } else if (viewId == R.id.tv_column_new) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    private class PageFragmentAdapter extends FragmentPagerAdapter {

        public PageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 match the two tabs; a getCount() of 2 keeps the pager from asking
            // for any other position.
            if (position == 0)
                return AppGameRankFragment.create();
            else if (position == 1)
                return AppSoftRankFragment.create();
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
