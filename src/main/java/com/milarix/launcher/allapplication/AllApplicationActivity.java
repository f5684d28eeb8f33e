/*
 * Shows every launchable app in a searchable list grouped by the first letter of each title, with
 * a letter index at the side and a header row of recently started apps. Loading runs on a
 * HandlerThread: it queries launcher activities, takes titles and icons from IconCacheUtils, puts
 * each app into a per-letter bucket of rows, flattens the buckets, adds the recents header, and
 * then passes the rows and letters to the two adapters on the UI thread. Icons that are not cached
 * load on a two-thread pool, and each one refreshes the adapter once appListReady is set. New
 * search text, the list-change broadcast and launching an app all run loadApps again. Scrolling
 * updates the index highlight, and touching the index jumps the list through letterPositions.
 * onCreate must create workHandler before the first loadApps call.
 */
package com.milarix.launcher.allapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.utils.LFPinYinUtils;
import com.melrelix.livesdk.commons.ui.BaseActvity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import lf.launcher.R;

public class AllApplicationActivity extends BaseActvity {
	//UI组件
	private RelativeLayout rootLayout = null;
	private RelativeLayout searchLayout = null;
	private AllApplicationEditText inputEdit = null;
	private ImageView liveStoreImage = null;
	private ImageView emptyInputImage = null;
	private ListView appListView = null;
	/**
	 * Receives the flattened rows from loadApps and is refreshed by the icon-load callback.
	 */
	private AppListAdapter2 appListAdapter = null;
	
	//字母索引
	private ListView letterListView = null;
	/**
	 * Holds LetterIndex entries only for groups that have apps, so its positions are not the
	 * positions in letters.
	 */
	private LetterIndexAdapter letterListAdapter = null;
	private TextView letterPromptText = null;
	private ViewStub stubView = null;
	
	// 按字母排序
	public final char[] letters = {'.', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z' };
	
	//后台线程
	private HandlerThread workThread = null;
	/**
	 * loadApps checks this between its stages; onDestroy sets it to null so that a load already
	 * running stops at its next check.
	 */
	private Handler workHandler = null;
	/**
	 * Two-thread pool used only for icon loading; loadIconAsync creates a new one when it is null
	 * or shut down.
	 */
	private ExecutorService executor = null;
	
	/*
	 * 列表加载完成后为true，
	 * 此后才响应列表变化广播和图标加载回调。
	 */
	private boolean appListReady = false;
	/**
	 * Becomes true once a UI pass has changed any index alpha. While it is false, highlightLetters
	 * retries when no view needs a change. Each fade-in after onCreate sets it back to false.
	 */
	private boolean highlighting = false;
	
	// 数据
	private AppStartTimeManager recentsStore = null;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> letterPositions = new HashMap<Integer, Integer>();
	/**
	 * Null when the search box is empty, never "". The work thread reads it, so a null value means
	 * no filter and shows the recents header.
	 */
	private String searchText = null;
	/**
	 * Set first in onDestroy so that loads and icon retries requested later return at once.
	 */
	private boolean destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with scheduleClear in onDestroy, so the static icon and title caches can be
		// reused when the screen opens again.
		IconCacheUtils.cancelScheduledClear();
		
		LayoutInflater inflator = LayoutInflater.from(this);
		// The SDK inflater may be null; in that case the layout is inflated with the default
		// inflater.
		LayoutInflater customInflator = NQSDKLiveAdapter.getCustomLayoutInflator(getApplicationContext(), inflator);
		View rootView = null;
		if(customInflator != null){
			rootView = customInflator.inflate(R.layout.all_application_layout, null);
		}else{
			rootView = inflator.inflate(R.layout.all_application_layout, null);
		}
		
		setContentView(rootView);
		
		// initViews must run first, because the adapter and listener setup use the view fields it
		// assigns.
		initViews();
		initAdapters();
		bindListeners();
		
		//初始化后台线程
		workThread = new HandlerThread("AllApplicationActivity-workThread");
		workThread.setPriority(Thread.MAX_PRIORITY);
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
		// The field is null in a new instance; this only shuts down a pool that is left over.
		if(executor != null) {
			executor.shutdownNow();
		}
		executor = Executors.newFixedThreadPool(2);
		
		recentsStore = AppStartTimeManager.getInstance(getApplicationContext());
		
		//注册广播
		registerReceiver(appChangeReceiver, new IntentFilter(
				"ALL_APPLICATION_APP_LIST_CHANGE"));
		
		//加载数据
		loadApps(true);
	}

