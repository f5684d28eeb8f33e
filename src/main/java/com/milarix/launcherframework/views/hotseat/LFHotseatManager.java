/*
 * Resolves launch intents for a launcher's fixed hotseat slots: dialer, contacts, SMS, browser,
 * settings, camera, calendar and gallery. setupHotseatManager builds a single instance, which
 * reads per-slot candidate lists and the hotseat icon array from string-array resources through
 * EFResourceManager, and getInstance hands it out until disposeHotseatManager clears it. A caller
 * passes either a slot constant or an Intent plus a slot. A slot constant dispatches to a per-slot
 * method that walks that slot's configured candidates in order. An Intent plus a slot has the
 * installed activities answering that intent filtered by class-name keywords. Each lookup returns
 * null when nothing usable is found.
 */
package com.milarix.launcherframework.views.hotseat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;

import java.util.ArrayList;
import java.util.List;

public class LFHotseatManager {

	/**
	 * Slot identifiers accepted by the overloads taking an int; values outside 0..7 reach the
	 * default branch and yield null.
	 */
	public static final int ICON_DIALER = 0;
	public static final int ICON_CONTACT = 1;
	public static final int ICON_SMS = 2;
	public static final int ICON_BROWSER = 3;
	public static final int ICON_SETTINGS = 4;
	public static final int ICON_CAMERA = 5;
	public static final int ICON_CALENDAR = 6;
	public static final int ICON_GALLERY = 7;

	/**
	 * Per-slot candidates loaded once in create, in resource order. Dialer, SMS, browser and
	 * contacts entries are parsed as flattened component strings; settings and calendar entries
	 * are used as plain package names.
	 */
	private ArrayList<String> mDialerList = new ArrayList<String>();
	private ArrayList<String> mSmsList = new ArrayList<String>();
	private ArrayList<String> mBrowserList = new ArrayList<String>();
	private ArrayList<String> mContactsList = new ArrayList<String>();
	private ArrayList<String> mSettingsList = new ArrayList<String>();
	private ArrayList<String> mCalendarList = new ArrayList<String>();

	/**
	 * Raw contents of the lf_hotseats array, returned unchanged by queryHotseatIcons.
	 */
	private String[] mHotseatIcons;

	/**
	 * Current singleton; null before setupHotseatManager runs and after disposeHotseatManager.
	 */
	private static LFHotseatManager sInstance = null;

	private LFHotseatManager(Context activity) {
		create(activity);
	}

	/**
	 * Replaces any existing instance: the old one is disposed first, so a holder of the previous
	 * reference sees its lists become null, then a new instance re-reads every resource array.
	 */
	public static void setupHotseatManager(Context activity) {
		if (sInstance != null) {
			sInstance.dispose();
		}

		sInstance = new LFHotseatManager(activity);
	}

	public static void disposeHotseatManager() {
		if (sInstance != null) {
			sInstance.dispose();
		}

		sInstance = null;
	}

	/**
	 * Returns null until setupHotseatManager has run, and again after disposeHotseatManager.
	 */
	public synchronized static LFHotseatManager getInstance() {
		return sInstance;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes alter the candidates
	 * queryDialerComponentName later walks.
	 */
	public ArrayList<String> getCallLogList() {
		return mDialerList;
	}

	public ArrayList<String> getSMSList() {
		return mSmsList;
	}

	public ArrayList<String> getBrowserList() {
		return mBrowserList;
	}

	/**
	 * Dispatches a slot constant to its per-slot resolver. The camera and gallery resolvers return
	 * null unconditionally, so in this class those two slots resolve only through the Intent-based
	 * overload.
	 */
	public Intent queryComponentName(PackageManager packageManager,
			int hotseatType) {
		Intent intent = null;

		switch (hotseatType) {

		case ICON_DIALER:
			intent = queryDialerComponentName(packageManager);
			break;

		case ICON_CONTACT:
			intent = queryContactComponentName(packageManager);
			break;

		case ICON_SMS:
			intent = querySMSComponentName(packageManager);
			break;

		case ICON_BROWSER:
			intent = queryBrowserComponentName(packageManager);
			break;

		case ICON_SETTINGS:
			intent = querySettingsComponentName(packageManager);
			break;

		case ICON_CAMERA:
			intent = queryCameraComponentName(packageManager);
			break;

		case ICON_CALENDAR:
			intent = queryCalendarComponentName(packageManager);
			break;

		case ICON_GALLERY:
			intent = queryGalleryComponentName(packageManager);
			break;

		default:
			break;
		}

		return intent;
	}

	/**
	 * Availability check: hands back the caller's own intent unchanged if at least one activity
	 * resolves it, otherwise null; no component is pinned.
	 */
	public Intent queryComponentName(PackageManager packageManager, Intent intent) {
	    List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 1);
	    if (resolveList.size() > 0) {
	        return intent;
	    } else {
	        return null;
	    }
	}

