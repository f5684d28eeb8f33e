package com.milarix.launcher.views.folder.holder;

import android.content.Context;

import com.android.launcher.sdk10.FolderInfo2;
import com.badlogic.gdx.Gdx;
import com.milarix.launcher.views.iconsign.folder.FolderUnreadSignIcon;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.folder.IFolderIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Caches the icon view for each folder, plus a list of folders kept out of the title indicator.
 * Every instance method locks on this instance, so the map and the list are changed one call at a
 * time.
 */
public class FolderCacheManager{
	
	/**
	 * Set to true by addFolder and removeFolder. This class never sets it back to false, and
	 * clearFolders leaves it untouched.
	 */
	public static boolean folderChanged = false;
	/**
	 * Read by showDesktopFolders. MIWorkspace sets it once a folder icon was dropped or app types
	 * were received.
	 */
	public static boolean desktopFolderShown = false;
	
	private android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folderIconMap;
	
	private ArrayList<FolderInfo2> hiddenFolderInfos;
	
	private static FolderCacheManager sInstance;
	
	public FolderCacheManager(){
		folderIconMap = new android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon>(1);
		hiddenFolderInfos = new ArrayList<FolderInfo2>();
	}
	
	
	/**
	 * Creates the instance on first use. Locking on the class means concurrent first calls still
	 * get one shared instance.
	 */
	public synchronized static FolderCacheManager getInstance(){
		if(sInstance == null){
			sInstance = new FolderCacheManager();
		}
		return sInstance;
	}
	
	public synchronized void  removeFolder(FolderInfo2 folderInfo2) {
		folderIconMap.remove(folderInfo2);
		FolderCacheManager.folderChanged = true;
	}

	public synchronized void addFolder(FolderInfo2 folderInfo2, IFolderIcon folderIcon) {
		folderIconMap.put(folderInfo2, folderIcon);
		FolderCacheManager.folderChanged = true;
	}
	
