package com.melrelix.livesdk.commons.image;

import android.graphics.Bitmap;

/**
 * Answer of an image load: onLoaded(bitmap) with the image, or onErr.
 */
public interface ImageListener {

    void onErr();

    void onLoaded(Bitmap bitmap);
}
