/*
 * Registers category folders as "CategoryFolder"; the module counts as enabled only while the
 * stored category_folder_enable flag is on, read afresh on each isEnabled call.
 */
package com.melrelix.livesdk.modules.categoryfolder;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class CategoryFolderModule extends AbsModule {

    @Override
    public String getName() {
        return "CategoryFolder";
    }

    @Override
    public boolean isEnabled() {
        return CategoryFolderPreference.getInstance().isCategoryFolderEnable();
    }

    @Override
    public void init() {
        CategoryFolderManager.getInstance().init();
    }
}