	/**
	 * Each activity that resolves the intent contributes its package, and the private helper picks
	 * that package's launcher activity by keyword. The first package that yields one wins, so
	 * resolve order decides between several apps.
	 */
	public Intent queryComponentName(PackageManager packageManager, Intent intent, int hotseatType) {

	    List<ResolveInfo> resolveList = packageManager.queryIntentActivities(
	            intent, 1);
	    // Only for the gallery slot, an empty result is retried with a GET_CONTENT picker for
	    // openable images, so any app that can supply images becomes a candidate.
	    if (resolveList.size() == 0 && hotseatType == LFHotseatManager.ICON_GALLERY) {
	        intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.setType("image/*");
	        resolveList = packageManager.queryIntentActivities(
        		intent, 1);
	    }
	    
		if (resolveList.size() > 0) {

			// A package with several matching activities appears several times; when the helper
			// returned null for it, each repeat returns null again.
			for (ResolveInfo ri : resolveList) {

				Intent launchIntent = null;
				switch (hotseatType) {

				// Keywords matter only when a package has more than one launcher activity.
				// Matching is a case-sensitive substring test, which is why both spellings such as
				// "Chrome" and "chrome" are listed.
				case ICON_DIALER:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Dialtact", "Dialer" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_CONTACT:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"People", "Contact", "phonebook" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_SMS:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Conversation", "Mms", "Messag" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_BROWSER:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Browser", "chrome", "Chrome" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_SETTINGS:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									".Setting", ".MIUISetting" });
					if (launchIntent != null) {
						return launchIntent;
					}

					break;

				case ICON_CAMERA:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Camera", "OneShot", "Oneshot", "camera" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_CALENDAR:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Calendar", "calendar" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				case ICON_GALLERY:
					launchIntent = queryComponentName(packageManager,
							ri.activityInfo.packageName, new String[] {
									"Gallery", "Album", "Photo", "ConversationListActivity" });
					if (launchIntent != null) {
						return launchIntent;
					}
					break;

				default:
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Pins the launcher activity of pkgName that fits the keys. With exactly one launcher activity
	 * it is chosen without checking keys. With several, activities are scanned in resolve order
	 * and each is tested against every key, so the first activity matching any key wins. Example:
	 * com.a.Main and com.a.DialerActivity with keys {"Dialtact","Dialer"} pick
	 * com.a.DialerActivity. The returned intent keeps its package as well as the component.
	 */
	private Intent queryComponentName(PackageManager packageManager,
			String pkgName, String[] keys) {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pkgName);

		List<ResolveInfo> resolveList = packageManager.queryIntentActivities(
				intent, 1);
		if (resolveList.size() == 1) {

			String className = resolveList.get(0).activityInfo.name;
			intent.setComponent(new ComponentName(pkgName, className));
		} else if (resolveList.size() > 0) {

			for (ResolveInfo ri : resolveList) {
				String className = ri.activityInfo.name;

				for (String key : keys) {
					if (className.contains(key)) {
						intent.setComponent(new ComponentName(pkgName,
								className));
						return intent;
					}
				}
			}

			// Several launcher activities exist, but none has a class name containing a key.
			intent = null;
		} else {
			intent = null;
		}

		return intent;
	}

	/**
	 * Walks mDialerList in order and returns the first usable entry. One intent object is reused
	 * across iterations, so component and package are reset at the top of each pass. The returned
	 * intent is that shared object with its package cleared and only the component set.
	 */
	public Intent queryDialerComponentName(PackageManager packageManager) {

		Intent intent = null;
		Intent result = null;

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName componentName = null;
		List<ResolveInfo> resolveList = null;

		for (String name : mDialerList) {

			componentName = unflattenFromComponentString(name);

			intent.setComponent(null);
			intent.setPackage(componentName.getPackageName());

			resolveList = packageManager.queryIntentActivities(intent, 1);

			// A package with a single launcher activity uses that activity, even if its class
			// differs from the configured one, provided it is enabled and exported.
			if (resolveList.size() == 1) {
				if (resolveList.get(0).activityInfo.enabled
						&& resolveList.get(0).activityInfo.exported) {
					intent.setPackage(null);
					intent.setComponent(new ComponentName(componentName
							.getPackageName(), resolveList.get(0).activityInfo.name));
				} else {
					continue;
				}
			} else if (resolveList.size() > 1) {

				// With several launcher activities the configured class itself is pinned and
				// resolved again. A class that doesn't resolve, or is disabled or unexported,
				// moves the walk to the next entry.
				intent.setComponent(componentName);
				resolveList = packageManager.queryIntentActivities(intent, 1);

				if (resolveList.size() > 0) {

					if (resolveList.get(0).activityInfo.enabled
							&& resolveList.get(0).activityInfo.exported) {

						// Clearing the package leaves the configured component as the sole target.
						intent.setPackage(null);
					} else {
						continue;
					}

				} else {

					continue;
				}
			} else {
				// The package has no launcher activity, so the next configured entry is tried.
				continue;
			}

			// Reached only after an accepted entry; the break keeps the highest-priority match.
			result = intent;
			break;
		}

		return result;
	}

	/**
	 * Same candidate walk as queryDialerComponentName, over mContactsList.
	 */
	public Intent queryContactComponentName(PackageManager packageManager) {

		Intent intent = null;
		Intent result = null;

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName componentName = null;
		List<ResolveInfo> resolveList = null;

		for (String name : mContactsList) {

			componentName = unflattenFromComponentString(name);

			intent.setComponent(null);
			intent.setPackage(componentName.getPackageName());

			resolveList = packageManager.queryIntentActivities(intent, 1);

			if (resolveList.size() == 1) {
				if (resolveList.get(0).activityInfo.enabled
						&& resolveList.get(0).activityInfo.exported) {
					intent.setPackage(null);
					intent.setComponent(new ComponentName(componentName
							.getPackageName(), resolveList.get(0).activityInfo.name));
				} else {
					continue;
				}
			} else if (resolveList.size() > 1) {

				intent.setComponent(componentName);
				resolveList = packageManager.queryIntentActivities(intent, 1);

				if (resolveList.size() > 0) {

					if (resolveList.get(0).activityInfo.enabled
							&& resolveList.get(0).activityInfo.exported) {

						intent.setPackage(null);
					} else {
						continue;
					}

				} else {

					continue;
				}
			} else {
				continue;
			}

			result = intent;
			break;
		}

		return result;
	}

	/**
	 * Same candidate walk as queryDialerComponentName, over mSmsList.
	 */
	public Intent querySMSComponentName(PackageManager packageManager) {

		Intent intent = null;
		Intent result = null;

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName componentName = null;
		List<ResolveInfo> resolveList = null;

		for (String name : mSmsList) {

			componentName = unflattenFromComponentString(name);

			intent.setComponent(null);
			intent.setPackage(componentName.getPackageName());

			resolveList = packageManager.queryIntentActivities(intent, 1);

			if (resolveList.size() == 1) {
				if (resolveList.get(0).activityInfo.enabled
						&& resolveList.get(0).activityInfo.exported) {
					intent.setPackage(null);
					intent.setComponent(new ComponentName(componentName
							.getPackageName(), resolveList.get(0).activityInfo.name));
				} else {
					continue;
				}
			} else if (resolveList.size() > 1) {

				intent.setComponent(componentName);
				resolveList = packageManager.queryIntentActivities(intent, 1);

				if (resolveList.size() > 0) {

					if (resolveList.get(0).activityInfo.enabled
							&& resolveList.get(0).activityInfo.exported) {

						intent.setPackage(null);
					} else {
						continue;
					}

				} else {

					continue;
				}
			} else {
				continue;
			}

			result = intent;
			break;
		}

		return result;
	}

	/**
	 * Same candidate walk as queryDialerComponentName, over mBrowserList.
	 */
	public Intent queryBrowserComponentName(PackageManager packageManager) {

		Intent intent = null;
		Intent result = null;

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName componentName = null;
		List<ResolveInfo> resolveList = null;

		for (String name : mBrowserList) {

			componentName = unflattenFromComponentString(name);

			intent.setComponent(null);
			intent.setPackage(componentName.getPackageName());

			resolveList = packageManager.queryIntentActivities(intent, 1);

			if (resolveList.size() == 1) {
				if (resolveList.get(0).activityInfo.enabled
						&& resolveList.get(0).activityInfo.exported) {
					intent.setPackage(null);
					intent.setComponent(new ComponentName(componentName
							.getPackageName(), resolveList.get(0).activityInfo.name));
				} else {
					continue;
				}

			} else if (resolveList.size() > 1) {

				intent.setComponent(componentName);
				resolveList = packageManager.queryIntentActivities(intent, 1);

				if (resolveList.size() > 0) {

					if (resolveList.get(0).activityInfo.enabled
							&& resolveList.get(0).activityInfo.exported) {

						intent.setPackage(null);
					} else {
						continue;
					}

				} else {

					continue;
				}
			} else {
				continue;
			}

			result = intent;
			break;
		}

		return result;
	}

	/**
	 * Entries are package names. The first one with a launch intent wins, and null entries are
	 * skipped.
	 */
	public Intent querySettingsComponentName(PackageManager packageManager) {

		Intent intent = null;

		for (String name : mSettingsList) {
			if (name == null) {
				continue;
			}

			intent = packageManager.getLaunchIntentForPackage(name);
			if (intent != null) {
				return intent;
			}
		}

		return null;
	}

	/**
	 * Returns null unconditionally, so dispatching ICON_CAMERA by slot constant never yields an
	 * intent.
	 */
	public Intent queryCameraComponentName(PackageManager packageManager) {
		return null;
	}

	/**
	 * Same walk as querySettingsComponentName, over mCalendarList.
	 */
	public Intent queryCalendarComponentName(PackageManager packageManager) {

		Intent intent = null;

		for (String name : mCalendarList) {

			if (name == null) {
				continue;
			}

			intent = packageManager.getLaunchIntentForPackage(name);
			if (intent != null) {
				return intent;
			}
		}

		return null;
	}

	/**
	 * Returns null unconditionally, so dispatching ICON_GALLERY by slot constant never yields an
	 * intent.
	 */
	public Intent queryGalleryComponentName(PackageManager packageManager) {
		return null;
	}

	/**
	 * Returns the stored array itself, not a copy; null after dispose.
	 */
	public String[] queryHotseatIcons() {
		return mHotseatIcons;
	}

	/**
	 * Copies each per-slot string array into its list in resource order, and that order becomes
	 * the priority order the resolvers walk. The icon array is kept directly.
	 */
	private void create(Context activity) {

		EFResourceManager resourceManager = EFResourceManager.getInstance();

		String[] callLogArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_dialer_icon_config);
		int size = callLogArray.length;
		for (int i = 0; i < size; ++i) {

			String string = callLogArray[i];
			mDialerList.add(string);
		}

		String[] contactsArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_contacts_icon_config);
		size = contactsArray.length;
		for (int i = 0; i < size; ++i) {

			String string = contactsArray[i];
			mContactsList.add(string);
		}

		String[] smsArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_sms_icon_config);
		size = smsArray.length;
		for (int i = 0; i < size; ++i) {

			String string = smsArray[i];
			mSmsList.add(string);
		}

		String[] browserArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_browser_icon_config);
		size = browserArray.length;
		for (int i = 0; i < size; ++i) {

			String string = browserArray[i];
			mBrowserList.add(string);
		}

