/*
 * Shows a vertically scrolling grid of decoration thumbnails in two sections: a header with label
 * and line above the dynamic entries, and another above the static entries. loadDecorations
 * disposes the old content, builds the headers and creates one DecorationItem per drawable id, all
 * sharing a background and a selection texture, then measures and lays out. Measuring sizes the
 * scroll container to fit both headers and all rows, and layout walks downward from the
 * container's top. selectItem marks only the tapped item across both lists and reports its
 * resource id to the listener.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.views.LFGridView;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;
import java.util.Iterator;

public class DecorationGridView extends LFGridView {
	/**
	 * Static entries in display order, laid out row by row under the static header.
	 */
	private final int[] staticDecorationIds = {
			R.drawable.app_menu_decoration_21, R.drawable.app_menu_decoration_22,
			R.drawable.app_menu_decoration_23, R.drawable.app_menu_decoration_24,
			R.drawable.app_menu_decoration_25, R.drawable.app_menu_decoration_26,
			R.drawable.app_menu_decoration_27, R.drawable.app_menu_decoration_28,

			R.drawable.app_menu_decoration_1, R.drawable.app_menu_decoration_2,
			R.drawable.app_menu_decoration_3, R.drawable.app_menu_decoration_4,
			R.drawable.app_menu_decoration_5, R.drawable.app_menu_decoration_6, 
			R.drawable.app_menu_decoration_7, R.drawable.app_menu_decoration_8,
			R.drawable.app_menu_decoration_9, R.drawable.app_menu_decoration_10,
			R.drawable.app_menu_decoration_11, R.drawable.app_menu_decoration_12,
			R.drawable.app_menu_decoration_13, R.drawable.app_menu_decoration_14,
			R.drawable.app_menu_decoration_15, R.drawable.app_menu_decoration_16,
			R.drawable.app_menu_decoration_17, R.drawable.app_menu_decoration_18,
			R.drawable.app_menu_decoration_19, R.drawable.app_menu_decoration_20 };

	/**
	 * Entries for the first section, laid out above the static header.
	 */
	public static final int[] dynamicDecorationIds = {
			R.drawable.app_menu_decoration_dynamic_ladybird,
			R.drawable.app_menu_decoration_dynamic_bee,
			R.drawable.appmenu_flower, 
			R.drawable.appmenu_four_leaf
	};
	public static final int[] itemLimits = {
		10,100
	};

	/**
	 * Space between columns. It starts at the inherited top margin, is recomputed by
	 * loadDecorations and is adjusted by resize2.
	 */
	private float horizontalGap = mItemTopMargin;
	private UIView dynamicHeader = null;
	private UITextLabelTTF dynamicLabel = null;
	private UITextLabelTTF staticLabel = null;
	private UIView staticHeader = null;
	/**
	 * Null until loadDecorations runs. Measuring, layout and every selection method read them, so
	 * loadDecorations must be called first.
	 */
	private ArrayList<DecorationItem> dynamicItems = null;
	private ArrayList<DecorationItem> staticItems = null;
	private OnDecorationSelectedListener itemClickListener = null;

	@Override
	protected UIView getView(Object i, int position) {
		return prepareView((UIView) i, position);
	}

	public DecorationGridView(float width, float height, int columns, OnDecorationSelectedListener itemClickListener) {
		super(width, height, columns);

		this.itemClickListener = itemClickListener;
	}

	protected UIView prepareView(UIView view, int position) {
		return view;
	}

	/**
	 * Can be called again, because the container is emptied and its old nodes are disposed before
	 * rebuilding.
	 */
	public void loadDecorations(Resources resources, float holderWidth) {
		clearContainer();
		createHeaders(resources, holderWidth);

		float width = resources.getDimension(R.dimen.decoration_item_wh);
		float selectWH = resources.getDimension(R.dimen.decoration_item_select_wh);
		float itemMarginTB = resources.getDimension(R.dimen.decoration_item_margin_tb);
		setItemBottomMargin(itemMarginTB);
		setItemTopMargin(itemMarginTB);
		// Spreads the spare width evenly over the gaps between columns, then subtracts the right
		// margin; e.g. width 400 and 4 columns of 80 give (400 - 320) / 3 ≈ 26.7 before the
		// margin.
		horizontalGap = ((getWidth() - mColumns * width) / (mColumns - 1));
		horizontalGap -= resources.getDimension(R.dimen.decoration_item_margin_right);
		// Both textures are registered under fixed keys and shared by every item.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.app_menu_gird_item_bg);
		Texture bgTextuer = EFResourceManager.getInstance().updateIconTexture("app_menu_gird_item_bg", bitmap);
		Bitmap selectBitmap = BitmapFactory.decodeResource(resources, R.drawable.app_menu_gird_item_select);
		Texture selectTexture = EFResourceManager.getInstance().updateIconTexture("app_menu_gird_item_select", selectBitmap);
		
		
		dynamicItems = new ArrayList<DecorationItem>();
		// Every item's click handler goes through selectItem; the final local keeps the item's
		// reference for its listener.
		for (int resId : dynamicDecorationIds) {
			final DecorationItem item = new DecorationItem(width, bgTextuer, resources, resId, selectTexture, selectWH);
			dynamicItems.add(item);
			mContainer.addChild(item);
			item.setOnClickListener(new UIClickAdapter() {
				@Override
				public void onClick(UIView view, UIInputEvent event) {
					selectItem(item);
				}
			});
		}
		staticItems = new ArrayList<DecorationItem>();
		for (int resId : staticDecorationIds) {
			final DecorationItem item = new DecorationItem(width, bgTextuer, resources, resId, selectTexture, selectWH);
			staticItems.add(item);
			mContainer.addChild(item);
			item.setOnClickListener(new UIClickAdapter() {
				@Override
				public void onClick(UIView view, UIInputEvent event) {
					selectItem(item);
				}
			});
		}

		// Measuring must come before layout, since layout starts from the container height that
		// measuring sets.
		measureAndLayout();
	}


	/**
	 * Copies the children first so they can be disposed after removeAllChildren has detached them
	 * from the container.
	 */
	private void clearContainer() {
		if (mContainer.getChildren() != null) {
			ArrayList<UINode> oldChildren = new ArrayList<UINode>();
			for (UINode node : mContainer.getChildren()) {
				oldChildren.add(node);
			}
			mContainer.removeAllChildren();
			for (UINode node : oldChildren) {
				node.dispose();
			}
			oldChildren.clear();
		}
	}

	private void measureAndLayout() {
		onMesureView();
		onLayoutView();
	}

	@Override
	protected void onMesureView() {
		// Measure the content view first.
		float scrollHeight = 0;
		scrollHeight += dynamicHeader.getHeight();
		scrollHeight += staticHeader.getHeight();
		// Adds one row of top margin, item height and bottom margin for each index that starts a
		// row, using that row's first item height; e.g. with 4 columns the 28 static items give 7
		// rows and the 4 dynamic items give 1.
		for (int i = 0; i < staticItems.size(); i++) {
			UIView view = staticItems.get(i);
			if (i % mColumns == 0) {
				scrollHeight += mItemTopMargin + view.getHeight() + mItemBottomMargin;
			}
		}
		for (int i = 0; i < dynamicItems.size(); i++) {
			UIView view = dynamicItems.get(i);
			if (i % mColumns == 0) {
				scrollHeight += mItemTopMargin + view.getHeight() + mItemBottomMargin;
			}
		}
		
		// The container is sized to the content and re-added to the scroll view, so the scroll
		// range and thumb follow the new height.
		mContainer.setSize(getWidth(), scrollHeight);
		mContainer.removeFromParent();
		mScrollView.addScrollableChild(mContainer);
		mScrollView.updateThumb();
	}

	@Override
	protected void onLayoutView() {
		// Y grows upward, so layout starts at the container's top and moves down: dynamic header,
		// its rows, static header, then its rows.
		float x = (getWidth() - dynamicHeader.getWidth()) / 2;
		float y = mContainer.getHeight() - dynamicHeader.getHeight();
		dynamicHeader.setPosition(x, y);
		for (int i = 0; i < dynamicItems.size(); i++) {
			DecorationItem item = dynamicItems.get(i);
			int column = i % mColumns;
			// Columns start at x = 0 and step by item width plus horizontalGap; only the headers
			// are centered.
			x = column * (item.getWidth() + horizontalGap);
			if (column == 0) {
				// A new row drops by the item height plus top margin before its items are placed,
				// so y is that row's lower edge.
				y -= item.getHeight() + mItemTopMargin;
			}
			item.setPosition(x, y);
			// Bottom margin is taken after the last column of each row and after the final item,
			// so rows match onMesureView for any column count and partial last rows.
			if (column == mColumns - 1 || i == dynamicItems.size() - 1) {
				y -= mItemBottomMargin;
			}
		}

		x = (getWidth() - staticHeader.getWidth()) / 2;
		// The static header sits directly below the last dynamic row's bottom margin.
		y -= staticHeader.getHeight();
		staticHeader.setPosition(x, y);
		for (int i = 0; i < staticItems.size(); i++) {
			DecorationItem item = staticItems.get(i);
			int column = i % mColumns;
			x = column * (item.getWidth() + horizontalGap);
			if (column == 0) {
				y -= item.getHeight() + mItemTopMargin;
			}
			item.setPosition(x, y);
			// Layout subtracts exactly what onMesureView added, so y ends at 0 after the last
			// static row.
			if (column == mColumns - 1 || i == staticItems.size() - 1) {
				y -= mItemBottomMargin;
			}
		}
	}


	/**
	 * Each header is a box as wide as its line, holding the label above the line. Its height
	 * includes the section's top and bottom margins, so measuring and layout can treat a header as
	 * one block.
	 */
	private void createHeaders(Resources resources, float totalWidth) {
		float fontSize = resources.getDimension(R.dimen.decoration_item_font_size);
		Color fontColor = Color.valueOf(resources.getString(R.string.decoration_item_font_color));
		float lineMarginTop = resources.getDimension(R.dimen.decoration_item_line_margin_top);
		float lineMarginLR = resources.getDimension(R.dimen.decoration_item_line_margin_l_r);
		float lineHeight = resources.getDimension(R.dimen.decoration_item_line_height);
		Color lineColor = Color.valueOf(resources.getString(R.string.decoration_item_line_color));

		// The line is inset by lineMarginLR on both sides of the holder width.
		float lineSize = totalWidth - lineMarginLR * 2;

		float dynamicTop = resources.getDimension(R.dimen.decoration_item_dynamic_margin_top);
		float dynamicBotom = resources.getDimension(R.dimen.decoration_item_dynamic_margin_bottom);

		float staticTop = resources.getDimension(R.dimen.decoration_item_static_margin_top);
		float staticBotom = resources.getDimension(R.dimen.decoration_item_static_margin_bottom);

		UIColorView dynamicLine = new UIColorView(lineColor, lineSize, lineHeight);
		dynamicLine.ignoreAnchorPointForPosition(true);
		// The line sits at the header's bottom margin, and the label sits lineMarginTop above the
		// line's top edge.
		dynamicLine.setPosition(0, dynamicBotom);

		dynamicLabel = new UITextLabelTTF();
		dynamicLabel.setColor(fontColor);
		dynamicLabel.setFontSize(fontSize);
		dynamicLabel.setString(resources.getString(R.string.app_menu_decoration_dynamic));
		dynamicLabel.ignoreAnchorPointForPosition(true);
		dynamicLabel.setPosition(0, dynamicBotom + lineHeight + lineMarginTop);

		dynamicHeader = new UIView();
		dynamicHeader.ignoreAnchorPointForPosition(true);
		dynamicHeader.setSize(lineSize, dynamicTop + dynamicBotom + lineHeight + lineMarginTop + dynamicLabel.getHeight());
		dynamicHeader.addChild(dynamicLabel);
		dynamicHeader.addChild(dynamicLine);
		mContainer.addChild(dynamicHeader);

		// The static line takes the dynamic line's color and size through clone and only gets a
		// new y.
		UINode staticLine = dynamicLine.clone();
		staticLine.setPosition(0, staticBotom);

		staticLabel = new UITextLabelTTF();
		staticLabel.setColor(fontColor);
		staticLabel.setFontSize(fontSize);
		staticLabel.setString(resources.getString(R.string.app_menu_decoration_static));
		staticLabel.ignoreAnchorPointForPosition(true);
		staticLabel.setPosition(0, staticBotom + lineHeight + lineMarginTop);

		staticHeader = new UIView();
		staticHeader.ignoreAnchorPointForPosition(true);
		staticHeader.setSize(lineSize, staticBotom + lineHeight + lineMarginTop + staticLabel.getHeight() + staticTop);
		staticHeader.addChild(staticLabel);
		staticHeader.addChild(staticLine);
		mContainer.addChild(staticHeader);
	}

	/**
	 * Compares by reference, so only the tapped item ends up selected in either list; the listener
	 * then gets its resource id.
	 */
	private void selectItem(DecorationItem item) {
		Iterator<DecorationItem> staticIterator = staticItems.iterator();
		while (staticIterator.hasNext()) {
			DecorationItem child = staticIterator.next();
			child.setSelected(item == child);
		}
		Iterator<DecorationItem> dynamicIterator = dynamicItems.iterator();
		while (dynamicIterator.hasNext()) {
			DecorationItem child = dynamicIterator.next();
			child.setSelected(item == child);
		}

		if (itemClickListener != null) {
			itemClickListener.onItemSelected(item.getResId());
		}
	}

	/**
	 * Marks every item whose resource id matches and clears the rest without notifying the
	 * listener; an id with no match clears all items.
	 */
	public void selectByResId(int resId) {
		Iterator<DecorationItem> staticIterator = staticItems.iterator();
		while (staticIterator.hasNext()) {
			DecorationItem child = staticIterator.next();
			if (child.getResId() == resId) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
		Iterator<DecorationItem> dynamicIterator = dynamicItems.iterator();
		while (dynamicIterator.hasNext()) {
			DecorationItem child = dynamicIterator.next();
			if (child.getResId() == resId) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
	}

	public void clearSelection() {
		Iterator<DecorationItem> staticIterator = staticItems.iterator();
		while (staticIterator.hasNext()) {
			DecorationItem child = staticIterator.next();
			child.setSelected(false);
		}
		Iterator<DecorationItem> dynamicIterator = dynamicItems.iterator();
		while (dynamicIterator.hasNext()) {
			DecorationItem child = dynamicIterator.next();
			child.setSelected(false);
		}
	}

	/**
	 * Only the strings change; header sizes and label positions stay as they were created.
	 */
	public void refreshLabels(Context context) {
		dynamicLabel.setString(context.getString(R.string.app_menu_decoration_dynamic));
		staticLabel.setString(context.getString(R.string.app_menu_decoration_static));
	}

	/**
	 * The width change is split across the column gaps and added to horizontalGap; e.g. growing by
	 * 60 with 4 columns adds 20 to each gap. The scroll view is reset to the new viewport before
	 * measuring, and measuring then gives the container its content height.
	 */
	public void resize2(float width, float height) {
        float oldWidth = getWidth();
        setSize(width, height);
        horizontalGap += (width - oldWidth) / (mColumns - 1);
        configureScrollView(width, height);
        measureAndLayout();
    }

	/**
	 * Sets the container to the viewport size; the measureAndLayout that follows replaces its
	 * height with the content height.
	 */
	private void configureScrollView(float newWidth, float newHeight) {
		mContainer.setSize(newWidth, newHeight);
		mContainer.enableTouch();

		mScrollView.enableTouch();
		mScrollView.setSize(newWidth, newHeight);
		mScrollView.ignoreAnchorPointForPosition(true);
		mScrollView.setVertical(true);
		mScrollView.setHorizontal(false);
		mScrollView.setPosition(0, 0);
		mScrollView.setThumbFadeOutTime(0.1f);

		mContainer.ignoreAnchorPointForPosition(true);
		mContainer.setPosition(0, 0);
	}

	/**
	 * Receives the resource id of the tapped item.
	 */
	public interface OnDecorationSelectedListener {
		public void onItemSelected(int resId);
	}

}
