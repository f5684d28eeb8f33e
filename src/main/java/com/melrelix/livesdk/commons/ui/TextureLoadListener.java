package com.melrelix.livesdk.commons.ui;

import android.graphics.drawable.Drawable;

/**
 * Told by an AsyncImageView when its image is shown.
 */
public interface TextureLoadListener {

    void loadComplete(Drawable drawable);
}
