/*
 * Represents a plugin bundle stored as a zip file at an absolute path. openArchive opens the
 * ZipFile and wraps it in a UIMpBundleAssetManagerZipImpl, through which getHeader reads
 * assets/plugin.xml. closeArchive releases that wrapper before the ZipFile it reads from, and
 * closeAndDelete also removes the file from disk. Class loading is handed to Gdx.cntx for the same
 * path.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleArchive;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleAssetManager;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class UIMpBundleArchiveZipImpl
implements UIMpBundleArchive {
    private UIMpBundleAssetManagerZipImpl assetManager;
    private final String location;
    private ZipFile zipFile;

    public UIMpBundleArchiveZipImpl(String location) {
        this.location = location;
    }

    public void closeAndDelete() {
        // Closing first releases the ZipFile handle before the file is deleted.
        this.closeArchive();
        FileHandle fileHandle = Gdx.files.absolute(this.location);
        if (fileHandle.exists()) {
            fileHandle.delete();
        }
    }

    public void closeArchive() {
        if (this.assetManager != null) {
            try {
                this.assetManager.close();
            } catch (UIMpBundleException e) {
                e.printStackTrace();
            }
            this.assetManager = null;
        }
        // Each part is checked and cleared on its own, so calling this again on a closed archive
        // does nothing.
        if (this.zipFile != null) {
            try {
                this.zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.zipFile = null;
        }
    }

    public boolean exists() {
        return Gdx.files.absolute(this.location).exists();
    }

    public UIMpBundleAssetManager getAssetManager() {
        return this.assetManager;
    }

    public ClassLoader getClassLoader() {
        return Gdx.cntx.getClassLoader(this.location);
    }

    public UIDictionary getHeader() {
        UIDictionary dictionary = null;
        if (this.assetManager != null) {
            InputStream inputStream = null;
            try {
                // Zip entry names are relative to the archive root, hence the assets/ prefix. If
                // the entry is missing, open returns null and the header stays null.
                inputStream = this.assetManager.open("assets/plugin.xml");
                if (inputStream != null) {
                    dictionary = UIDictionary.createWithInputStream(inputStream);
                }
            } catch (UIMpBundleException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
        return dictionary;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * Always returns this, even when the ZipFile could not be opened; in that case the asset
     * manager stays null and getHeader returns null. Repeated calls reuse the already open file.
     */
    public UIMpBundleArchive openArchive() {
        if (this.zipFile == null) {
            try {
                this.zipFile = new ZipFile(this.location);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.zipFile != null && this.assetManager == null) {
            this.assetManager = new UIMpBundleAssetManagerZipImpl(this.zipFile);
        }
        return this;
    }
}
