/*
 * Keeps a pool of open TLS Thrift transports for one host and port: a shared pool for domain type
 * 0 and a backup pool for domain type 1. obtainTransport reuses a cached open transport or
 * connects a new socket. releaseTransport caches a transport with its release time. A CleanupTask
 * on the ExecutorHelper handler runs every 2 seconds while the queue is non-empty and closes
 * transports idle for 5 seconds or more. A failed connect while the network is up moves this pool
 * on to the provider's next domain.
 */
package com.melrelix.livesdk.commons.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.thriftcommon.ThriftConnection;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.system.SystemClock2;
import com.melrelix.livesdk.utils.NetworkUtils;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ThriftTransportPool {
    /**
     * Guards the queue scans and the cleanupScheduled flag together, so cleanup and release never
     * interleave on the queue.
     */
    private Object lock = new Object();
    private Handler handler;
    private ConcurrentLinkedQueue<TransportHolder> transportQueue;
    private CleanupTask cleanupTask;
    private SSLContext sslContext;
    private static ThriftTransportPool instance;
    private static ThriftTransportPool backupInstance;
    private String host;
    private int port;
    /**
     * Set only by CleanupTask.run: true when it has re-posted itself, false when it found the
     * queue empty.
     */
    public boolean cleanupScheduled;
    /**
     * Either 0 or 1, set by the factory method. It selects which domain list the provider switches
     * and reads when a connect fails.
     */
    private int domainType;

    /**
     * Any failure here is printed, and the fields after the failing step stay null. The first
     * cleanup runs 2 seconds after construction.
     */
    private ThriftTransportPool() {
        try {
            handler = ExecutorHelper.getHandler();
            transportQueue = new ConcurrentLinkedQueue<TransportHolder>();
            cleanupTask = new CleanupTask();
            handler.postDelayed(cleanupTask, 2000);
            sslContext = createSslContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily under the class lock. Host and port are copied once from domain info 0; after
     * that they change only through the domain switch in createTransport.
     */
    public static synchronized ThriftTransportPool getInstance() {
        if (instance == null) {
            instance = new ThriftTransportPool();
            DomainInfo domainInfo = DomainProviders.getProvider().getDomainInfo(0);
            instance.host = domainInfo.host;
            instance.port = domainInfo.port;
            instance.domainType = 0;
        }
        return instance;
    }
    
    public static synchronized ThriftTransportPool getBackupInstance() {
        if (backupInstance == null) {
            backupInstance = new ThriftTransportPool();
            DomainInfo domainInfo = DomainProviders.getProvider().getDomainInfo(1);
            backupInstance.host = domainInfo.host;
            backupInstance.port = domainInfo.port;
            backupInstance.domainType = 1;
        }
        return backupInstance;
    }

    /**
     * The lock is held only while scanning the queue, so a slow connect never blocks release or
     * cleanup. Closed entries polled along the way are dropped. For example, with a queue of
     * [closed A, open B, open C], A is discarded, B is returned and C stays cached.
     */
    public TTransport obtainTransport() throws Exception {
        TTransport result = null;
        synchronized (lock) {
            // Reuse the first cached transport that is still open, dropping closed ones
            while (!transportQueue.isEmpty()) {
                TransportHolder transportHolder = transportQueue.poll();
                TTransport transport = transportHolder.transport;
                if (transport.isOpen()) {
                    result = transport;
                    Logger2.debug("ThriftTransportPool: Peek transport,transport=" + result);
                    break;
                }
            }
        }

        if (result == null) {
            result = createTransport();
        }

        return result;
    }

    /**
     * Null or closed transports are simply not cached. The timestamp uses SystemClock2, the same
     * clock closeExpired compares against.
     */
    public void releaseTransport(TTransport transport) {
        if (transport == null || !transport.isOpen()) {
            return;
        }

        TransportHolder transportHolder = new TransportHolder();
        transportHolder.transport = transport;
        transportHolder.timestamp = SystemClock2.getInstance().currentTimeMillis();
        synchronized (lock) {
            transportQueue.add(transportHolder);
            Logger2.debug("ThriftTransportPool: Cache transport,transport=" + transportHolder.transport);

            // Restarts the cleanup chain if the last run found the queue empty and stopped
            // rescheduling.
            if (!cleanupScheduled) {
                handler.postDelayed(cleanupTask, 2000);
            }
        }

    }

    /**
     * Connect and read timeouts are both 10 seconds. Every attempt posts a ThriftConnection event
     * carrying the elapsed milliseconds, a result of 1 for success or 0 for failure, and the host.
     */
    private TTransport createTransport() throws Exception {
        long start = System.currentTimeMillis();
        long end;
        try {
            Socket socket = sslContext.getSocketFactory().createSocket();
            socket.connect(new InetSocketAddress(host, port), 10 * 1000);
            socket.setSoTimeout(10 * 1000);
            TTransport transport = new TSocket(socket);
            end = System.currentTimeMillis();
            EventBus.getDefault().post(new ThriftConnection(end - start, 1, host));
            Logger2.debug("ThriftTransportPool: Create transport,time=" + (end - start) + ",transport=" + transport + ",host=" + host + ",port=" + port);
            return transport;
        } catch (Exception e) {
            end = System.currentTimeMillis();
            EventBus.getDefault().post(new ThriftConnection(end - start, 0, host));
            Logger2.error(e);
            // With a working network the failure is blamed on the domain, so move to the next one
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                DomainProvider provider = DomainProviders.getProvider();
                provider.switchToNext(domainType);
                DomainInfo domainInfo = provider.getDomainInfo(domainType);
                // If the provider's next entry lacks a host or has a non-positive port, the pool
                // keeps its current host and port. Since the switch happens before the rethrow,
                // the caller's next obtainTransport already targets the new domain.
                if(isValidDomain(domainInfo)) {
                    host = domainInfo.host;
                    port = domainInfo.port;
                }
                Logger2.debug("ThriftTransportPool: Switch domain,host=" + host + ",port="
                        + port);
            }
            if (e instanceof UnknownHostException) {
                // Callers receive a plain Exception with only the original message, not an
                // UnknownHostException or its stack trace.
                e = new java.lang.Exception(e.getMessage());
            }
            throw e;
        }
    }

    private boolean isValidDomain(DomainInfo domainInfo) {
        return domainInfo != null && !TextUtils.isEmpty(domainInfo.host) && domainInfo.port > 0;
    }

    /**
     * Builds a TLS context whose trust managers come only from the BKS truststore bundled in the
     * app's assets. On failure the exception is printed and ctx is returned as it stands: null if
     * SSLContext.getInstance failed, otherwise possibly uninitialized.
     */
    private SSLContext createSslContext() {
        SSLContext ctx = null;
        long stime = System.currentTimeMillis();
        java.io.InputStream is = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManager = TrustManagerFactory.getInstance("X509");
            KeyStore trusts = KeyStore.getInstance("BKS");
            Context context = AppContext.getContext();
            is = context.getAssets().open("truststore.bks");
            trusts.load(is, "changeit".toCharArray());
            trustManager.init(trusts);
            ctx.init(null, trustManager.getTrustManagers(), null);

        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long etime = System.currentTimeMillis();
        Logger2.debug("ThriftTransportPool: Create SSLContext,time=" + (etime - stime) + ",ctx="
                + ctx);

        return ctx;
    }

    /**
     * Pairs a cached transport with the time it was released, which is the basis for the idle
     * check.
     */
    private class TransportHolder {
        TTransport transport;
        long timestamp;
    }

    /**
     * Re-posts itself every 2 seconds while anything is cached and stops once the queue is empty.
     * releaseTransport restarts it on the next release.
     */
    private class CleanupTask implements Runnable {

        @Override
        public void run() {
            try {
                closeExpired();
                synchronized (lock) {
                    if (!transportQueue.isEmpty()) {
                        handler.postDelayed(this, 2000);
                        cleanupScheduled = true;
                    } else {
                        cleanupScheduled = false;
                    }
                }
            } catch (java.lang.Exception e) {
                Logger2.error(e);
            }
        }

        // Closes cached transports that have been idle for 5 seconds or more
        private void closeExpired() {
            long now = SystemClock2.getInstance().currentTimeMillis();
            synchronized (lock) {

                while (!transportQueue.isEmpty()) {
                    // Entries are added at the tail at release time, so the head is normally the
                    // oldest. Stopping at the first fresh open entry leaves the newer ones behind
                    // it untouched.
                    TransportHolder holder = transportQueue.peek();

                    if (!holder.transport.isOpen()) {
                        transportQueue.poll();
                        continue;
                    }

                    // For example, with now=10000 and entries released at 4000, 6000 and 8000:
                    // 4000 is 6000 ms old and gets closed, while 6000 is 4000 ms old, which ends
                    // the scan. Math.abs also keeps a timestamp up to 5 seconds in the future
                    // counted as fresh.
                    if (Math.abs(now - holder.timestamp) < 5 * 1000) {
                        break;
                    }

                    holder.transport.close();
                    Logger2.debug("ThriftTransportPool: Close transport, transport=" + holder.transport);
                    transportQueue.poll();
                }
            }

        }
    }

}
