/*
 * Feeds a list of AppRow values into a list view, where each row is either a letter header or a
 * row of up to four app tiles. When the list is empty and showDefault is set, it shows one
 * placeholder message instead. Tile icons come from the shared icon map, keyed by the component's
 * flattened name, with the "defaultIcon" entry used when there is no match. The same click
 * listener is set on every tile and every app row. Each tile's tag holds its AppInfo, so the
 * listener can tell which app was tapped.
 */
package com.milarix.launcher.allapplication;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import lf.launcher.R;

public class AppListAdapter2 extends BaseAdapter {
	
	private View.OnClickListener clickListener = null;
	private List<AppRow> items = null;
	private Map<String , Drawable> iconCache = null;
	/**
	 * Decides whether an empty or null list gives one placeholder row or no rows at all.
	 */
	private boolean showDefault = false;
	private Context context = null;
	
	public AppListAdapter2(View.OnClickListener p_OnClickListener , Map<String , Drawable> p_IconCache , Context p_Context){
		clickListener = p_OnClickListener;
		iconCache = p_IconCache;
		context = p_Context;
	}
	
	public void setShowDefault(boolean p_canShowDefault){
		showDefault = p_canShowDefault;
	}
	
	/**
	 * The previous list is cleared after the swap. Passing the list object the adapter already
	 * holds would therefore empty the new data as well.
	 */
	public void setItems(List<AppRow> p_Items){
		List<AppRow> oldItems = items;
		items = p_Items;
		clearList(oldItems);
		
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * <br>功能简述:清除list
	 * <br>功能详细描述:清除list
	 * <br>注意:
	 * @param p_Items
	 */
	public void clearList(List<AppRow> p_Items){
		if (p_Items != null) {
			p_Items.clear();
		}
	}
	
	
	/**
	 * <br>功能简述:释放资源
	 * <br>功能详细描述:释放资源
	 * <br>注意:
	 */
	public void release(){
		// This clears the caller's own list object, not a copy, so anyone else holding that list
		// sees it emptied.
		clearList(items);
		clickListener = null;
		items = null;
		iconCache = null;
	}
	
	
	/**
	 * Any position maps to type 2 when the list is empty, which matches the single placeholder
	 * that getCount reports in that case.
	 */
	@Override
	public int getItemViewType(int position) {
		// 0: letter row, 1: app row, 2: no application view
		return (items == null || items.size() == 0) ? 2 : items.get(position).getItemType();
	};
	
	@Override
	public int getViewTypeCount() {
		return 3;
	};
	

	@Override
	public int getCount() {
		// Example: with an empty list, showDefault true gives 1 and showDefault false gives 0;
		// with five rows, it gives 5.
		return (items == null || items.size() == 0) && showDefault ? 1 : items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder position and for any index past the end.
		return (items == null || items.size() == 0 || position >= items.size()) ?  null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * <br>功能简述:获取view
	 * <br>功能详细描述:一共有三种view类型，首字母，所有APP列表，无APP的默认显示
	 * <br>注意:
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int nCurItemType = getItemViewType(position);
		View view = convertView;
		LayoutInflater layoutInflater = null;
		AppItemHolder appItemHolder = null;
		LetterHolder letterHolder = null;
		AppRow appRow = null;
		LayoutInflater orginalInflater = LayoutInflater.from(context);
		// The inflater is set only when there is no view to recycle, and it is used only inside
		// the view == null branches.
		layoutInflater = view == null ? orginalInflater : null;
		
		if (nCurItemType == 0) {
			appRow = items.get(position);
			if (view == null) {
				view = layoutInflater.inflate(R.layout.all_application_applist_letter_item_layout, null, false);
				letterHolder = new LetterHolder();
				letterHolder.letterText = (TextView) view.findViewById(R.id.letter_text);
				view.setTag(letterHolder);
			}else{
				letterHolder = (LetterHolder) view.getTag();
			}
			String letter = String.valueOf(appRow.getLetter());
			// A '.' header gets a different background and an empty label instead of a letter.
			if (letter.equals(".")) {
				letterHolder.letterText.setBackgroundResource(R.drawable.all_application_applist_letter_item_bg_0);
				letterHolder.letterText.setText("");
			}else{
				letterHolder.letterText.setBackgroundResource(R.drawable.all_application_applist_letter_item_bg);
				letterHolder.letterText.setText(letter);
			}
		}else if (nCurItemType == 1){
			appRow = items.get(position);
			AppInfo firstEntity = null; 
			AppInfo secondEntity = null;
	        AppInfo thirdEntity = null;
	        AppInfo fourthEntity = null;
			
			if (view == null) {
				view = layoutInflater.inflate(R.layout.all_application_applist_app_item_layout, null , false);
				appItemHolder = new AppItemHolder();
				appItemHolder.firstIcon = (TextView) view.findViewById(R.id.icon1);
				appItemHolder.secondIcon = (TextView) view.findViewById(R.id.icon2);
				appItemHolder.thirdIcon = (TextView) view.findViewById(R.id.icon3);
				appItemHolder.fourthIcon = (TextView) view.findViewById(R.id.icon4);
				appItemHolder.firstIcon.setOnClickListener(clickListener);
				appItemHolder.secondIcon.setOnClickListener(clickListener);
				appItemHolder.thirdIcon.setOnClickListener(clickListener);
				appItemHolder.fourthIcon.setOnClickListener(clickListener);
				
				view.setTag(appItemHolder);
				view.setOnClickListener(clickListener);
			}else{
				appItemHolder = (AppItemHolder) view.getTag();
			}
			Resources resources = parent.getContext().getResources();
			// The position + 1 < getCount() check keeps the look-ahead from running past the last
			// row. Padding is set in both branches because a recycled view keeps whatever padding
			// it had before.
			if ((position + 1) < getCount() && getItemViewType(position + 1) == 0) {//给字母和应用交界处多留一些距离
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int)resources.getDimension(R.dimen.all_application_applist_app_item_layout_padding_bottom2));
			}else{
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int)resources.getDimension(R.dimen.all_application_applist_app_item_layout_padding_bottom));
			}
			firstEntity = appRow.getFirstEntity();
			secondEntity = appRow.getSecondEntity();
			thirdEntity = appRow.getThirdEntity();
			fourthEntity = appRow.getFourthEntity();
			bindEntity(appItemHolder.firstIcon, firstEntity);
			bindEntity(appItemHolder.secondIcon, secondEntity);
			bindEntity(appItemHolder.thirdIcon, thirdEntity);
			bindEntity(appItemHolder.fourthIcon, fourthEntity);
			
		}else{//无内容的时候
			// The placeholder TextView is built only once; a recycled placeholder is returned
			// unchanged.
			Context context = parent.getContext();
			if (view == null) {
				TextView notHaveApp = new TextView(context);
				notHaveApp.setGravity(Gravity.CENTER);
				notHaveApp.setTextColor(context.getResources().getColor(R.color.letter_list_item_font_color));
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				notHaveApp.setLayoutParams(layoutParams);
				notHaveApp.setText(context.getString(R.string.all_application_app_list_empty_text));
				view = notHaveApp;
			}
		}
		return view;
	}
	
	/**
	 * An empty slot is hidden with GONE; a filled slot is made visible again, because recycled
	 * tiles may have been hidden earlier.
	 */
	private void bindEntity(TextView p_Icon , AppInfo p_AppInfo){
		if (p_AppInfo == null) {
			p_Icon.setText("");
			p_Icon.setVisibility(View.GONE);
		}else{
			p_Icon.setTag(p_AppInfo);
			p_Icon.setText(p_AppInfo.getTitle());
			Drawable drawable = iconCache.get(p_AppInfo.getIntent().getComponent().flattenToString());
			// The icon goes in the top compound position, so it is drawn above the title.
			p_Icon.setCompoundDrawablesRelative(null, drawable == null ? iconCache.get("defaultIcon") : drawable , null, null);
			p_Icon.setVisibility(View.VISIBLE);
		}
	}
	
	/**应用程序view */
	final class AppItemHolder{
		/**
		 * One TextView for each of AppRow's four entity slots, in the same order.
		 */
		TextView firstIcon;
		TextView secondIcon;
		TextView thirdIcon;
		TextView fourthIcon;
	}
	
	final class LetterHolder{
		TextView letterText;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
