/*
 * Shows the preview images of a downloaded theme, wallpaper or font and lets the user apply or
 * delete it. onCreate maps the intent action to previewType (0 theme, 1 wallpaper, 2 font), and
 * every later step switches on that value. Each onResume re-reads the item from the intent extra
 * "preview_object", fills previewUrls and previewPaths, and builds a PreviewPagerAdapter whose
 * page count is zero unless both lists exist with the same length. Apply hands the item to the
 * matching manager; delete, after a confirmation dialog, removes the item's file and returns the
 * item in the result before finishing.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseActvity;
import com.melrelix.livesdk.modules.font.FontManager;
import com.melrelix.livesdk.modules.font.NqFont;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;
import com.melrelix.livesdk.modules.wallpaper.WallpaperManager;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个Activity是预览下载好的theme、wallperp、font的类
 * 
 * 
 */
public class DownloadPreviewActivity  extends BaseActvity implements View.OnClickListener {
	
	//预览控制ViewPager
	private ViewPager viewPager;
	//预览ViewPager适配器
	private PreviewPagerAdapter adapter;
	
	//应用按钮
	private Button applyButton;
	
	//删除按钮
	private ImageView deleteButton;
	
	private ImageView backButton;
			
	//根布局
	private View rootView;
	//预览图片区域布局
	private RelativeLayout previewContainer;
	//主题对象
	private Theme theme;
	//壁纸对象
	private Wallpaper wallpaper;
	
	/**
	 * Set only when previewType is 2; applyPreview and deletePreviewAndFinish read whichever of
	 * theme, wallpaper and font matches previewType.
	 */
	private NqFont font;
	//当前页码
	private int currentPage = 0;
	
	private Context appContext;
	
