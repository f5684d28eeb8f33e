/*
 * Keeps the list of launchable activities as ApplicationInfo2 items and records changes in three
 * delta lists: added, removed and updated. addPackage, removePackage and updatePackage each work
 * on one package, querying the PackageManager for its MAIN/LAUNCHER activities and bringing items
 * in line with the result. Items that are dropped also lose their icon cache entry, and items that
 * are kept get their cache data refreshed. Items are matched by component, and addItem skips any
 * component already present. The delta lists only grow until clear() empties them together with
 * items.
 */
package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

class AppsModel {

	/**
	 * 42 is only the initial capacity, not a limit.
	 */
	public ArrayList<ApplicationInfo2> items = new ArrayList<ApplicationInfo2>(DEFAULT_APPLICATIONS_NUMBER);
	public ArrayList<ApplicationInfo2> addedItems = new ArrayList<ApplicationInfo2>(0);
	public ArrayList<ApplicationInfo2> removedItems = new ArrayList<ApplicationInfo2>(0);
	public ArrayList<ApplicationInfo2> updatedItems = new ArrayList<ApplicationInfo2>(0);

	private IconCache iconCache;

    private static final int DEFAULT_APPLICATIONS_NUMBER = 42;

	public AppsModel(IconCache iconCache) {
		this.iconCache = iconCache;
	}

	/**
	 * A component already in items is ignored entirely, so it is added to neither items nor
	 * addedItems.
	 */
	public void addItem(ApplicationInfo2 info) {
		if (!containsComponent(items, info.getComponentName())) {
		    items.add(info);
            addedItems.add(info);
		}
	}

    public void clear() {
        items.clear();
        addedItems.clear();
        removedItems.clear();
        updatedItems.clear();
    }

    public int size() {
		return items.size();
	}

	/**
	 * Each resolved activity is built with icon loading on; any already present are then dropped
	 * by addItem.
	 */
	public void addPackage(Context context, String packageName) {
		final List<ResolveInfo> matches = queryLauncherActivities(context, packageName);
		if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
                addItem(new ApplicationInfo2(context, context.getPackageManager(), info, iconCache));
            }
        }
	}

	public void removePackage(String packageName) {
	    final List<ApplicationInfo2> data = items;
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            final ApplicationInfo2 info = data.get(i);
            // Expects every item to have an intent with a component; a null at either step would
            // throw here.
            final ComponentName component = info.intent.getComponent();
            if (packageName.equals(component.getPackageName())) {
                removedItems.add(info);
                data.remove(i);
                // Remove the cached icon
                iconCache.removeEntry(component);
            }
        }
	}

	public void updatePackage(Context context, String packageName) {
		final List<ResolveInfo> matches = queryLauncherActivities(context, packageName);

		// A non-empty query is reconciled entry by entry; an empty one means the package has no
		// launcher activities left, so all of its items go.
		if (matches.size() > 0) {
			// Find disabled/removed activities and remove them from data and add
			// them
			// to the removed list
			for (int i = items.size() - 1; i >= 0; i--) {
				final ApplicationInfo2 applicationInfo = items.get(i);
				final ComponentName component = applicationInfo.intent.getComponent();
				if (packageName.equals(component.getPackageName())) {
					// Only the class name is compared, because the query was limited to
					// packageName.
					if (!containsActivity(matches, component)) {
						removedItems.add(applicationInfo);
						// Remove the cached icon
						iconCache.removeEntry(component);
						items.remove(i);
					}
				}
			}

			final int count = matches.size();
			for (int i = 0; i < count; i++) {
				final ResolveInfo info = matches.get(i);

				// An activity already listed keeps its existing object and is refreshed in place,
				// instead of being replaced by a new ApplicationInfo2.
				ApplicationInfo2 applicationInfo = findItem(
						info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name);
				
				if (applicationInfo == null) {
					addItem(new ApplicationInfo2(context, context.getPackageManager(), info, iconCache));
				} else {
					// The cache is told that the component changed, and then updateAppInfo
					// refreshes the existing item from the new ResolveInfo.
					iconCache.onComponentUpdated(applicationInfo.getComponentName());
					iconCache.updateAppInfo(applicationInfo, info);
					updatedItems.add(applicationInfo);
				}
			}
		} else {
			
			// Remove all data for this package.
			for (int i = items.size() - 1; i >= 0; i--) {
				final ApplicationInfo2 applicationInfo = items.get(i);
				final ComponentName component = applicationInfo.intent.getComponent();
				if (packageName.equals(component.getPackageName())) {
					removedItems.add(applicationInfo);
					// Remove the cached icon
					iconCache.removeEntry(component);
					items.remove(i);
				}
			}
		}
	}

	private static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {

		final PackageManager packageManager = context.getPackageManager();

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);

		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

		// A null from the query becomes an empty list, so callers can call size() without a null
		// check.
		return apps == null ? new ArrayList<ResolveInfo>() : apps;

	}

	private static boolean containsActivity(List<ResolveInfo> apps, ComponentName component) {

		final String className = component.getClassName();
		for (ResolveInfo info : apps) {
			final ActivityInfo activityInfo = info.activityInfo;
			if (activityInfo.name.equals(className)) 
				return true;
		}
		return false;

	}

	/**
	 * Linear scan by component equality; each addItem costs one pass over items.
	 */
	private static boolean containsComponent(ArrayList<ApplicationInfo2> apps,
			ComponentName component) {
		final int count = apps.size();
        for (int i = 0; i < count; i++) {
            ApplicationInfo2 info = apps.get(i);
            if (info.getComponentName().equals(component)) {
                return true;
            }
        }
        return false;
	}

	/**
	 * Returns the first item whose component matches both the package and the class name, or null.
	 */
	private ApplicationInfo2 findItem(String packageName, String className) {
		for (ApplicationInfo2 info : items) {
			final ComponentName component = info.intent.getComponent();
			if (packageName.equals(component.getPackageName())) {
				if (className.equals(component.getClassName())) 
					return info;
			}
		}
		return null;
	}
}
