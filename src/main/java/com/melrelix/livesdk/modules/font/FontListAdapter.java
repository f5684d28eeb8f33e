package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a two-slot NqFont array, and each slot shows the font's name in that font's own
 * typeface. Tapping a name opens FontDetailActivity with the font under the extra "Font".
 * getFontList exposes the row list itself, so callers fill it and then call notifyDataSetChanged.
 */
public class FontListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<NqFont[]> mFontList;

	public FontListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mFontList = new ArrayList<NqFont[]>();
	}
	
	@Override
	public int getCount() {
		return mFontList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.nq_font_online_list_item, null);
			viewHolder.mFontTv[0] = (TextView) convertView.findViewById(R.id.tv_name_one);
			viewHolder.mFontTv[1] = (TextView) convertView.findViewById(R.id.tv_name_two);
			viewHolder.mLayout[0] = convertView.findViewById(R.id.layout_one);
			viewHolder.mLayout[1] = convertView.findViewById(R.id.layout_two);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NqFont[] fonts = mFontList.get(position);
		// Loops over the array length, which is 2 for rows built by FontHotFragment.getList. A
		// null slot hides that half, as in the last row of an odd-length list.
		for(int i=0;i<fonts.length;i++){
			NqFont f = fonts[i];
			if (f != null) {
				viewHolder.mLayout[i].setVisibility(View.VISIBLE);
				viewHolder.mFontTv[i].setText(f.getStrName());
				FontManager.getInstance(mContext).setTypeface(f, viewHolder.mFontTv[i], false);
				// A new listener is made on every bind, so a recycled row opens the font it is
				// showing now.
				viewHolder.mFontTv[i].setOnClickListener(new ClickListener(f));
			}else{
				viewHolder.mLayout[i].setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	public List<NqFont[]> getFontList(){
		return mFontList;
	}
	
	private class ClickListener implements View.OnClickListener{
		
		private NqFont mFont;
		
		public ClickListener(NqFont f){
			mFont = f;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(mContext, FontDetailActivity.class);
			i.putExtra("Font", mFont);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not
			// an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	private static class ViewHolder{
		/**
		 * Two slots each, matching the two halves of the row layout and the pair arrays.
		 */
		public TextView[] mFontTv = new TextView[2];
		public View[] mLayout = new View[2];
	}

}
