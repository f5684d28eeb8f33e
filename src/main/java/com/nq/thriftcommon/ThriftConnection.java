package com.nq.thriftcommon;

/**
 * Posted on the EventBus each time a connection to the store server is tried: how long it took
 * in milliseconds, the result (1 connected, 0 failed) and the host.
 */
public class ThriftConnection {
    public final long time;
    public final int result;
    public final String host;

    public ThriftConnection(long time, int result, String host) {
        this.time = time;
        this.result = result;
        this.host = host;
    }
}
