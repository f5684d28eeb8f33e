/*
 * Exposes an Android AssetManager as a bundle asset manager. open returns plain input streams, and
 * a read-only UIVirtualStream loads a whole asset into a byte array through readBytes. That stream
 * reads through the outer assetManager field at call time, and its writeBytes always throws.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleAssetManager;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIVirtualStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class UIMpBundleAssetManagerApkImpl
implements UIMpBundleAssetManager {
    private AssetManager assetManager;
    private final UIVirtualStream virtualStream;

    public UIMpBundleAssetManagerApkImpl(AssetManager assetManager) {
        this.assetManager = assetManager;
        this.virtualStream = new UIVirtualStream(){

            @Override
            public byte[] readBytes(String fileName) {
                byte[] fileBytes = null;
                AssetFileDescriptor fd = null;
                InputStream inputStream = null;
                int length = 0;
                try {
                    // The stream is opened before the descriptor. If openFd throws, the exception
                    // is printed, length stays 0 and reading still goes on from the stream. If
                    // open itself fails, inputStream stays null and the method returns null.
                    inputStream = UIMpBundleAssetManagerApkImpl.this.assetManager.open(fileName);
                    fd = UIMpBundleAssetManagerApkImpl.this.assetManager.openFd(fileName);
                    length = (int) fd.getLength();
                    fd.close();
                    fd = null;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the descriptor when an exception skipped the close above.
                    if(fd != null)
                    {
                        try {
                            fd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }	
                }

                if (inputStream != null) {
                    int read = 0;
                    // The buffer starts at the descriptor length, or at 4096 when that is 0. When
                    // it fills, one extra byte is read to tell end-of-file from more data, and
                    // only then is it doubled. For a 5000-byte asset with length 0, reads fill
                    // 4096 and the probe returns a byte. The buffer grows to 8192 with read at
                    // 4097, the remaining 903 bytes follow, read then returns -1 at 5000, and the
                    // result is trimmed to 5000 bytes.
                    int bufferSize = length == 0 ? 4096 : length;
                    byte[] buffer = new byte[bufferSize];
                    try {
                        while (true) {
                            int value = inputStream.read(buffer, read, buffer.length - read);
                            if (value == -1) {
                                break;
                            }
                            if ((read+=value) != buffer.length) continue;
                            int nextByte = inputStream.read();
                            if (nextByte == -1) break;
                            byte[] newBuffer = new byte[buffer.length * 2];
                            System.arraycopy(buffer, 0, newBuffer, 0, read);
                            buffer = newBuffer;
                            buffer[read++] = (byte)nextByte;
                        }
                        // An exactly sized buffer is returned as is, and an empty asset yields an
                        // empty array, not null.
                        fileBytes = read == buffer.length ? buffer : Arrays.copyOf(buffer, read);
                    } catch (IOException e) {
                        throw new UIRuntimeException("Error reading file: " + this, e);
                    }
                    finally {
                        StreamUtils.closeQuietly(inputStream);
                    }


                }
                return fileBytes;
            }

            @Override
            public int writeBytes(String fileName, byte[] buffer, int fromIndex,
                    int toIndex, boolean createIfNotExists) {
                throw(new UIRuntimeException("writeBytes() not supported by UIMPBundleAssetManagerApkImpl"));
            }        	
        };
    }

    public UIVirtualStream asVirtualStream() throws UIMpBundleException {
        return this.virtualStream;
    }

    public void close() throws UIMpBundleException {
        if (this.assetManager != null) {
            this.assetManager.close();
            this.assetManager = null;
        }
    }

    public InputStream open(String assetPath) throws UIMpBundleException {
        InputStream inputStream = null;
        if (this.assetManager != null) {
            try {
                inputStream = this.assetManager.open(assetPath);
            } catch (IOException e) {
                // The IOException becomes a READ_ERROR bundle exception, and null is returned only
                // after close has cleared the manager.
                throw new UIMpBundleException("", UIMpBundleException.READ_ERROR);
            }
        }
        return inputStream;
    }
}
