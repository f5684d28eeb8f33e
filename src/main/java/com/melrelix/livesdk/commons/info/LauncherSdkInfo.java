/*
 * Replaces the default identity values, starts disabled, and builds the module set when init runs.
 * init creates each module and records in modules whether it should start at launch. It also
 * registers each module with the ModuleManager singleton, and getModules then hands out that map.
 * onUpgrade resets three preference flags. init must run first: before it, getModules returns an
 * empty map and addModule would fail on a null moduleManager.
 */
package com.melrelix.livesdk.commons.info;

import com.melrelix.livesdk.commons.moduleframework.BaseModule;
import com.melrelix.livesdk.commons.moduleframework.ModuleManager;
import com.melrelix.livesdk.commons.mydownloadmanager.MyDownloadManagerModule;
import com.melrelix.livesdk.commons.prefetch.PrefetchModule;
import com.melrelix.livesdk.modules.activation.ActiveModule;
import com.melrelix.livesdk.modules.app.AppModule;
import com.melrelix.livesdk.modules.apprate.AppRateModule;
import com.melrelix.livesdk.modules.apptype.AppTypeModule;
import com.melrelix.livesdk.modules.association.AssociationModule;
import com.melrelix.livesdk.modules.batterypush.BatteryPushModule;
import com.melrelix.livesdk.modules.browserbandge.BrowserBandgeModule;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderModule;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderPreference;
import com.melrelix.livesdk.modules.defaultlauncher.DefaultLauncherModule;
import com.melrelix.livesdk.modules.domainupdate.DomainModule;
import com.melrelix.livesdk.modules.feedback.FeedbackModule;
import com.melrelix.livesdk.modules.font.FontModule;
import com.melrelix.livesdk.modules.incrementupdate.IncrementUpdateModule;
import com.melrelix.livesdk.modules.installedrecommend.InstalledRecommendModule;
import com.melrelix.livesdk.modules.lqwidget.LqWidgetModule;
import com.melrelix.livesdk.modules.points.PointModule;
import com.melrelix.livesdk.modules.push.PushModule;
import com.melrelix.livesdk.modules.regularupdate.RegularUpdateModule;
import com.melrelix.livesdk.modules.stat.StatModule;
import com.melrelix.livesdk.modules.storeassociation.StoreAssociationModule;
import com.melrelix.livesdk.modules.storeentry.StoreEntryModule;
import com.melrelix.livesdk.modules.storeentry.StoreEntryPreference;
import com.melrelix.livesdk.modules.theme.ThemeModule;
import com.melrelix.livesdk.modules.tryluck.TryLuckModule;
import com.melrelix.livesdk.modules.tryluck.TryLuckPreference;
import com.melrelix.livesdk.modules.wallpaper.WallpaperModule;
import com.melrelix.livesdk.modules.weather.WeatherModule;

import java.util.HashMap;
import java.util.Map;

public class LauncherSdkInfo extends DefaultSdkInfo {
	/**
	 * This is separate from the parent's private enabled flag and is never set here, so isEnabled
	 * returns false for every instance.
	 */
	private static boolean launcherEnabled = false;
	/**
	 * Keys are module instances and values are their start-at-launch flags. As a HashMap, its
	 * iteration order is not guaranteed to follow the order of the addModule calls.
	 */
	private Map<BaseModule, Boolean> modules = new HashMap<BaseModule, Boolean>();
	/**
	 * Stays null until init assigns it.
	 */
	private ModuleManager moduleManager;

	@Override
	public int getVersionCode() {
		return 138;
	}

	@Override
	public String getAppKey() {
		return "211950";
	}

	@Override
	public int getProductId() {
		return 39110;
	}

	@Override
	public String getPackageName() {
		return "lf.launcher";
	}

	@Override
	public boolean isEnabled() {
		return launcherEnabled;
	}

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public void onUpgrade(int lastVer) {
		// The same three flags are set whatever lastVer is: icon creation is turned off, and the
		// category folder and store entry are turned back on.
		TryLuckPreference.getInstance().setIconCreate(false);
		
		CategoryFolderPreference.getInstance().setCategoryFolderEnable(true);
		
		StoreEntryPreference.getInstance().setStoreEntryEnable(true);
	}

	@Override
	public void init() {
		// This must come before the addModule calls, because each one calls register on
		// moduleManager.
		moduleManager = ModuleManager.getInstance();
		// Modules added with true are marked to start at launch; the one-argument calls below go
		// in with false.
		addModule(new DomainModule(), true);
		addModule(new WeatherModule(), true);
		addModule(new ActiveModule(), true);
		addModule(new RegularUpdateModule(), true);
		addModule(new IncrementUpdateModule(), true);
		addModule(new MyDownloadManagerModule(), true);
		addModule(new FeedbackModule(), true);
		addModule(new StatModule(), true);
		addModule(new AppTypeModule(), true);
		addModule(new DefaultLauncherModule(), true);
		addModule(new PrefetchModule(), true);
		addModule(new StoreAssociationModule(), true);
		addModule(new AppModule(), true);
		addModule(new ThemeModule(), true);
		addModule(new WallpaperModule(), true);
		addModule(new FontModule(), true);
		addModule(new StoreEntryModule());
		addModule(new PointModule());
		addModule(new AssociationModule());
		addModule(new PushModule());
		addModule(new BrowserBandgeModule());
		addModule(new InstalledRecommendModule());
		addModule(new LqWidgetModule());
		addModule(new CategoryFolderModule(), true);
		addModule(new BatteryPushModule());
		addModule(new TryLuckModule(), true);
		addModule(new AppRateModule(), true);
	}

	@Override
	public Map<BaseModule, Boolean> getModules() {
		// Returns the field itself, not a copy, so changes made by callers show up in this
		// instance.
		return modules;
	}

	/**
	 * initWhenStart defaults to false.
	 */
	private void addModule(BaseModule module) {
		addModule(module, false);
	}

	/**
	 * If the same module key is added again, put replaces its flag, but register still runs on
	 * each call.
	 */
	private void addModule(BaseModule module, boolean initWhenStart) {
		modules.put(module, initWhenStart);
		moduleManager.register(module);
	}

}
