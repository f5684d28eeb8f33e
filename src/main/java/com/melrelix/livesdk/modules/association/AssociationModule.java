/*
 * Registers the association feature as "Association"; init creates AssociationManager's singleton
 * through getInstance and calls its empty init.
 */
package com.melrelix.livesdk.modules.association;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class AssociationModule extends AbsModule {

    @Override
    public String getName() {
        return "Association";
    }

    @Override
    public void init() {
        AssociationManager.getInstance().init();
    }
}
