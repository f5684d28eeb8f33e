package com.melrelix.livesdk.modules.categoryfolder;

import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppCateListListener;
import com.melrelix.livesdk.modules.app.AppCategoryActivity;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.categoryfolder.model.RecommendApp;
import com.melrelix.livesdk.modules.stat.StatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desktop folders by store category: their config, the store's apps of the category as
 * recommendations, and the way into the category in the store.
 */
public class CategoryFolderManager extends Module {
    /** The store's column of apps by category, as AppCategoryActivity asks for it. */
    private static final int CATEGORY_COLUMN = 10;
    private static CategoryFolderManager sInstance;
    /** How many apps of each category have been given so far; a pull goes on after them. */
    private final Map<Integer, Integer> givenApps = new ConcurrentHashMap<Integer, Integer>();

    public static synchronized CategoryFolderManager getInstance() {
        if (sInstance == null) {
            sInstance = new CategoryFolderManager();
        }
        return sInstance;
    }

    private CategoryFolderManager() {
    }

    @Override
    public void init() {
    }

    public CategoryFolderConfig getConfig() {
        boolean enabled = CategoryFolderPreference.getInstance().isCategoryFolderEnable();
        return new CategoryFolderConfig(enabled ? 1 : 0, enabled);
    }

    /**
     * count apps of the category, as RecommendApps: its first ones, or on a pull the ones after
     * those already given.
     */
    public void getRecommendApps(final int appType, final int count, boolean pull, RecommendAppsListener listener) {
        final RecommendAppsListener l = listener;
        Integer given = givenApps.get(appType);
        final int offset = pull && given != null ? given : 0;
        AppManager.getInstance(AppContext.getContext()).getCateApp(CATEGORY_COLUMN, offset, appType, null,
                new AppCateListListener() {
                    @Override
                    public void onNoNetwork() {
                        l.onErr();
                    }

                    @Override
                    public void onErr() {
                        l.onErr();
                    }

                    @Override
                    public void getCateListSucc(int column, int offset, List<App> apps, String pageAidParams) {
                        List<RecommendApp> result = new ArrayList<RecommendApp>();
                        for (int i = 0; apps != null && i < apps.size() && i < count; i++) {
                            result.add(new RecommendApp(apps.get(i)));
                        }
                        givenApps.put(appType, offset + result.size());
                        l.onSuccess(result);
                    }
                });
    }

    /**
     * Opens the store's list of the category.
     */
    public void gotoStore(Context context, int appType) {
        Intent intent = new Intent(context, AppCategoryActivity.class);
        intent.putExtra(AppCategoryActivity.KEY_ID, String.valueOf(appType));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records a category folder action (create, open, delete, ...).
     */
    public void onAction(String id, int type) {
        StatManager.getInstance().onAction(0, id, "", type, "");
    }
}
