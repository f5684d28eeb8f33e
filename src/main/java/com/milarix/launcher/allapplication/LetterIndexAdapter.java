/*
 * Shows a vertical strip of index letters that fills a fixed pixel height, with each entry given
 * an equal share. Entries whose letter is '.' are drawn as a dimmed image; all others are dimmed
 * text. setLetters recomputes the share, and getPositionForY turns a vertical offset into an entry
 * index using that same share.
 */
package com.milarix.launcher.allapplication;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lf.launcher.R;

/** 
* Description: 字母索引的
*/
public class LetterIndexAdapter extends BaseAdapter { 
	
	private final byte TYPE_SPECIAL = 0;
	private final byte TYPE_LETTER = 1;
	private final byte TYPE_EMPTY = 2;
	private int listHeight = 0;
	private int itemHeight = 0;
	private List<LetterIndex> letters = null;
	private char dotLetter = '.';
	private char fallbackLetter = '.';

	/**
	 * The total pixel height that the strip's entries divide among themselves.
	 */
	public LetterIndexAdapter(int height){
		listHeight = height;
	}
	
	public void setLetters(List<LetterIndex> letters){
		List<LetterIndex> oldLetters = this.letters;
		this.letters = letters;
		
		// Compute the item height.
		if (letters != null && letters.size() > 0) {
			// Integer share. Example: 540 / 27 gives 20 px each; 550 / 27 also gives 20, and the
			// remaining 10 px go unused.
			itemHeight = listHeight / letters.size();
		}else{
			itemHeight = listHeight;
		}
		
		notifyDataSetChanged();
		
		// The old list is cleared after the swap, so handing back the same list object would empty
		// it.
		if (oldLetters != null) {
			oldLetters.clear();
		}
	}
	
	public List<LetterIndex> getLetters(){
		return letters;
	}
	
	@Override
	public int getCount() {
		return letters == null ? 0 : letters.size();
	}

	@Override
	public Object getItem(int position) {
		return letters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		char letter = this.letters.get(position).getLetter();
		// Two view types only: '.' gives the image view, and every other letter gives the text
		// view.
		return dotLetter == letter ? TYPE_SPECIAL : TYPE_LETTER;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		Resources res = context.getResources();

		int type = getItemViewType(position);
		AbsListView.LayoutParams params = null;
		if (type == TYPE_SPECIAL) {
			ImageView item = (ImageView) convertView;

			if (item == null) {
				item = new ImageView(context);
				convertView = item;
				item.setScaleType(ImageView.ScaleType.CENTER);

				params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

				item.setAlpha(0.3f);
			} else {
				params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				// The height is reset on recycled views so that a new itemHeight from setLetters
				// takes effect.
				params.height = itemHeight;
			}

			item.setImageResource(R.drawable.letter_list_item_zjsy);
		} else {
			TextView item = (TextView) convertView;

			if (item == null) {
				item = new TextView(context);
				convertView = item;

				item.setGravity(Gravity.CENTER);
				item.setTextColor(res.getColor(R.color.letter_list_item_font_color));
				item.setTextSize(res.getDimension(R.dimen.letter_list_item_text_size));

				params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
				item.setAlpha(0.3f);
			} else {
				params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				params.height = itemHeight;
			}

			String text = String.valueOf((Character) this.letters.get(position).getLetter());
			item.setText(text);
		}

		// Both branches reach this point, so the height set above is applied to new and recycled
		// views alike.
		convertView.setLayoutParams(params);
		return convertView;
	}
	
	/**
	 * <br>功能简述:见名思意
	 * <br>功能详细描述:这个是在滑动的时候，计算应该滑到哪一个字母,p_Height参数为相对于第一个item的高度
	 * <br>注意:
	 * @param p_Height
	 * @return
	 */
	public int getPositionForY(int p_Height){
		// Example with itemHeight 20: y = 65 gives 3. y = -25 gives -1, which is raised to 0. A y
		// past the end is clamped to the last index. With an empty list, getCount is 0, so the
		// result is -1.
		int letterIndex = p_Height / itemHeight;
		if (letterIndex < 0) {
			letterIndex = 0;
		}else if (letterIndex >= getCount()) {
			letterIndex = getCount() - 1;
		}
		return letterIndex;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
