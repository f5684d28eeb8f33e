/*
 * Looks up theme images and files inside a theme zip on storage, trying both the plain entry name
 * and the name prefixed with the current resolution. Every check or read opens the zip afresh
 * through open and closes it in a finally block, so no ZipFile is kept between calls. A null
 * theme, a missing path or an unreadable archive makes each lookup report nothing. Bitmaps and
 * streams are built from the entry's full bytes as read by read, which treats an empty entry as
 * absent.
 */
package com.milarix.engine.framework.resources.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.config.EFResourcesConfig;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Reads theme files from a theme zip on storage (theme.themeZipFilePath), as
 * AssetResourceProcessor does from the assets. Entries are "[resolution]name"; icons are under
 * "icon/". The lookup orders are those of AssetResourceProcessor.
 */
public class SDResourceProcessor {

    public SDResourceProcessor() {
    }

    /**
     * A launcher theme: the zip exists and holds at least one entry.
     */
    public boolean testLauncherTheme(EFTheme theme) {
        ZipFile zipFile = open(theme);
        if (zipFile == null) {
            return false;
        }
        try {
            return zipFile.size() > 0;
        } finally {
            close(zipFile);
        }
    }

    public boolean checkBitmap(EFTheme theme, String bitmap) {
        String resolution = EFResourceManager.getInstance().getResolution();
        // With resolution R and name n, "n" is tried before "Rn"; the icon check and getIconBitmap
        // use the same order under the icon directory.
        boolean exist = exists(theme, bitmap);
        if (!exist) {
            exist = exists(theme, resolution + bitmap);
        }
        return exist;
    }

    public boolean checkIconBitmap(EFTheme theme, String bitmap) {
        String resolution = EFResourceManager.getInstance().getResolution();
        boolean exist = exists(theme, EFResourcesConfig.THEME_ICON_DIRECTORY + bitmap);
        if (!exist) {
            exist = exists(theme, EFResourcesConfig.THEME_ICON_DIRECTORY + resolution + bitmap);
        }
        return exist;
    }

    public Bitmap getIconBitmap(EFTheme theme, String bitmap) {
        String resolution = EFResourceManager.getInstance().getResolution();
        Bitmap bp = decode(theme, EFResourcesConfig.THEME_ICON_DIRECTORY + bitmap);
        if (bp == null) {
            bp = decode(theme, EFResourcesConfig.THEME_ICON_DIRECTORY + resolution + bitmap);
        }
        return bp;
    }

    public Bitmap getBitmap(EFTheme theme, String bitmap) {
        String resolution = EFResourceManager.getInstance().getResolution();
        // Unlike checkBitmap, the resolution-prefixed entry is tried first. The plain name is
        // retried only when the resolution is non-empty, because otherwise both names are the same
        // entry.
        Bitmap bp = decode(theme, resolution + bitmap);
        if (bp == null && !resolution.equals("")) {
            bp = decode(theme, bitmap);
        }
        return bp;
    }

    /**
     * The entry's bytes as a stream the caller closes, or null.
     */
    public InputStream getInputStream(EFTheme theme, String fileName) {
        String resolution = EFResourceManager.getInstance().getResolution();
        byte[] data = read(theme, resolution + fileName);
        if (data == null && !resolution.equals("")) {
            data = read(theme, fileName);
        }
        // The whole entry is already in memory, so the returned stream holds no open zip file.
        return data == null ? null : new ByteArrayInputStream(data);
    }

    /**
     * "zip path:entry name", as APKResourceProcessor gives "package:path".
     */
    public String makeTextStyle(EFTheme theme, String textStyleReourceName) {
        // Only joins the two strings; the zip is neither opened nor checked here.
        return theme.themeZipFilePath + ":" + textStyleReourceName;
    }

    private ZipFile open(EFTheme theme) {
        // A null theme, a null path or a path that is not a regular file gives null without any
        // attempt to open it.
        if (theme == null || theme.themeZipFilePath == null || !new File(theme.themeZipFilePath).isFile()) {
            return null;
        }
        try {
            return new ZipFile(theme.themeZipFilePath);
        } catch (IOException e) {
            return null;
        }
    }

    private void close(ZipFile zipFile) {
        try {
            zipFile.close();
        } catch (IOException e) {
            // Close failures are only printed, so they never replace the lookup's result.
            e.printStackTrace();
        }
    }

    private boolean exists(EFTheme theme, String entry) {
        ZipFile zipFile = open(theme);
        if (zipFile == null) {
            return false;
        }
        try {
            return EFThemeFileUtils.canRead(zipFile, entry);
        } finally {
            close(zipFile);
        }
    }

    private byte[] read(EFTheme theme, String entry) {
        ZipFile zipFile = open(theme);
        if (zipFile == null) {
            return null;
        }
        try {
            byte[] data = EFThemeFileUtils.readBytes(zipFile, entry);
            // an empty entry counts as missing, as an empty asset does
            return data != null && data.length > 0 ? data : null;
        } finally {
            close(zipFile);
        }
    }

    private Bitmap decode(EFTheme theme, String entry) {
        byte[] data = read(theme, entry);
        // Bytes that do not decode give null, which getBitmap and getIconBitmap treat like a
        // missing entry, so they fall back to the other name.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
