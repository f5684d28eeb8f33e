/*
 * Loads bitmaps in two ways: getBitmap runs the lookup on a pool of three threads and answers
 * through the listener, while load does the same lookup on the caller's thread and returns the
 * bitmap or null. A lookup tries a decodable local path first, then a file in the cache folder
 * named from the url, and downloads into that file only when it is absent. The single instance
 * keeps the cache folder of the first context it was given.
 */
package com.melrelix.livesdk.commons.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the store's images: from a local file when it exists, else from its url, kept in the
 * cache folder "images" under a name made from the url. The answer comes on a loader thread.
 */
public class ImageManager {
    /**
     * Created once; contexts passed on later calls are ignored.
     */
    private static ImageManager sInstance;
    private final File cacheDir;
    /**
     * At most three loads or downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ImageManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
    }

    public static synchronized ImageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * The listener is called on a pool thread, so callers that update views need to post back to
     * the main thread.
     */
    public void getBitmap(final String path, final String url, final ImageListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = load(path, url);
                if (bitmap != null) {
                    listener.onLoaded(bitmap);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    /**
     * The image on the calling thread, or null.
     */
    public Bitmap load(String path, String url) {
        // A path that exists but does not decode falls through to the url instead of failing.
        if (path != null && path.length() > 0 && new File(path).isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (url == null || url.length() == 0) {
            return null;
        }
        // Name is the url's hashCode in hex, "_" and its length, e.g. hashCode 255 and length 40
        // give "ff_40"; urls matching in both share one file.
        File cached = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        // An existing cache file is used with no expiry check; a cached file that fails to decode
        // gives null and stays on disk.
        if (!cached.isFile() && !download(url, cached)) {
            return null;
        }
        return BitmapFactory.decodeFile(cached.getAbsolutePath());
    }

    private boolean download(String url, File dest) {
        HttpURLConnection conn = null;
        // Writing to ".tmp" and renaming means a half-finished download never appears under the
        // name that load reads.
        File tmp = new File(dest.getPath() + ".tmp");
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 ends the download without writing a file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return tmp.renameTo(dest);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
