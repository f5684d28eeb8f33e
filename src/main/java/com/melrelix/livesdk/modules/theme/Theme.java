/*
 * Holds one store theme: the server's fields copied from a Thrift TThemeResource, plus the local
 * paths for its zip, icon and previews. The Thrift constructor derives every path from the storage
 * root and the theme id, so two Themes with the same id share the same files. The no-argument
 * constructor leaves paths empty until the setters fill them. Theme travels as a Serializable
 * extra, as ThemeDetailActivity reads it.
 */
package com.melrelix.livesdk.modules.theme;

import android.content.Context;

import com.melrelix.livesdk.modules.StoreResource;
import com.melrelix.livesdk.utils.FileUtils;
import com.nq.interfaces.launcher.TThemeResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme of the store: what the server lists, plus where its zip and pictures are kept once
 * downloaded. The built-in theme has the path "default".
 */
public class Theme extends StoreResource {
    private static final long serialVersionUID = 1L;

    private String desc;
    private String author;
    private String strIconPath;
    private String strThemeUrl;
    private String strThemePath;
    private String bannerUrl;
    private String textColor;
    private String desktopIcon;
    private String packName;
    private int clickActionType;
    private int pointsflag;
    private int consumePoints;
    private long longUpdateTime;
    /**
     * The Thrift constructor fills this list and arrPreviewPath index-aligned: path i is where URL
     * i is saved.
     */
    private ArrayList<String> arrPreviewUrl = new ArrayList<String>();
    private ArrayList<String> arrPreviewPath = new ArrayList<String>();

    public Theme() {
    }

    public Theme(TThemeResource r, Context context) {
        strId = r.getResourceId();
        strName = r.getName();
        desc = r.getDescription();
        author = r.getAuthor();
        strIconUrl = r.getIconUrl();
        strThemeUrl = r.getThemeUrl();
        longSize = r.getSize();
        packName = r.getPackageName();
        clickActionType = r.getClickActionType();
        pointsflag = r.getPointsflag();
        consumePoints = r.getConsumePoints();
        tid = r.getTrackId();
        longUpdateTime = r.getUpdateTime();
        // A null preview list from the server leaves the list empty, so this constructor never
        // leaves getArrPreviewUrl() returning null.
        if (r.getPreviewUrls() != null) {
            arrPreviewUrl.addAll(r.getPreviewUrls());
        }
        // the list shows the first preview as the theme's banner
        bannerUrl = arrPreviewUrl.isEmpty() ? strIconUrl : arrPreviewUrl.get(0);
        // Example: with a storage path of /sdcard and id 42, the zip is
        // /sdcard/LiveStore/theme/42.zip and the icon is /sdcard/LiveStore/theme/42_icon.jpg.
        String dir = FileUtils.getStoragePath(context) + "/LiveStore/theme/" + strId;
        strThemePath = dir + ".zip";
        strIconPath = dir + "_icon.jpg";
        // One path per preview URL, numbered from 0 in URL order; two previews give
        // 42_preview0.jpg and 42_preview1.jpg.
        for (int i = 0; i < arrPreviewUrl.size(); i++) {
            arrPreviewPath.add(dir + "_preview" + i + ".jpg");
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getAuthor() {
        return author;
    }

    public String getStrIconPath() {
        return strIconPath;
    }

    public String getStrThemeUrl() {
        return strThemeUrl;
    }

    public String getStrThemePath() {
        return strThemePath;
    }

    /**
     * The built-in theme carries the path "default", which ThemeManager.isCurrentTheme tests.
     */
    public void setStrThemePath(String path) {
        this.strThemePath = path;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getDesktopIcon() {
        return desktopIcon;
    }

    public String getPackName() {
        return packName;
    }

    public int getClickActionType() {
        return clickActionType;
    }

    public int getPointsflag() {
        return pointsflag;
    }

    public int getConsumePoints() {
        return consumePoints;
    }

    public void setConsumePoints(int points) {
        this.consumePoints = points;
    }

    public long getLongUpdateTime() {
        return longUpdateTime;
    }

    public List<String> getArrPreviewUrl() {
        return arrPreviewUrl;
    }

    public void setArrPreviewUrl(List<String> urls) {
        // The setters copy the given list, so later changes to the caller's list do not reach the
        // theme, while the getters return the live list.
        this.arrPreviewUrl = new ArrayList<String>(urls);
    }

    public List<String> getArrPreviewPath() {
        return arrPreviewPath;
    }

    public void setArrPreviewPath(List<String> paths) {
        this.arrPreviewPath = new ArrayList<String>(paths);
    }
}
