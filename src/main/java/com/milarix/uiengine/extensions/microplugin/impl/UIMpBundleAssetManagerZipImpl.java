/*
 * Serves the entries of an open ZipFile as bundle assets. open returns input streams, and a
 * read-only UIVirtualStream returns whole byte arrays. The ZipFile is closed by
 * UIMpBundleArchiveZipImpl, not here, so close does nothing, and writeBytes always throws.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleAssetManager;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIVirtualStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UIMpBundleAssetManagerZipImpl
implements UIMpBundleAssetManager {
    private final ZipFile zipFile;
    private final UIVirtualStream virtualStream;

    public UIMpBundleAssetManagerZipImpl(ZipFile zipFile) {
        this.zipFile = zipFile;
        this.virtualStream = new UIVirtualStream(){

            @Override
            public byte[] readBytes(String fileName) {
                InputStream inputStream = null;
                int length = 0;
                try {
                    ZipEntry entry = UIMpBundleAssetManagerZipImpl.this.zipFile.getEntry(fileName);
                    // A missing entry returns null. An IOException while opening the entry is
                    // printed and also leads to a null result.
                    if (entry == null) return null;
                    // getSize reports -1 when the size is unknown; this is clamped to 0 so the
                    // buffer below falls back to 4096 bytes.
                    length = (int) Math.max(0L, entry.getSize());
                    inputStream = UIMpBundleAssetManagerZipImpl.this.zipFile.getInputStream(entry);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] buffer = null;
                if (inputStream != null) {
                    int read = 0;
                    // Uses the same grow-by-doubling read as the APK manager: a full buffer
                    // triggers a one-byte probe, and doubles only if data remains. For a 100-byte
                    // entry of known size, the first read fills 100 bytes and the probe hits
                    // end-of-file. The buffer is then returned without copying.
                    int bufferSize = length == 0 ? 4096 : length;
                    buffer = new byte[bufferSize];
                    try {
                        while (true) {
                            int value = inputStream.read(buffer, read, buffer.length - read);
                            if (value == -1) break;
                            if ((read+=value) != buffer.length) continue;
                            int nextByte = inputStream.read();
                            if (nextByte == -1) break;
                            byte[] newBuffer = new byte[buffer.length * 2];
                            System.arraycopy(buffer, 0, newBuffer, 0, read);
                            buffer = newBuffer;
                            buffer[read++] = (byte)nextByte;
                        }
                    } catch (IOException e) {
                        throw new UIRuntimeException("Error reading file: " + this, e);
                    }
                    finally {
                        StreamUtils.closeQuietly(inputStream);
                    }
                    // Trims when the size was unknown or larger than the data, so an empty entry
                    // becomes a zero-length array rather than null.
                    if (read != buffer.length) buffer = Arrays.copyOf(buffer, read);
                }
                return buffer;
            }

            @Override
            public int writeBytes(String fileName, byte[] buffer, int fromIndex,
                    int toIndex, boolean createIfNotExists) {
                throw(new UIRuntimeException("writeBytes() not supported by UIMPBundleAssetManagerZipImpl"));
            }
        };
    }

    public UIVirtualStream asVirtualStream() throws UIMpBundleException {
        return this.virtualStream;
    }

    public void close() throws UIMpBundleException {
    }

    /**
     * Unlike the APK manager, a missing entry or a read failure gives null instead of an
     * exception, so callers must check for null.
     */
    public InputStream open(String path) throws UIMpBundleException {
        InputStream entryInputStream = null;
        try {
            ZipEntry entry = this.zipFile.getEntry(path);
            entryInputStream = entry == null ? null : this.zipFile.getInputStream(entry);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entryInputStream;
    }
}