		String[] settingsArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_settings_icon_config);
		size = settingsArray.length;
		for (int i = 0; i < size; ++i) {

			String string = settingsArray[i];
			mSettingsList.add(string);
		}

		String[] calendarArray = resourceManager.getStringArray(activity,
				R.array.lf_hotseat_calendar_icon_config);
		size = calendarArray.length;
		for (int i = 0; i < size; ++i) {

			String string = calendarArray[i];
			mCalendarList.add(string);
		}

		mHotseatIcons = resourceManager.getStringArray(activity,
				R.array.lf_hotseats);
	}

	/**
	 * Drops every list and the icon array. Both setupHotseatManager and disposeHotseatManager call
	 * this before replacing the singleton reference.
	 */
	private void dispose() {
		mHotseatIcons = null;
		mDialerList = null;
		mContactsList = null;
		mSmsList = null;
		mBrowserList = null;
		mSettingsList = null;
		mCalendarList = null;
	}

	// Parses a string of the form "ComponentInfo{package/class}"; returns null if malformed.
	private ComponentName unflattenFromComponentString(String str) {
		String pkg;
		String cls;
		// Index 14 skips the length of the "ComponentInfo{" prefix, and the final character
		// dropped from cls is the closing brace. The length check requires at least one character
		// between the slash and the last character. Example: "ComponentInfo{com.a/.Main}" gives
		// pkg "com.a" and cls ".Main".
		final int sep = str.indexOf('/');
		if (sep < 0 || (sep + 2) >= str.length()) {
			return null;
		}
		pkg = str.substring(14, sep);
		cls = str.substring(sep + 1, str.length() - 1);
		// A class starting with a dot is relative to the package, so ".Main" under "com.a" becomes
		// "com.a.Main".
		if (cls.length() > 0 && cls.charAt(0) == '.') {
			cls = pkg + cls;
		}
		return new ComponentName(pkg, cls);
	}
}
