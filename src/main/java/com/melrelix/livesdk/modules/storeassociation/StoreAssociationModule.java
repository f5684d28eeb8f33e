package com.melrelix.livesdk.modules.storeassociation;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The store's associated resources (AssociateResourcesProtocol): nothing to start.
 */
public class StoreAssociationModule extends AbsModule {

    @Override
    public String getName() {
        return "StoreAssociation";
    }
}
