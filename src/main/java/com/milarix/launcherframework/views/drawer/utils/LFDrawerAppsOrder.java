/*
 * Supplies comparators that order drawer apps, folders and widget providers, plus a helper that
 * keeps a comma-separated recent-apps list in LauncherConfig. All comparators compare text through
 * the one sCollator instance, and the install-time and live name comparators put folders before
 * apps. The custom-order comparator reads its saved list once, when the class is initialized.
 */
package com.milarix.launcherframework.views.drawer.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;

import java.text.Collator;
import java.util.Comparator;

/**
 * 
 * APP排序管理
 *
 */
public class LFDrawerAppsOrder {

	/**
	 * Uses the default locale, so text ordering follows the device language.
	 */
	public static final Collator sCollator = Collator.getInstance();

    /**
	 * 
	 * 按安装时间排序（文件夹在前，按名称排序）
	 */
	public static final Comparator<ItemInfo> APP_INSTALL_TIME_COMPARATOR = new Comparator<ItemInfo>() {
		// Folders come first and sort among themselves by folderTitle; apps sort newest install
		// first, so times 200 and 100 put the 200 item ahead, and equal times fall back to
		// ascending orderByName.
		@Override
		public final int compare(ItemInfo a, ItemInfo b) {
			long installTimeA = 0;
			long installTimeB = 0;
			String folderNameA = null;
			String folderNameB = null;
			if (a instanceof ApplicationInfo2) {
				installTimeA = ((ApplicationInfo2) a).firstInstallTime;
			} else if (a instanceof FolderInfo2) {
				folderNameA = ((FolderInfo2) a).folderTitle;
			}
			if (b instanceof ApplicationInfo2) {
				installTimeB = ((ApplicationInfo2) b).firstInstallTime;
			} else if (b instanceof FolderInfo2) {
				folderNameB = ((FolderInfo2) b).folderTitle;
			}

			if (a instanceof ApplicationInfo2 && b instanceof FolderInfo2) {
				return 1;
			}
			if (a instanceof FolderInfo2 && b instanceof ApplicationInfo2) {
				return -1;
			}

			if (a instanceof FolderInfo2 && b instanceof FolderInfo2) {
				return sCollator.compare(folderNameA, folderNameB);
			}

			if (installTimeA < installTimeB) {
				return 1;
			} else if (installTimeA > installTimeB) {
				return -1;
			} else { // is the same time pk by name
				return orderByName(a, b);
			}
		}
	};
	
	/**
	 * Equal names compare as equal, returning 0.
	 */
	public static final Comparator<ItemInfo> APP_NAME_COMPARATOR_4_LIVE = new Comparator<ItemInfo>() {
		@Override
		public final int compare(ItemInfo a, ItemInfo b) {
			return orderByName(a, b);
		}
	};
	
	/**
	 * Only the name order flips; folders still come before apps because orderByName returns those
	 * cases before the direction is applied.
	 */
	public static final Comparator<ItemInfo> APP_NAME_COMPARATOR_4_LIVE_DESC = new Comparator<ItemInfo>() {
		@Override
		public final int compare(ItemInfo a, ItemInfo b) {
			return orderByName(a, b, false);
		}
	};	
	
	public static final Comparator<AppWidgetProviderInfo> WIDGET_NAME_COMPARATOR = new Comparator<AppWidgetProviderInfo>(){
		public final int compare(AppWidgetProviderInfo a, AppWidgetProviderInfo b){
			return sCollator.compare(a.label.toString(), b.label.toString());
		}
	};
	
	/**
	 * Unlike orderByName this uses title and does not put folders first; a folder without a title
	 * compares by the localized default folder name, and items of other types compare with a null
	 * name.
	 */
	public static final Comparator<ItemInfo> APP_NAME_COMPARATOR = new Comparator<ItemInfo>() {
		@Override
		public final int compare(ItemInfo a, ItemInfo b) {

			Context context = (Context)Gdx.cntx.getApplicationContext();
			String nameA = null;
			String nameB = null;
			if(a instanceof ApplicationInfo2) {
				
				nameA = ((ApplicationInfo2)a).title.toString();
				
			} else if(a instanceof FolderInfo2) {
				
				if (((FolderInfo2)a).title != null) {
					nameA = ((FolderInfo2)a).title.toString();
				} else {
					nameA = context.getString(R.string.folder_default_name);
				}
			}

			if(b instanceof ApplicationInfo2) {
				
				nameB = ((ApplicationInfo2)b).title.toString();
				
			} else if(b instanceof FolderInfo2) {
				
				if (((FolderInfo2)b).title != null) {
					nameB = ((FolderInfo2)b).title.toString();
				} else {
					nameB = context.getString(R.string.folder_default_name);
				}
			}

			return sCollator.compare(nameA, nameB);
		}
	};
	