	@Override
	protected void onDestroy() {
		// Set before the teardown so that a loadApps or loadIconAsync call made during or after it
		// returns early.
		destroyed = true;
		
		super.onDestroy();
		unregisterReceiver(appChangeReceiver);
		
		// Quitting the looper drops pending load, highlight and click runnables that have not
		// started yet.
		workThread.getLooper().quit();
		executor.shutdownNow();
		
		
		appListAdapter.release();
		
		letterPositions.clear();
		letterPositions = null;
		
		workThread = null;
		workHandler = null;
		searchText = null;
		appChangeReceiver = null;
		
		inputEdit.destroyDrawingCache();
		liveStoreImage.destroyDrawingCache();
		appListView.destroyDrawingCache();
		letterListView.destroyDrawingCache();
		letterPromptText.destroyDrawingCache();
		
		recentsStore = null;
		AppStartTimeManager.release();
		
		// Pairs with cancelScheduledClear in onCreate, which undoes this request if the screen
		// opens again.
		IconCacheUtils.scheduleClear();
		System.gc();
	}
	
	/**
	 * Rebuilds the whole list on the work thread. fromOnCreate adds the fade-in of the hidden
	 * root. appListReady stays false while the list is built, so broadcasts are ignored and icon
	 * callbacks do not refresh a list that is half built.
	 */
	private void loadApps(final boolean fromOnCreate) {
		if (destroyed) {
			return;
		}
		
		appListReady = false;
		
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				// A new map is built on each load and only takes the place of letterPositions on
				// the UI thread.
				final Map<Integer, Integer> positions = new HashMap<Integer, Integer>();
				
				final PackageManager manager = getPackageManager();
				final Resources resources = getResources();
				
				final List<LetterIndex> letterListViewList = new LinkedList<LetterIndex>();
				final List<List<AppRow>> allAppListViewLists = new LinkedList<List<AppRow>>();
				final Map<String, AppInfo> recentsEntityMap = new HashMap<String, AppInfo>();
				
				// 加载appInfo
				final int iconWidthAndHeight = (int) resources.getDimension(R.dimen.icon_width_and_height);
				// Stored in the shared icon cache under the key "defaultIcon". Each new AppInfo
				// starts with this icon as a placeholder.
				Drawable defaultIcon = IconCacheUtils.iconCache.get("defaultIcon");
				if(defaultIcon == null){
					defaultIcon = resources.getDrawable(R.drawable.allapplicationshortcut);
					defaultIcon.setBounds(0, 0, iconWidthAndHeight, iconWidthAndHeight);
					IconCacheUtils.iconCache.put("defaultIcon", defaultIcon);
				}
				final Drawable drawable = defaultIcon;
				
				// 更新图标和标题的逻辑
				if(workHandler != null){
					// One bucket per entry in letters, each starting with a header row of type 0
					// that carries its letter: bucket 0 is '.', bucket 1 is '#', and buckets 2 to
					// 27 are 'A' to 'Z'.
					int length = letters.length;
					for (int i = 0; i < length; i++) {
						List<AppRow> letterList = new LinkedList<AppRow>();
						allAppListViewLists.add(letterList);
						
						AppRow item = new AppRow((byte) 0);
						item.setLetter(letters[i]);
						letterList.add(item);
					}
					
					if(workHandler != null){
						Intent intent = new Intent(Intent.ACTION_MAIN, null);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						final List<ResolveInfo> appInfoList = manager.queryIntentActivities(intent, 
								PackageManager.GET_ACTIVITIES);
						
						if(workHandler != null){
							int size = appInfoList.size();
							
							// Run on the UI thread after an icon is stored, so that the adapter
							// redraws with the new icon.
							final Runnable loadIconCallBack = new Runnable() {
								@Override
								public void run() {
									appListAdapter.notifyDataSetChanged();
								}
							};
							
							String launcherPackageN = getApplication().getPackageName();
							Locale curLocale = getResources().getConfiguration().locale;
							// IconCacheUtils.locale is static, so the first load after a change of
							// locale reloads every title and later loads use the cache again.
							boolean needLoadTitle = !curLocale.equals(IconCacheUtils.locale);
							if(needLoadTitle) {
								IconCacheUtils.locale = curLocale;
							}
							
							for (int i = 0; i < size; i++) {
								ResolveInfo info = appInfoList.get(i);
								// Leaves this launcher's own activities out of the list.
								if (launcherPackageN.equals(info.activityInfo.packageName)) {
									continue;
								}
								
								String title = null;
								long t1 = System.currentTimeMillis();
								
								// Titles are cached per "package/activity" key.
								String key = info.activityInfo.packageName + "/" + info.activityInfo.name;
								title = IconCacheUtils.titleCache.get(key);
								if(TextUtils.isEmpty(title) || needLoadTitle) {
									title = info.loadLabel(manager).toString();
									IconCacheUtils.titleCache.put(key, title);
								}
								
								long t = System.currentTimeMillis();
								System.out.println("dev , test , loadTitle : " + title + " time : " + (t - t1));
								
								// 如果有过滤文本，则过滤
								if (searchText == null
										|| title.toLowerCase().contains(
												searchText.toLowerCase())) {
									// Reached only when there is no search text or the title
									// contains it, ignoring case. Titles that do not start with a
									// letter stay in '#' at bucket 1. A letter c goes to bucket c
									// - 'A' + 2; for example, 'C' goes to 4, which matches
									// letters[4].
									char firstChar = letters[1];
									int pos = 1;
									if(!TextUtils.isEmpty(title)){
										LFPinYinUtils utils = LFPinYinUtils.getInstance();
										// The first letter comes from the title's pinyin, so
										// Chinese titles are grouped under the letter of their
										// romanised form.
										char c = utils.getPinYinUpperCaseFirstChar(title);
										if(LFPinYinUtils.isLetter(c)){
											firstChar = c;
											pos = c - 'A' + 2;
										}
									}

									final AppInfo entity = new AppInfo(title, firstChar, drawable,
											info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
									
									//先检查缓存
									Drawable iconDrawable = IconCacheUtils.iconCache.get(entity.getIntent().getComponent().flattenToString());
									if(iconDrawable == null){
										//多线程加载图标
										loadIconAsync(manager, info, iconWidthAndHeight, entity, AllApplicationActivity.this, loadIconCallBack);
									}
									
									// Uses the same component key as the "intent" column of the
									// recents query, so recents rows can find their AppInfo.
									recentsEntityMap.put(entity.getIntent().getComponent().flattenToString(), entity);
									
									List<AppRow> allAppListViewList = allAppListViewLists.get(pos);
									
									// Apps fill the last row of the bucket until hasEmptySlot
									// returns false, and then a new content row of type 1 is
									// started. The header row is the first candidate, and AppRow
									// decides whether it accepts apps.
									AppRow item = allAppListViewList.get(allAppListViewList.size() - 1);
									if(item != null && item.hasEmptySlot()){
										item.addEntity(entity);
									}else{
										AppRow item2 = new AppRow((byte) 1);
										item2.setLetter(firstChar);
										item2.addEntity(entity);
										allAppListViewList.add(item2);
									}
								}
							}
							appInfoList.clear();
							
							if(workHandler != null){
								// 最终在屏幕上展示的列表
								final List<AppRow> appListShowingList_base = new LinkedList<AppRow>();
								
								// 将列表展平
								int allAppListViewListsSize = allAppListViewLists.size();
								// Starts at 1 to leave out the '.' bucket. Each letter's offset is
								// recorded before its rows are added, so an empty letter points at
								// the next group. For example, if '#' has a header and one row,
								// '#' maps to 0 and 'A' to 2.
								for(int i = 1; i < allAppListViewListsSize; i++){
									List<AppRow> allAppListViewList = allAppListViewLists.get(i);
									positions.put((int)allAppListViewList.get(0).getLetter(), appListShowingList_base.size());
									
									// A size above 1 means the bucket has at least one content row
									// besides its header; only such groups appear in the list and
									// the index.
									if(allAppListViewList.size() > 1){ // 单行不显示
										letterListViewList.add(new LetterIndex(allAppListViewList.get(0).getLetter(), false));
										appListShowingList_base.addAll(allAppListViewList);
									}
									allAppListViewList.clear();
								}
								
								if(workHandler != null){
									// The recents header is added only without a search. This is
									// why onLetterTouch adds 2 to a position when searchText is
									// null.
									if(appListShowingList_base.size() > 0 && searchText == null){
										Cursor cursor = recentsStore == null ? null : recentsStore.queryTopIntents();
										
										AppRow header = new AppRow((byte) 1);
										header.setLetter(letters[0]);
										
										if(cursor == null){
											// Without a recents store, four slots are filled from
											// the HashMap's iteration order, and a slot is null
											// when fewer than four apps exist.
											Iterator<Map.Entry<String,AppInfo>> iterator = recentsEntityMap.entrySet().iterator();
											header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
											header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
											header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
											header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
										}else{
											Iterator<Map.Entry<String,AppInfo>> iterator = recentsEntityMap.entrySet().iterator();
											
											if(cursor.getCount() == 0){
												header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
												header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
												header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
												header.addEntity((iterator.hasNext()) ? (iterator.next().getValue()) : null);
											}else{
												// One slot per cursor row. The entity is null when
												// the recorded component is not among the loaded
												// apps.
												int intentColumn = cursor.getColumnIndex("intent");
												
												cursor.moveToFirst();
												while (!cursor.isAfterLast()) {
													String intentKey = cursor.getString(intentColumn);
													
													AppInfo entity = recentsEntityMap.get(intentKey);
													header.addEntity(entity);
													
													cursor.moveToNext();
												}
											}
											
											cursor.close();
										}
										
										// The recents row goes in at 0, and then the '.' header
										// bucket is put before it, so the list starts with the '.'
										// header, then recents, then the '#' group.
										appListShowingList_base.add(0, header);
										appListShowingList_base.addAll(0, allAppListViewLists.get(0));
										letterListViewList.add(0, new LetterIndex(letters[0], false));
									}
									
									allAppListViewLists.clear();
									recentsEntityMap.clear();
									
									if(workHandler != null){
										// Adapters and fields shared with listeners are changed
										// only on the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 处理appListView
												if(appListAdapter != null){
													if(searchText == null){
														// 没有图标加载成功之前，不显示图标。
														appListAdapter.setShowDefault(false);
													}else{
														// 有搜索条件就得显示图标了，不能等
														appListAdapter.setShowDefault(true);
													}
													appListAdapter.setItems(appListShowingList_base);
												}
												
												// 处理letterListView
												if(letterListAdapter != null){
													letterListAdapter.setLetters(letterListViewList);
												}
												
												if(fromOnCreate){
													// 显示动画
													Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_fast);
													rootLayout.setVisibility(View.VISIBLE);
													rootLayout.startAnimation(anim);
													highlighting = false;
												}
												
												letterPositions = positions;
												// Only from this point do broadcasts start a reload
												// and do icon callbacks refresh the adapter.
												appListReady = true;
											}
										});
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Loads one icon on the pool and stores it under the component key. If the pool rejects the
	 * task, for example because it was shut down after the check, the same request is retried on
	 * the work thread 500 ms later.
	 */
	private void loadIconAsync(final PackageManager manager, final ResolveInfo info, final int iconWidthAndHeight, 
			final AppInfo entity, final Activity activity, final Runnable callBack){
		if(!destroyed){
			if(manager != null && entity != null) {
				if(executor == null) {
					executor = Executors.newFixedThreadPool(2);
				} else if(executor.isShutdown()) {
					executor = Executors.newFixedThreadPool(2);
				}
				
				try {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							Drawable icon = info.loadIcon(manager);
							icon.setBounds(0, 0, iconWidthAndHeight, iconWidthAndHeight);
							IconCacheUtils.iconCache.put(entity.getIntent().getComponent().flattenToString(), icon);
							
							// Icons that finish while a load is still running only go into the
							// cache; they do not refresh the adapter.
							if(appListReady && activity != null && callBack != null){
								activity.runOnUiThread(callBack);
							}
						}
					});
				} catch(RejectedExecutionException e) {
					e.printStackTrace();
					
					// 延迟500毫秒重新加载
					workHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadIconAsync(manager, info, iconWidthAndHeight, entity, activity, callBack);
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * The root stays hidden until the first load fades it in.
	 */
	private void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.all_application_root);
		rootLayout.setVisibility(View.GONE);
		
		searchLayout = (RelativeLayout) this.findViewById(R.id.search_layout);
		emptyInputImage = (ImageView) this.findViewById(R.id.empty_input_edit);
		inputEdit = (AllApplicationEditText) this.findViewById(R.id.input_edit);
		liveStoreImage = (ImageView) this.findViewById(R.id.enter_live_store_image);
		appListView = (ListView) this.findViewById(R.id.app_list);
		
		letterListView = (ListView) findViewById(R.id.letter_list);
		letterPromptText = (TextView) findViewById(R.id.letter_prompt_text);

		// From KitKat on, the status bar height is added to the search bar's top margin and the
		// navigation bar height to the list's bottom margin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
			lp.topMargin += SystemBarPrefs.getStatusBarHeight(getApplicationContext(), -1);
			searchLayout.setLayoutParams(lp);
			
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) appListView.getLayoutParams();
			lp1.bottomMargin += SystemBarPrefs.getNavigationBarHeight(getApplicationContext());
			appListView.setLayoutParams(lp1);
		}
	}

	private void initAdapters() {
		letterListAdapter = new LetterIndexAdapter((int)getResources().getDimension(R.dimen.letter_list_height));
		letterListView.setAdapter(letterListAdapter);
		
		// The adapter gets the same static icon cache that loadIconAsync fills.
		appListAdapter = new AppListAdapter2(clickListener, IconCacheUtils.iconCache, getApplicationContext());
		appListView.setAdapter(appListAdapter);
	}

	/**
	 * The listeners are shared and pick their action by view id.
	 */
	private void bindListeners() {
		letterListView.setOnTouchListener(touchListener);
		liveStoreImage.setOnClickListener(clickListener);
		emptyInputImage.setOnClickListener(clickListener);
		appListView.setOnScrollListener(scrollListener);
		inputEdit.addTextChangedListener(searchWatcher);
		inputEdit.setOnTouchListener(touchListener);
		inputEdit.setOnBackKeyClickListener(backKeyListener);
		if(stubView != null){
			stubView.setOnClickListener(clickListener);
		}
	}
	/**
	 * 更新字母索引列表类似tab的高亮状态。
	 */
	private void highlightLetters(final int firstVisibleItem, final int visibleItemCount){
		// On the work thread, finds the letters of the first and last visible rows and their range
		// in the index, then sets those index views to alpha 1 and the others to 0.3 on the UI
		// thread. For example, if the rows from 'B' to 'D' are visible, the index entries B, C and
		// D are highlighted.
		if(visibleItemCount > 0){
			if(workHandler != null){
				workHandler.post(new Runnable() {
					@Override
					public void run() {
						Object itemObj_first = appListAdapter.getItem(firstVisibleItem);
						Object itemObj_last = appListAdapter.getItem(firstVisibleItem + visibleItemCount - 1);
						
						if(itemObj_first != null && itemObj_last != null){
							char startHighLight = ((AppRow) itemObj_first).getLetter();
							char endHighLight = ((AppRow) itemObj_last).getLetter();
							
							int startIndex = 0;
							int endIndex = 0;
							
							List<LetterIndex> letterViewItems = letterListAdapter.getLetters();
							// The start index is set on a match and the loop stops at the end
							// letter; a letter that is not found leaves its index at 0.
							for (int i = 0; i < letterViewItems.size(); i++) {
								LetterIndex letterViewItem = letterViewItems.get(i);
								if(startHighLight == letterViewItem.getLetter()) {
									startIndex = i;
								}
								if (endHighLight == letterViewItem.getLetter()) {
									endIndex = i;
									break;
								}
							}
							
							int letterListSize = letterListView.getChildCount();
							final List<View> highlight = new ArrayList<View>();
							final List<View> lowlight = new ArrayList<View>();
							// A child's index in the view is compared with index positions, and
							// only views whose alpha needs to change are collected.
							for (int i = 0; i < letterListSize; i++) {
								View child = letterListView.getChildAt(i);
								if(child != null){

									float alpha = child.getAlpha();
									
									if(startIndex <= i && i <= endIndex){
										if(alpha != 1.0f){
											highlight.add(child);
										}
									}else {
										if(alpha != 0.3f){
											lowlight.add(child);
										}
									}
								}
							}
							
							// When nothing needs to change and no UI pass has set highlighting
							// yet, the check runs again 500 ms later.
							if(highlight.size() == 0 && lowlight.size() == 0){
								if(!highlighting){
									workHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											highlightLetters(firstVisibleItem, visibleItemCount);
										}
									}, 500);
								}
								return;
							}
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									for(View view : highlight){
										view.setAlpha(1.0f);
									}
									for(View view : lowlight){
										view.setAlpha(0.3f);
									}
									highlighting = true;
								}
							});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Any touch other than ACTION_UP shows the prompt, maps y to an index entry and jumps the
	 * list. ACTION_UP hides the prompt 500 ms later. Returning true consumes every event.
	 */
	private boolean onLetterTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			letterPromptText.postDelayed(hidePromptTask, 500);
			break;
		default:
			letterPromptText.removeCallbacks(hidePromptTask);
			if (letterPromptText.getVisibility() != View.VISIBLE) {
				letterPromptText.setVisibility(View.VISIBLE);
			}
			int y = (int) event.getY();
			int position = letterListAdapter.getPositionForY(y);
			char c = ((LetterIndex) letterListAdapter.getItem(position)).getLetter();
			String letterPromptTextString = String.valueOf(c);

			// Position 0 is the '.' entry when recents are shown, and it hides the prompt.
			if (position == 0 && letterPromptText.getVisibility() == View.VISIBLE) {
				letterPromptText.setVisibility(View.GONE);
			} else if (position > 0) {
				letterPromptText.setBackgroundResource(R.drawable.text_bg);
				String textNow = letterPromptText.getText().toString();
				if (!letterPromptTextString.equals(textNow)) {
					letterPromptText.setText(letterPromptTextString);
				}
			}

			// The 2 skips the '.' header and the recents row that are added only without a search.
			// For example, if 'A' maps to 3, the list jumps to row 5. '.' has no key and jumps to
			// the top. The value is clamped to the last row.
			Integer poi = letterPositions.get((int)c);
			if (poi != null) {
				int poii = poi.intValue();
				if (searchText == null) {
					poii += 2;
				}
				if (poii < 0) {
					poii = 0;
				}
				if (poii >= appListAdapter.getCount()) {
					poii = appListAdapter.getCount() - 1;
				}
				appListView.setSelection(poii);
			} else {
				appListView.setSelection(0);
			}
			break;
		}
		return true;
	}
	
