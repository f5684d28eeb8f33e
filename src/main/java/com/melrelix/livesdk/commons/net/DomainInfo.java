package com.melrelix.livesdk.commons.net;

/**
 * The address of a store server.
 */
public class DomainInfo {
    public String host;
    public int port;

    public DomainInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
