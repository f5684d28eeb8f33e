package com.melrelix.livesdk.commons.net;

import java.io.File;
import java.net.ServerSocket;

import storeserver.StoreServer;

/**
 * The server stand-in (stubs/server) that every test of the JVM shares: up() starts it once, at
 * the address the SDK is set to (surefire gives it as livesdk.server), and it stays running. A
 * test that needs the server gone calls down() and brings it back with up() in a finally.
 */
public final class StoreStandIn {
    private static StoreServer sServer;

    private StoreStandIn() {
    }

    public static synchronized StoreServer up() throws Exception {
        if (System.getProperty(DomainProvider.PROPERTY) == null) {
            // run outside surefire: a free port
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(DomainProvider.PROPERTY, "127.0.0.1:" + free.getLocalPort());
            }
        }
        if (sServer == null) {
            StoreServer server = new StoreServer(new File("stubs/server"),
                    DomainProviders.getProvider().getDomainInfo(0).port, 0);
            try {
                server.start();
            } catch (Exception e) {
                server.stop();
                throw e;
            }
            sServer = server;
        }
        return sServer;
    }

    public static synchronized void down() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }
}
