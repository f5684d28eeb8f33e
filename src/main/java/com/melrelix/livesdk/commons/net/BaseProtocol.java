package com.melrelix.livesdk.commons.net;

import com.nq.interfaces.userinfo.TUserInfo;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.utils.NetworkUtils;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * One request to the store server. run() does it: without a network it goes straight to
 * onError; otherwise process() makes its calls through getThriftProtocol() and posts the result
 * or the failure itself. The transport comes from the main ThriftTransportPool; it is handed back
 * for reuse when the request is done, or closed if a read or write failed on it.
 */
public abstract class BaseProtocol implements Runnable {
    private static final int DOMAIN_TYPE = 0;

    private Object tag;
    private TrackedTransport transport;

    protected abstract int getProtocolId();

    protected abstract void process();

    protected abstract void onError();

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        Logger2.debug("BaseProtocol: run protocol " + getProtocolId());
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            onError();
            return;
        }
        try {
            process();
        } finally {
            if (transport != null) {
                if (transport.failed) {
                    transport.close();
                } else {
                    ThriftTransportPool.getInstance().releaseTransport(transport.inner);
                }
                transport = null;
            }
        }
    }

    /**
     * The binary protocol over a pooled transport; one transport a request.
     */
    protected TProtocol getThriftProtocol() throws Exception {
        if (transport == null) {
            transport = new TrackedTransport(ThriftTransportPool.getInstance().obtainTransport());
        }
        return new TBinaryProtocol(transport);
    }

    protected TUserInfo getUserInfo() {
        return UserInfoHolder.buildUserInfo(DOMAIN_TYPE);
    }

    /** Passes everything to the pooled transport and notes whether any of it failed. */
    private static class TrackedTransport extends TTransport {
        final TTransport inner;
        boolean failed;

        TrackedTransport(TTransport inner) {
            this.inner = inner;
        }

        @Override
        public boolean isOpen() {
            return inner.isOpen();
        }

        @Override
        public void open() throws TTransportException {
            inner.open();
        }

        @Override
        public void close() {
            inner.close();
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            try {
                return inner.read(buf, off, len);
            } catch (TTransportException e) {
                failed = true;
                throw e;
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            try {
                inner.write(buf, off, len);
            } catch (TTransportException e) {
                failed = true;
                throw e;
            }
        }

        @Override
        public void flush() throws TTransportException {
            try {
                inner.flush();
            } catch (TTransportException e) {
                failed = true;
                throw e;
            }
        }

        @Override
        public TConfiguration getConfiguration() {
            return inner.getConfiguration();
        }

        @Override
        public void updateKnownMessageSize(long size) throws TTransportException {
            inner.updateKnownMessageSize(size);
        }

        @Override
        public void checkReadBytesAvailable(long numBytes) throws TTransportException {
            inner.checkReadBytesAvailable(numBytes);
        }
    }
}
