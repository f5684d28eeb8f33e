package com.melrelix.livesdk.modules;

import java.io.Serializable;

/**
 * What every resource of the store has: its id, name, icon, size and the track id the server
 * gave it.
 */
public abstract class StoreResource implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String strId;
    protected String strName;
    protected String strIconUrl;
    protected long longSize;
    protected String tid;

    /** The id and the track id, as the statistics record a resource. */
    public String getResIdAndTid() {
        return strId + "_" + (tid == null ? "" : tid);
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrIconUrl() {
        return strIconUrl;
    }

    public void setStrIconUrl(String url) {
        this.strIconUrl = url;
    }

    public long getLongSize() {
        return longSize;
    }

    public void setLongSize(long size) {
        this.longSize = size;
    }

    public String getTid() {
        return tid;
    }
}
