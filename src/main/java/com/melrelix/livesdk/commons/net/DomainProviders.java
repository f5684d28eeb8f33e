package com.melrelix.livesdk.commons.net;

/**
 * Hands out the one DomainProvider of the process.
 */
public class DomainProviders {
    private static DomainProvider sProvider;

    public static synchronized DomainProvider getProvider() {
        if (sProvider == null) {
            sProvider = new DomainProvider();
        }
        return sProvider;
    }
}
