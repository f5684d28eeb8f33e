package com.melrelix.livesdk.commons.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of the store server, per domain type (0 main, 1 backup). They are a setting: the
 * system property "livesdk.server", a comma-separated list of host:port, by default
 * 127.0.0.1:9443 (the server stand-in on this machine). The main type starts at the first
 * address and the backup at the second; switchToNext moves a type on to the next one, round.
 */
public class DomainProvider {
    public static final String PROPERTY = "livesdk.server";
    public static final String DEFAULT_SERVER = "127.0.0.1:9443";

    private final List<DomainInfo> mDomains = new ArrayList<DomainInfo>();
    private final int[] mCurrent = new int[] {0, 1};

    DomainProvider() {
        for (String entry : System.getProperty(PROPERTY, DEFAULT_SERVER).split(",")) {
            entry = entry.trim();
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                mDomains.add(new DomainInfo(entry.substring(0, colon),
                        Integer.parseInt(entry.substring(colon + 1))));
            }
        }
    }

    public synchronized DomainInfo getDomainInfo(int type) {
        if (mDomains.isEmpty() || type < 0 || type >= mCurrent.length) {
            return null;
        }
        return mDomains.get(mCurrent[type] % mDomains.size());
    }

    public synchronized void switchToNext(int type) {
        if (type >= 0 && type < mCurrent.length && !mDomains.isEmpty()) {
            mCurrent[type] = (mCurrent[type] + 1) % mDomains.size();
        }
    }
}
