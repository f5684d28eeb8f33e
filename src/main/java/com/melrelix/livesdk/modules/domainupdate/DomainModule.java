package com.melrelix.livesdk.modules.domainupdate;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.net.DomainProviders;

/**
 * The server addresses the SDK uses (DomainProviders); init sets up the provider.
 */
public class DomainModule extends AbsModule {

    @Override
    public String getName() {
        return "Domain";
    }

    @Override
    public void init() {
        DomainProviders.getProvider();
    }
}