	//专题、壁纸或字体预览图片路径
	private List<String> previewPaths = null;
	/**
	 * Remote preview URLs, matched by index to previewPaths.
	 */
	private List<String> previewUrls = null;
	// 释放图
	private Bitmap[] bitmaps = null;
	
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog confirmDialog;
	//当前预览类型 theme?wallperp?font 
	private int previewType = -1;
	/**
	 * Id of the previewed item, sent with the apply statistics; it stays empty when the extra is
	 * missing.
	 */
	private String previewId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = this.getLayoutInflater().inflate(ResourceUtils.getResourceId(getApplication(), "layout", "nq_preview_local_wallper_activity"), null);
		appContext = getApplicationContext();
		// For an unknown action parsePreviewType calls finish, but onCreate still carries on, and
		// the later switches then fall to their default branches.
		previewType = parsePreviewType();
		setContentView(rootView);
		initViews();
		bindListeners();
	}
	private void initViews() {
		//viewpager 预览
		viewPager = (ViewPager) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "vp_preview"));
		//预览区域 
		previewContainer = (RelativeLayout) rootView.findViewById(ResourceUtils.getResourceId(getApplication(), "id", "ll_preview"));
		//应用按钮
		applyButton = (Button)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "button_apply"));
		applyButton.setText(ResourceUtils.getStringRes(appContext, "nq_label_use"));
		//删除按钮
		deleteButton = (ImageView)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "button_delete"));
		
		backButton = (ImageView)findViewById(ResourceUtils.getResourceId(getApplication(), "id", "image_back"));
	}
	

	private void bindListeners() {
		// Tapping anywhere in the preview area closes the activity.
		previewContainer.setOnClickListener(this);
		//使用按钮
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				applyPreview();
			}
		});
		//删除按钮
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showCancelDialog();
			}
		});
		//返回图标
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 载入预览数据，包括previewUrl和previewPath
		loadPreviewData();
		
		//如果相应的本地预览路径和网络预览URL为空或数量不一致
		if (previewPaths == null || previewUrls == null || previewPaths.size() != previewUrls.size()) {
			// Missing or mismatched lists give an empty pager; e.g. 3 URLs with 2 paths yield no
			// pages, because the adapter reads both lists by the same index.
			bitmaps = new Bitmap[0];
			adapter = new PreviewPagerAdapter(this, null, null);
		} else {
			// One bitmap slot per preview, released in onDestroy.
			bitmaps = new Bitmap[previewPaths.size()];
			adapter = new PreviewPagerAdapter(this, previewUrls, previewPaths);
		}

			// Every resume restarts at the first page.
			currentPage = 0;
			viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		// Each non-null bitmap is recycled in its own try, so one failure does not stop the rest;
		// the array is then dropped.
		if ((this.bitmaps != null) && (this.bitmaps.length > 0)) {
			for (int i = 0; i < this.bitmaps.length; i++) {
				if (this.bitmaps[i] != null) {
					try {
						this.bitmaps[i].recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.bitmaps[i] = null;
				}
			}
			this.bitmaps = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	/**
	 * 解析intent
	 */
	private int parsePreviewType(){
		// -1 remains for any unknown action.
		int type = -1;
		Intent intent = getIntent();
		String action = intent.getAction();
		// 开始对类型进行检测
		if (action.equalsIgnoreCase("preview_theme")) {
			type = 0;
		} else if (action.equalsIgnoreCase("preview_wallpaper")) {
			type = 1;
		} else if (action.equalsIgnoreCase("preview_font")) {
			type = 2;
			// The font preview also records a statistics event as soon as it is opened.
			StatManager.getInstance().onAction(0, "4021", "", 0 , "");
		} else {
			// 到最后还没有检测通过，则退出
			finish();
		}
		return type;
	}
	/**
	 * load预览图片
	 */
	private void loadPreviewData(){
		Intent intent = getIntent();
		switch (previewType) {
		case 0:
			// A missing extra leaves the lists as they were (null on the first resume), which
			// onResume turns into an empty pager.
			theme = (Theme) intent.getSerializableExtra("preview_object");
			if (theme != null) {
				previewId = theme.getStrId();
				previewUrls = theme.getArrPreviewUrl();
				previewPaths = theme.getArrPreviewPath();
			}
			break;
		case 1:
			wallpaper = (Wallpaper) intent.getSerializableExtra("preview_object");
			if (wallpaper != null) {
				previewId = wallpaper.getStrId();
				// A wallpaper has one image, so both lists get exactly one entry and their sizes
				// always match.
				previewUrls = new ArrayList<String>();
				previewUrls.add(wallpaper.getStrWallpaperUrl());
				
				previewPaths = new ArrayList<String>();
				previewPaths.add(wallpaper.getStrWallpaperPath());
			}
			break;
		case 2:
			font = (NqFont) intent.getSerializableExtra("preview_object");
			if (font != null) {
				previewId = font.getStrId();
				previewUrls = font.getArrPreviewUrl();
				previewPaths = font.getArrPreviewPath();
			}else{
				Logger2.info("getPreviews: font = null");
			}
			break;
		default:
			break;
		}
	}
	
	/** 应用 */
	private void applyPreview() {
		// Each branch first records a statistics event with the item id, then applies the item
		// through the manager singleton; previewType -1 does nothing.
		switch (previewType) {
		case 0:
			StatManager.getInstance().onAction(0, "4017", "", 0 , previewId);
			ThemeManager.getInstance(appContext).applyTheme(theme);
			break;
		case 1:
			StatManager.getInstance().onAction(0, "4012", "", 0 , previewId);
			WallpaperManager.getInstance(appContext).applyWallpaper(wallpaper, true);
			break;
		case 2:
			StatManager.getInstance().onAction(0, "4022", "", 0 , previewId);
			// The default font ("defaultId") is applied as an object, the others by id.
			if("defaultId".equals(font.getStrId())){
				FontManager.getInstance(appContext).applyFont(font);
			}else{
				FontManager.getInstance(appContext).applyFont(font.getStrId());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 预览后选择不保留
	 */
	private void deletePreviewAndFinish() {
		// The result intent carries the removed item back under "preview_object", so the calling
		// screen can tell which item was deleted.
		Intent intent = new Intent();
		File file = null;
		switch (previewType) {
		case 0:
			StatManager.getInstance().onAction(0, "4018", "", 0 , "");
			file = new File(theme.getStrThemePath());
			intent.putExtra("preview_object",theme);
			break;
		case 1:
			StatManager.getInstance().onAction(0, "4013", "", 0 , "");
			file = new File(wallpaper.getStrWallpaperPath());
			intent.putExtra("preview_object",wallpaper);
			break;
		case 2:
			StatManager.getInstance().onAction(0, "4023", "", 0 , "");
			file = new File(font.getStrFontPath());
			intent.putExtra("preview_object",font);
			break;
		default:
			break;
		}
		// The file is deleted only if it exists; for previewType -1 there is no file and the
		// result carries no item.
		if (file != null && file.exists()) {
			file.delete();
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 对于图片预览控制的ViewPager适配器
	 * 
	 */
	class PreviewPagerAdapter extends PagerAdapter {
		private List<String> previewUrls;
		private List<String> previewPaths;
		private Context context;

		public PreviewPagerAdapter(Context context,
				List<String> previewUrls, List<String> previewPaths) {
			this.context = context;
			// Null lists become empty lists, so getCount returns 0 instead of failing.
			if (previewUrls == null) {
				this.previewUrls = new ArrayList<String>();
			} else {
				this.previewUrls = previewUrls;
			}
			if (previewPaths == null) {
				this.previewPaths = new ArrayList<String>();
			} else {
				this.previewPaths = previewPaths;
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The page count follows the URL list; onResume passes only lists of equal length, so
			// the same index is valid in previewPaths.
			return previewUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key returned by instantiateItem, so comparing it with
			// the view identifies the page.
			return view.equals(object);
		}
		
		@Override
		public Object instantiateItem(View view, int position) {
			Logger2.debug("DownloadPreviewWallperActivity.MyPagerAdapter.instantiateItem position=" + position);
			// Each page inflates a fresh item layout; tapping its image closes the activity, just
			// as tapping the preview area does.
			View imageLayout = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(DownloadPreviewActivity.this.getApplication(), "layout", "nq_preview_viewpager_item"), null);
			
			AsyncImageView imageView = (AsyncImageView) imageLayout.findViewById(ResourceUtils.getResourceId(DownloadPreviewActivity.this.getApplication(), "id", "image"));
			ProgressBar loading = (ProgressBar) imageLayout.findViewById(ResourceUtils.getResourceId(DownloadPreviewActivity.this.getApplication(), "id", "loading"));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Logger2.info("xyz12345: previewPaths.get(position)=" + previewPaths.get(position)+",previewUrls.get(position)" + previewUrls.get(position));
			// Passes this position's local path, URL, the progress bar and a placeholder drawable
			// id to AsyncImageView.
			imageView.loadImage(previewPaths.get(position), previewUrls.get(position), loading,ResourceUtils.getResourceId(context, "drawable", "nq_preview_default"));
			((ViewPager) view).addView(imageLayout, 0);
			// The returned layout becomes this page's key, which destroyItem later removes from
			// the pager.
			return imageLayout;
		}
	}
	/**
	 * 点击删除按钮时
	 */
	private void showCancelDialog() {
		
		// A new dialog is built on each tap of the delete button.
		View linearLayout = LayoutInflater.from(appContext).inflate(ResourceUtils.getResourceId(appContext, "layout", "nq_confirm_cancle_dialog"), null);
		TextView cancelMsg = (TextView) linearLayout.findViewById(ResourceUtils.getResourceId(appContext, "id", "text_cancel_msg"));
		cancelMsg.setText(ResourceUtils.getStringRes(appContext, "download_cancel_local_preview"));
		linearLayout.findViewById(ResourceUtils.getResourceId(appContext, "id", "cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		linearLayout.findViewById(ResourceUtils.getResourceId(appContext, "id", "ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs before the dismiss, and deletePreviewAndFinish has already called
				// finish by then.
				deletePreviewAndFinish();
				confirmDialog.dismiss();
			}
		});
		// The dialog takes the activity as its context, because a dialog window needs an
		// activity's window token.
		confirmDialog = new Dialog(this, ResourceUtils.getResourceId(appContext, "style", "Translucent_NoTitle"));
		confirmDialog.setContentView(linearLayout);
		// Tapping outside the dialog cancels it without deleting anything.
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}
}
