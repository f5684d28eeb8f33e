/*
 * Reads one named entry from a zip file held as a libGDX FileHandle. Each readBytes call opens the
 * file again and scans the entries in order until it finds a non-directory entry whose name equals
 * the path. It copies that entry into memory; writing is not supported.
 */
package com.milarix.launcherframework.resources;

import com.badlogic.gdx.files.FileHandle;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIVirtualStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
* 从zip格式的FileHandle中按条目名读取数据的UIVirtualStream实现。
*/
public class LFZipReadStream implements UIVirtualStream{
    private FileHandle mFile = null;
    
    public LFZipReadStream(FileHandle file){
        this.mFile = file;
    }
    
    /**
     * This only reports whether the file exists, not whether it is a readable zip.
     */
    public boolean available(){
        return this.mFile.exists();
    }

    @Override
    public byte[] readBytes(String path) {
        // Stays null, and is returned as null, when no stream opens, no entry matches, or an
        // IOException occurs.
        byte[] data = null;
        InputStream stream_in = mFile.read();
        if (stream_in != null){
            BufferedInputStream buf_in = new BufferedInputStream(stream_in);
            ZipInputStream zipis = new ZipInputStream(buf_in);
            try {
                ZipEntry ze = zipis.getNextEntry();
                // Names are compared exactly, so "textures/a.png" does not match
                // "/textures/a.png"; if two entries share a name, the first one wins.
                while(ze != null && (ze.isDirectory() || !ze.getName().equals(path))){
                    ze =zipis.getNextEntry();
                };
                if (ze != null){
                    // The 128 KiB buffer is refilled in a loop until read returns -1 at the end of
                    // the current entry, so only this entry's bytes are copied.
                    byte[] buffer = new byte[128 * 1024];
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    for (int count = zipis.read(buffer); count != -1; count = zipis.read(buffer)) {
                        output.write(buffer, 0, count);
                      }
                    data = output.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    // Closing the ZipInputStream also closes the buffered stream and the file
                    // stream it wraps.
                    zipis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @Override
    public int writeBytes(String path, byte[] bytes, int offset, int length, boolean append) {
        // Every write attempt throws, whatever its arguments.
        throw new UIRuntimeException("Not support");
    }
}