	/**
	 * 
	 * 按自定义应用列表进行排序
	 */
	public static final Comparator<ItemInfo> APP_SELF_COMPARATOR = new Comparator<ItemInfo>() {
		// Read once when this class initializes, so Gdx.cntx must already be set by then and later
		// changes to the saved order are not seen.
		String selfOrder = LauncherConfig.getSortSelf((Context)Gdx.cntx.getApplicationContext());
		@Override
		public final int compare(ItemInfo a, ItemInfo b) {
			// Items rank by the character offset of their flattened component name within the
			// saved string: with "a/.X,b/.Y" they get 0 and 5, a name not found gets -1 and sorts
			// ahead of listed ones, and non-app items stay at 0.
			int index1 = 0;
			int index2 = 0;
			if(a instanceof ApplicationInfo2) {
				index1 = selfOrder.indexOf(((ApplicationInfo2)a).getComponentName().flattenToString());
			}
			if(b instanceof ApplicationInfo2) {
				index2 = selfOrder.indexOf(((ApplicationInfo2)b).getComponentName().flattenToString());
			}
			if(index1 < index2){
				return -1;
			}else if(index1 > index2){
				return 1;
			}else{
				return 0;
			}
		}
		
		
	};

	private static int orderByName(ItemInfo a, ItemInfo b) {
		return orderByName(a, b, true);
	}
	
	/**
	 * Apps use versionName when it is non-empty after trimming and otherwise title; folders use
	 * folderTitle, falling back to title; other types compare as empty strings. A false asc
	 * negates the collator result.
	 */
	private static int orderByName(ItemInfo a, ItemInfo b, boolean asc) {

		int result = 0;

		if (a instanceof ApplicationInfo2 && b instanceof FolderInfo2) {
			return 1;
		}
		if (a instanceof FolderInfo2 && b instanceof ApplicationInfo2) {
			return -1;
		}

		String nameA = "";
		String nameB = "";
		if (a instanceof ApplicationInfo2) {

			nameA = ((ApplicationInfo2) a).versionName.toString().trim();
			if(TextUtils.isEmpty(nameA)) {
				nameA = ((ApplicationInfo2) a).title.toString().trim();
			}
		} else if (a instanceof FolderInfo2) {

			nameA = ((FolderInfo2) a).folderTitle.toString().trim();
			if(TextUtils.isEmpty(nameA)) {
				nameA = ((FolderInfo2) a).title.toString().trim();
			}
		}

		if (b instanceof ApplicationInfo2) {
			nameB = ((ApplicationInfo2) b).versionName.toString().trim();
			if(TextUtils.isEmpty(nameB)) {
				nameB = ((ApplicationInfo2) b).title.toString().trim();
			}
		} else if (b instanceof FolderInfo2) {
			nameB = ((FolderInfo2) b).folderTitle.toString().trim();
			if(TextUtils.isEmpty(nameB)) {
				nameB = ((FolderInfo2) b).title.toString().trim();
			}
		}

		result = asc ? sCollator.compare(nameA, nameB) : sCollator.compare(nameA, nameB) * -1;

		return result;
	}

	/**
	 * Moves the component to the front of the stored list, dropping its earlier entry: stored
	 * "b,a,c" with "a" becomes "b,c" after removal and then "a,b,c". A null or empty flattened
	 * name changes nothing.
	 */
	public static void setRecentAppsByComponentName(Context context,ComponentName componentName){
		if(componentName != null){
			String info = componentName.flattenToString();
			if(!"".equals(info)){
				String infos = LauncherConfig.getRecentAppsClick(context);
				if("".equals(infos)){
					LauncherConfig.setRecentAppsClick(context, info);
				}else{
					// The trailing comma lets the last entry match the same "name," pattern as the
					// others; it is trimmed off again after removal, and removing the only entry
					// leaves an empty string.
					String withComma = infos +",";
					if(withComma.contains(info+",")){
						infos = withComma.replace(info+",", "");
						if(!"".equals(infos)){
							infos = infos.substring(0, infos.length()-1);
						}
					}
					infos = info + ("".equals(infos)?"":","+infos);
					LauncherConfig.setRecentAppsClick(context, infos);
				}
			}
		}
	}
}
