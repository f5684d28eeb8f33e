/*
 * Static registry that routes theme-change and icon-theme-change notifications through
 * UINotificationCenter. Observers are deduplicated by hashCode. Theme observers share keys two per
 * group, built from their registration index; icon observers each get a key built from their
 * hashCode. notifyThemeChange posts every theme group key, one task at a time, through Gdx.cntx,
 * then walks the icon list the same way. canApplyTheme stays false until that chain finishes.
 * mLock guards registration changes and the icon-list reads during the chain.
 */
package com.milarix.engine.framework.resources.theme;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

import java.util.ArrayList;

public class EFThemeNotification
{
	private static final String KEY_THEME_CHANGE = "theme_change";

	private static final String KEY_ICON_THEME_CHANGE = "icon_theme_change";

	private static int sThemeCount = 0;

	private static int sIconThemeCount = 0;

	/**
	 * This flag is cleared when a notification chain starts. It is set again when the chain ends,
	 * or at once if there is no Gdx.cntx to run it on.
	 */
	private static boolean canApplyTheme = true;

	/**
	 * Each hash list runs parallel to the object list below it. The hash list decides duplicates
	 * and keys; the object list is what reset() walks.
	 */
	private static ArrayList<Integer> sIconThemeTargets = new ArrayList<Integer>();

	private static ArrayList<Object> sIconThemeTargetObjects = new ArrayList<Object>();

	private static ArrayList<Integer> sThemeTargets = new ArrayList<Integer>();

	private static ArrayList<Object> sThemeTargetObjects = new ArrayList<Object>();

	/** 每对列表之间的注册间隔 **/
	private static final int UNIT_REGISTER = 2;

	private static Object mLock = new Object();

	public static void registerThemeChange(Object observer, UINotificationListener handler, Object tar)
	{
		synchronized (mLock)
		{
			Integer code = observer.hashCode();
			if (!sThemeTargets.contains(code))
			{
				sThemeTargets.add(code);
				sThemeTargetObjects.add(observer);
				// sThemeCount/UNIT_REGISTER picks the group. For example, registrations 0 and 1
				// share "theme_change0" and registration 2 gets "theme_change1". The count is
				// never decremented, so the group numbers keep growing.
				UINotificationCenter.getInstance().addObserver(observer, handler, KEY_THEME_CHANGE + sThemeCount/UNIT_REGISTER, tar);
				sThemeCount++;
			}
		}
	}

	public static void registerIconThemeChange(Object observer, UINotificationListener handler, Object tar)
	{
		synchronized (mLock)
		{
			Integer code = observer.hashCode();
			if (!sIconThemeTargets.contains(code))
			{
				sIconThemeTargets.add(code);
				sIconThemeTargetObjects.add(observer);
				// Two icon observers with different hashCodes never share a key. For example, a
				// hashCode of 42 gives "icon_theme_change42".
				UINotificationCenter.getInstance().addObserver(observer, handler, KEY_ICON_THEME_CHANGE + code,
						tar);
				sIconThemeCount++;
			}
		}
	}

	public static void unRegisterThemeChange(Object observer)
	{
		synchronized (mLock)
		{
			int code = sThemeTargets.indexOf(observer.hashCode());
			if (code > -1)
			{
				// Halving the registration index rebuilds the original key. For example, index 3
				// maps to "theme_change1".
				UINotificationCenter.getInstance().removeObserver(observer, KEY_THEME_CHANGE + code/UNIT_REGISTER);
				// Keep the slot, so later indexes, and therefore their keys, do not shift.
				sThemeTargets.set(code, null);
				sThemeTargetObjects.remove(observer);
			}
		}
	}

	public static void unRegisterIconThemeChange(Object observer)
	{
		synchronized (mLock)
		{
			Integer code = observer.hashCode();
			if (sIconThemeTargets.contains(code))
			{
				UINotificationCenter.getInstance().removeObserver(observer, KEY_ICON_THEME_CHANGE + code);
				// code is an Integer, so this calls remove(Object) and drops the matching value,
				// not the element at that index.
				sIconThemeTargets.remove(code);
				sIconThemeTargetObjects.remove(observer);
				sIconThemeCount--;
			}
		}
	}

	public static void notifyThemeChange()
	{
		canApplyTheme = false;
		// leng is the highest group index. For example, an sThemeCount of 5 gives (5-1)/2 = 2.
		final int leng = (sThemeCount-1)/UNIT_REGISTER;
		executeThemeNotifyQueue(0, leng + 1);
	}
	
	public static boolean canApplyTheme()
	{
		return canApplyTheme;
	}

	private static void executeThemeNotifyQueue(final int index, final int size)
	{
		if (Gdx.cntx != null)
		{
			// Each step posts one key and then schedules the next step from inside its own task.
			// Keys therefore go out one per task, in increasing index order, before the icon queue
			// starts.
			Gdx.cntx.runOnGLThreadSafely(new Runnable()
			{
				@Override
				public void run()
				{
					UINotificationCenter.getInstance().postNotification(KEY_THEME_CHANGE + index, true);
					if (index + 1 <= size)
					{
						executeThemeNotifyQueue(index + 1, size);
					} else if (sIconThemeTargets.size() > 0){
						// The live list is passed, not a copy, so registrations made or removed
						// between tasks affect the rest of the chain.
						executeIconThemeNotifyQueue(0, sIconThemeTargets);
					} else
					{
						canApplyTheme = true;
					}
				}
			});
		} else
		{
			canApplyTheme = true;
		}
	}

	private static void executeIconThemeNotifyQueue(final int index, final ArrayList<Integer> iconThemeTarget)
	{
		if (Gdx.cntx != null)
		{
			Gdx.cntx.runOnGLThreadSafely(new Runnable()
			{
				@Override
				public void run()
				{
					Integer target = null;
					boolean hasNext;
					synchronized (mLock)
					{
						// The list may have shrunk since the previous task, so the index is
						// checked before get. When target is null, nothing is posted.
						if (index < iconThemeTarget.size())
						{
							target = iconThemeTarget.get(index);
						}
						hasNext = index + 1 <= iconThemeTarget.size() - 1;
					}
					if (target != null)
					{
						UINotificationCenter.getInstance().postNotification(KEY_ICON_THEME_CHANGE + target,
								true);
					}
					if (hasNext)
					{
						executeIconThemeNotifyQueue(index + 1, iconThemeTarget);
					} else
					{
						canApplyTheme = true;
					}
				}
			});
		} else
		{
			canApplyTheme = true;
		}
	}

	public static void reset()
	{
		synchronized (mLock)
		{
			// Only the icon registrations are cleared; theme registrations and their counter
			// remain. unRegisterIconThemeChange takes mLock again, which is allowed because Java
			// monitors are reentrant.
			while (sIconThemeTargetObjects.size() > 0)
			{
				unRegisterIconThemeChange(sIconThemeTargetObjects.get(0));
			}
		}
		canApplyTheme = true;
	}
}