	public synchronized void clearFolders(){
		folderIconMap.clear();
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by the caller change the cache.
	 */
	public synchronized android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> getFolderIconMap() {
		return folderIconMap;
	}
	
	/**
	 * Returns a new list of the cached folders in ascending score order. When the map is empty the
	 * list is empty, never null.
	 */
	public synchronized ArrayList<FolderInfo2> getSortedFolderInfos(){
		ArrayList<FolderInfo2> infos = new ArrayList<FolderInfo2>();;
		if(folderIconMap != null && folderIconMap.size() > 0){
			Iterator<FolderInfo2> iterator = folderIconMap.keySet().iterator();
			while(iterator.hasNext()){
				FolderInfo2 folderInfo2 = iterator.next();
				infos.add(folderInfo2);
			}
			Collections.sort(infos, new Comparator<FolderInfo2>() {

				@Override
				public int compare(FolderInfo2 lhs, FolderInfo2 rhs) {
					// Score is screen * 20 + (4 - cellY) * 4 + cellX. For screen 1, cellY 0, cellX
					// 2 that is 20 + 16 + 2 = 38. For screen 0, cellY 3, cellX 1 it is 0 + 4 + 1 =
					// 5. Within a screen, a larger cellY gives a lower score and sorts first.
					int lScore = (lhs.screen * 4 * 5 + ((4 - lhs.cellY) * 4 + lhs.cellX));
					int rScore = (rhs.screen * 4 * 5 + ((4 - rhs.cellY) * 4 + rhs.cellX));
					return rScore > lScore ? -1 : 1; // 从小排到大
				}
			});
		}
		return infos;
	}

	/**
	 * Records a folder that is kept out of the folder title indicator, unless it is already recorded.
	 */
	public synchronized void addHiddenFolder(FolderInfo2 folderInfo2){
		if(hiddenFolderInfos.size() > 0){
			if(!hiddenFolderInfos.contains(folderInfo2)){
				hiddenFolderInfos.add(folderInfo2);
			}
		}else{
			hiddenFolderInfos.add(folderInfo2);
		}
	
	}
	
	/**
	 * Returns null rather than an empty list when nothing is recorded. Otherwise it returns the
	 * live list itself.
	 */
	public synchronized ArrayList<FolderInfo2> getHiddenFolderInfos(){
		return hiddenFolderInfos.size() > 0 ? hiddenFolderInfos : null;
	}
	
	/**
	 * Returns a new map holding the cached folders that are not in the hidden list. As a side
	 * effect, every folder of type 100 or 0 is first added to the hidden list.
	 */
	public synchronized android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> getHideFolderList(){
	android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> mHideFolderList = new android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon>();
		Iterator<FolderInfo2> iterator = folderIconMap.keySet().iterator();
		while (iterator.hasNext()) {
			FolderInfo2 folderInfo = iterator.next();
			IFolderIcon folderIcon = folderIconMap.get(folderInfo);
			mHideFolderList.put(folderInfo, folderIcon);
		}

		// folders of type 100 and 0 are always treated as hidden
		Iterator<FolderInfo2> allfolder = mHideFolderList.keySet().iterator();
		while (allfolder.hasNext()) {
			FolderInfo2 info = allfolder.next();
			if (info.folderType == 100
					|| info.folderType == 0) {
				if (!hiddenFolderInfos.contains(info)) {
					hiddenFolderInfos.add(info);
				}
			}
		}

		// Removing a folder that is not in the copy leaves the copy unchanged.
		if(mHideFolderList.size() > 0){
			if (hiddenFolderInfos.size() > 0) {
				for (int i = 0; i < hiddenFolderInfos.size(); i++) {
					FolderInfo2 folderInfo = hiddenFolderInfos.get(i);
					mHideFolderList.remove(folderInfo);
				}
			}
		}
		return mHideFolderList;
	}
	
	/**
	 * Moves the "other" folder to the end of the hidden folder list.
	 */
	public synchronized void sortOtherFolderToEnd(){
		if(hiddenFolderInfos.size() > 0){
			FolderInfo2 otherFolderInfo = null; // other folder
			FolderInfo2 toolFolderInfo = null; // tool folder
			ArrayList<FolderInfo2> otherFolderInfos = new ArrayList<FolderInfo2>();

			for (int i = 0; i < hiddenFolderInfos.size(); i++) {
				FolderInfo2 folderInfo = hiddenFolderInfos.get(i);
				int tag = 0;
				if (folderInfo.folderType == 100 || folderInfo.folderType == 0) {
					otherFolderInfo = folderInfo;
					otherFolderInfos.add(folderInfo);
					tag = 1;
				}
				switch (tag) {
				case 1:
					if (hiddenFolderInfos.contains(folderInfo)) {
						hiddenFolderInfos.remove(i--);
					}
					break;
				case 2:
					if (hiddenFolderInfos.contains(folderInfo)) {
						hiddenFolderInfos.remove(i);
					}
					break;
				}
			}

			// Every type 100 or 0 folder found in the loop is added back, in order, on the end.
			if(otherFolderInfo != null){
				hiddenFolderInfos.addAll(otherFolderInfos);
			}
			
			// adjust the array
			if (hiddenFolderInfos.contains(otherFolderInfo) && hiddenFolderInfos.contains(toolFolderInfo)) {
				int otherFolderIndex = hiddenFolderInfos.indexOf(otherFolderInfo);
				int toolFolderIndex = hiddenFolderInfos.indexOf(toolFolderInfo);

				if (otherFolderIndex > toolFolderIndex) {
					hiddenFolderInfos.add(toolFolderIndex, otherFolderInfo);
					hiddenFolderInfos.add(otherFolderIndex, toolFolderInfo);
				}

			}
		}
	}
	
	
	
	
	/**
	 * Makes the desktop folder icons visible. On a cover installation, folders holding more than
	 * one item are also recorded as hidden and the workspace folder layout is refreshed.
	 * @param workspace the workspace whose folder layout is refreshed
	 */
	public synchronized void  showDesktopFolders(MIWorkspace workspace){
		FolderUnreadSignIcon folderIcon;
		Context context = null;
		if(Gdx.cntx != null){
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		if(context != null){
			boolean hasDeleteEmptyFolder = LauncherConfig.isFirstDeleteEmptyFolderDone(context);
			if(getInstance().isCoverInstallation() && !hasDeleteEmptyFolder && !desktopFolderShown && folderIconMap.size() > 0){
				Iterator<FolderInfo2> iterator = folderIconMap.keySet().iterator();
				while(iterator.hasNext()){
					FolderInfo2 folderInfo = iterator.next();
					// Only folders holding more than one item are recorded as hidden and made
					// visible here. Folders with zero or one item keep their current visibility.
					if(folderInfo.getContents().size() > 1){
						getInstance().addHiddenFolder(folderInfo);
						// The cast requires every cached icon to be a FolderUnreadSignIcon. Any other
						// IFolderIcon throws ClassCastException.
						folderIcon = (FolderUnreadSignIcon) folderIconMap.get(folderInfo);
						if(!folderIcon.isVisible()){
							folderIcon.setVisible(true);
						}
					}
				}

				// This runs after the loop, so the flag is recorded only once the qualifying
				// folders have been handled.
				LauncherConfig.markFirstDeleteEmptyFolder(context);
				System.out.println("---------------showDeskTopFolder-----------");
				workspace.refreshFolderPosLayout();
			}else if(hasDeleteEmptyFolder && folderIconMap.size() > 0){
				Iterator<FolderInfo2> iterator = folderIconMap.keySet().iterator();
				while(iterator.hasNext()){
					FolderInfo2 folderInfo = iterator.next();
					folderIcon = (FolderUnreadSignIcon) folderIconMap.get(folderInfo);
					if(!folderIcon.isVisible()){
						folderIcon.setVisible(true);
					}
				}
			}
		}
	}
	
	
	/**
	 * Whether the launcher was installed over an existing desktop.
	 */
	public synchronized boolean isCoverInstallation(){
		Context context = null;
		if(Gdx.cntx != null){
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		
		if(context != null){
			boolean isRunWelcomeAction = LauncherConfig.isFirstRunShow(context);
			if(!isRunWelcomeAction && folderIconMap.size() == 10){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Empties the list held so far and starts a new one, so later hidden-folder calls still work.
	 */
	public synchronized void clearHiddenFolderInfos(){
		if(hiddenFolderInfos != null){
			hiddenFolderInfos.clear();
			hiddenFolderInfos = new ArrayList<FolderInfo2>();
		}
	}
}
