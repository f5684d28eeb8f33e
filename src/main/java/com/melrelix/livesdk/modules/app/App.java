/*
 * Holds one store app by copying the fields of the server's TAppResource and adding the local apk
 * path, which is built from the storage path and the id. AppManager and AppDetailActivity read the
 * app only through its getters. Being Serializable, an App can be passed whole as an intent extra
 * and handed to LocalRows.save when its download ends.
 */
package com.melrelix.livesdk.modules.app;

import android.content.Context;

import com.melrelix.livesdk.modules.StoreResource;
import com.melrelix.livesdk.utils.FileUtils;
import com.nq.interfaces.launcher.TAppResource;

import java.util.ArrayList;
import java.util.List;

/**
 * An app of the store: what the server lists, plus where its apk and icon are kept once
 * downloaded.
 */
public class App extends StoreResource {
    /**
     * A fixed serialVersionUID lets a serialized App, such as an intent extra, be read back as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String strDescription;
    private String strPackageName;
    private String strIconPath;
    private String strAppUrl;
    private String strAppPath;
    private float floatRate;
    private int intDownloadActionType;
    private int intClickActionType;
    private int intCategory;
    private String strCategory2;
    private int rewardPoints;
    private long longUpdateTime;
    private int intSourceType;
    /**
     * Starts as an empty list rather than null, so AppDetailActivity can call isEmpty on it before
     * taking the first preview.
     */
    private ArrayList<String> arrPreviewUrl = new ArrayList<String>();

    /**
     * Leaves every field at its default, including a null strAppPath, which AppManager.downloadApp
     * fills in before it builds the download request.
     */
    public App() {
    }

    public App(TAppResource r, Context context) {
        strId = r.getResourceId();
        strName = r.getName();
        strDescription = r.getDescription();
        strPackageName = r.getPackageName();
        strIconUrl = r.getIconUrl();
        strAppUrl = r.getAppUrl();
        longSize = r.getSize();
        // The server's rate is narrowed to the float that RatingBar.setRating takes on the detail
        // page.
        floatRate = (float) r.getRate();
        intDownloadActionType = r.getDownloadActionType();
        intClickActionType = r.getClickActionType();
        intCategory = r.getCategory();
        tid = r.getTrackId();
        rewardPoints = r.getRewardPoints();
        longUpdateTime = r.getUpdateTime();
        // A missing preview list leaves arrPreviewUrl empty; otherwise addAll copies the URLs into
        // this app's own list.
        if (r.getPreviewUrls() != null) {
            arrPreviewUrl.addAll(r.getPreviewUrls());
        }
        // The path is set at construction, so a listed app already knows where its apk will go
        // before any download starts.
        strAppPath = getAppPath(context, strId);
    }

    /** Where the apk of the app with this id is downloaded to. */
    public static String getAppPath(Context context, String id) {
        // For an id of 42 this gives the storage path followed by /LiveStore/app/42.apk, so each
        // id maps to exactly one file.
        return FileUtils.getStoragePath(context) + "/LiveStore/app/" + id + ".apk";
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrPackageName() {
        return strPackageName;
    }

    public void setStrPackageName(String strPackageName) {
        this.strPackageName = strPackageName;
    }

    public String getStrIconPath() {
        return strIconPath;
    }

    public String getStrAppUrl() {
        return strAppUrl;
    }

    public void setStrAppUrl(String strAppUrl) {
        this.strAppUrl = strAppUrl;
    }

    public String getStrAppPath() {
        return strAppPath;
    }

    public void setStrAppPath(String strAppPath) {
        this.strAppPath = strAppPath;
    }

    public float getFloatRate() {
        return floatRate;
    }

    public void setFloatRate(float rate) {
        this.floatRate = rate;
    }

    public int getIntDownloadActionType() {
        return intDownloadActionType;
    }

    public void setIntDownloadActionType(int type) {
        this.intDownloadActionType = type;
    }

    public int getIntClickActionType() {
        return intClickActionType;
    }

    public String getStrCategory2() {
        return strCategory2;
    }

    /**
     * Returns the same tid field as the inherited getTid.
     */
    public String getTrackId() {
        return tid;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public long getLongUpdateTime() {
        return longUpdateTime;
    }

    public void setIntSourceType(int intSourceType) {
        this.intSourceType = intSourceType;
    }

    public List<String> getArrPreviewUrl() {
        return arrPreviewUrl;
    }
}
