package com.melrelix.livesdk.modules.font;

import android.content.Context;

import com.melrelix.livesdk.modules.StoreResource;
import com.melrelix.livesdk.utils.FileUtils;
import com.nq.interfaces.launcher.TFontResource;
import com.xinmei365.fontsdk.bean.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * A font of the store: what the server lists, plus where its file and pictures are kept once
 * downloaded. The built-in font has the id "defaultId".
 */
public class NqFont extends StoreResource {
    private static final long serialVersionUID = 1L;

    private String thumbnailLocalPath;
    private String strFontUrl;
    private String strFontPath;
    private ArrayList<String> arrPreviewUrl = new ArrayList<String>();
    private ArrayList<String> arrPreviewPath = new ArrayList<String>();

    public NqFont() {
    }

    /** A font that the font manager's SDK hands in (ChangeFontCallback): its file is f(). */
    public NqFont(Font f, Context context) {
        strFontPath = f.f();
    }

    public NqFont(TFontResource r, Context context) {
        strId = r.getResourceId();
        strName = r.getName();
        strIconUrl = r.getIconUrl();
        strFontUrl = r.getFontUrl();
        longSize = r.getSize();
        tid = r.getTrackId();
        if (r.getPreviewUrls() != null) {
            arrPreviewUrl.addAll(r.getPreviewUrls());
        }
        String dir = FileUtils.getStoragePath(context) + "/LiveStore/font/" + strId;
        strFontPath = dir + ".ttf";
        thumbnailLocalPath = dir + "_icon.jpg";
        for (int i = 0; i < arrPreviewUrl.size(); i++) {
            arrPreviewPath.add(dir + "_preview" + i + ".jpg");
        }
    }

    /** The picture that stands for the font in a banner: its icon. */
    public String getOwnwImg() {
        return strIconUrl;
    }

    public void setThumbnailLocalPath(String path) {
        this.thumbnailLocalPath = path;
    }

    public String getStrFontUrl() {
        return strFontUrl;
    }

    public String getStrFontPath() {
        return strFontPath;
    }

    public void setStrFontPath(String path) {
        this.strFontPath = path;
    }

    public List<String> getArrPreviewUrl() {
        return arrPreviewUrl;
    }

    public List<String> getArrPreviewPath() {
        return arrPreviewPath;
    }
}
