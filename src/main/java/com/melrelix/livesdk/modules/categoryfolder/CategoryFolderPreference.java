/*
 * Keeps the on/off flag of category folders in the PreferenceStore under category_folder_enable;
 * CategoryFolderModule.isEnabled and CategoryFolderManager.getConfig both read it, so setting it
 * changes both.
 */
package com.melrelix.livesdk.modules.categoryfolder;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

public class CategoryFolderPreference extends PreferenceStore {
    private static final String KEY_CATEGORY_FOLDER_ENABLE = "category_folder_enable";
    /**
     * Made eagerly when the class loads, so getInstance needs no lock.
     */
    private static final CategoryFolderPreference sInstance = new CategoryFolderPreference();

    private CategoryFolderPreference() {
    }

    public static CategoryFolderPreference getInstance() {
        return sInstance;
    }

    public boolean isCategoryFolderEnable() {
        return getBooleanValue(KEY_CATEGORY_FOLDER_ENABLE);
    }

    public void setCategoryFolderEnable(boolean enable) {
        setBooleanValue(KEY_CATEGORY_FOLDER_ENABLE, enable);
    }
}