	private boolean onInputTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clearHint();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		// Returning false lets the EditText still handle the touch itself.
		return false;
	}

	/**
	 * The hint is removed when an empty box is touched; showHint puts it back after the clear
	 * button or the back key.
	 */
	private void clearHint() {
		if (TextUtils.isEmpty(inputEdit.getText()) && !TextUtils.isEmpty(inputEdit.getHint())) {
			inputEdit.setHint("");
		}
	}
	
	private void showHint() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && TextUtils.isEmpty(inputEdit.getText()) && TextUtils.isEmpty(inputEdit.getHint())) {
			inputEdit.setHint(R.string.input_edit_hint_text);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The screen closes when the back key is released.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// /////////////// Inner Class /////////////////////////////

	private BroadcastReceiver appChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ALL_APPLICATION_APP_LIST_CHANGE".equals(intent.getAction())) {
				// Broadcasts that arrive while a load is running are ignored.
				if(appListReady){
					loadApps(false);
				}
			}
		}
	};
	
	// ///////////////// Listener ///////////////////////////////
	
	private TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String providedContent = s.toString();
			// A reload happens only when the text really changes, and empty text is stored as null
			// so the loader shows the unfiltered list.
			if (!providedContent.equals(searchText)) {
				if ("".equals(providedContent)) {
					searchText = null;
					emptyInputImage.setVisibility(View.INVISIBLE);
				} else {
					searchText = providedContent;
					emptyInputImage.setVisibility(View.VISIBLE);
				}
				loadApps(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only scrolling of the app list updates the index highlight.
			switch (view.getId()) {
			case R.id.app_list:
				highlightLetters(firstVisibleItem, visibleItemCount);
				break;
			}
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			
			switch(v.getId()) {
			case R.id.letter_list:
				result = onLetterTouch(v, event);
				break;
			case R.id.input_edit:
				result = onInputTouch(v, event);
				break;
			}
			
			return result;
		}
	};
	private Runnable hidePromptTask = new Runnable() {
		
		@Override
		public void run() {
			if (letterPromptText != null 
					&& letterPromptText.getVisibility() == View.VISIBLE) {
				letterPromptText.setVisibility(View.GONE);
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.enter_live_store_image:
				NQSDKLiveAdapter.gotoStore(AllApplicationActivity.this, 
						0, 0);
				break;
			case R.id.empty_input_edit:
				inputEdit.setText("");
				showHint();
				break;
			// App cells carry their AppInfo as a tag; a click on a view without one closes the
			// screen.
			default://app
				Object tag = v.getTag();
				if(tag != null && tag instanceof AppInfo) {
					AppInfo entity = (AppInfo)tag;
					final Intent intent = entity.getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					// 增加点击计数，下次要显示在前面。
					workHandler.post(new Runnable() {
						@Override
						public void run() {
							// Mark the number of times we click this shortcut
							// from all application
							if(intent != null && intent.getComponent() != null){
								LauncherConfig.increaseFrequency(getApplicationContext(), intent.getComponent().flattenToString());
								recentsStore.recordStart(intent.getComponent().flattenToString(), null);
							}
							
							loadApps(false);
						}
					});
				}else{
					finish();
				}
				break;
			}
		}
	};
	
	private AllApplicationEditText.OnBackKeyClickListener backKeyListener = new AllApplicationEditText.OnBackKeyClickListener() {
		@Override
		public void onBackKeyClick() {
			showHint();
		}
	};
}
