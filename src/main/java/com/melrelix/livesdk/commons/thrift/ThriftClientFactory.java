package com.melrelix.livesdk.commons.thrift;

import com.nq.interfaces.launcher.TLauncherService;

import org.apache.thrift.protocol.TProtocol;

/**
 * Makes the client of the store service on a protocol that a BaseProtocol holds.
 */
public class ThriftClientFactory {

    public static TLauncherService.Iface getLauncherClient(TProtocol protocol) {
        return new TLauncherService.Client(protocol);
    }
}
