/*
 * Shows an image that ImageManager fetches from a local path or a URL. Until the image comes, the
 * view shows a default resource and the loading view is visible. Every load and every resource set
 * bumps a request counter. The answer to a load is posted to the main thread and applied only if
 * its counter still matches, so a reused view never shows an image it asked for earlier. On
 * success the optional TextureLoadListener gets the new drawable.
 */
package com.melrelix.livesdk.commons.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.livesdk.commons.image.ImageManager;
import com.melrelix.livesdk.commons.image.ImageListener;

/**
 * An ImageView that shows a store image loaded in the background: the default picture and the
 * loading view until it comes, then the image. load and loadImageFromUrl are loadImage by
 * url; loadImageWithPath is loadImage by path and url.
 */
public class AsyncImageView extends ImageView {
    /**
     * ImageManager's answers are posted here so that the views change only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureLoadListener callback;
    /** The request the view shows; an answer to an older one is dropped. */
    private int request;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(TextureLoadListener callback) {
        this.callback = callback;
    }

    public void setImageRes(int resId) {
        // Bumping request makes any load still in flight stale, so its answer cannot replace this
        // resource.
        request++;
        setImageResource(resId);
    }

    public void loadImageResource(int resId) {
        setImageRes(resId);
    }

    public void loadImage(String url, View loadingView, int defaultResId) {
        loadImage(null, url, loadingView, defaultResId);
    }

    public void load(String url, View loadingView, int defaultResId) {
        loadImage(null, url, loadingView, defaultResId);
    }

    public void loadImageFromUrl(String url, View loadingView, int defaultResId) {
        loadImage(null, url, loadingView, defaultResId);
    }

    public void loadImageWithPath(String path, String url, View loadingView, int defaultResId) {
        loadImage(path, url, loadingView, defaultResId);
    }

    public void loadImage(String path, String url, final View loadingView, int defaultResId) {
        // A list row loads image A as request 1 and is then reused for image B as request 2. When
        // A's bitmap arrives, 1 != 2, so it is dropped.
        final int current = ++request;
        // 0 means no default, so the current image stays until the answer comes.
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        ImageManager.getInstance(getContext()).getBitmap(path, url, new ImageListener() {
            @Override
            public void onErr() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, only the loading view of the current request is hidden, and
                        // the default image stays.
                        if (loadingView != null && current == request) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onLoaded(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale answer leaves the loading view alone, because the newer request
                        // still owns it.
                        if (loadingView != null && current == request) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (current != request) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        setImageDrawable(drawable);
                        // The callback fires only for an image that was actually shown.
                        if (callback != null) {
                            callback.loadComplete(drawable);
                        }
                    }
                });
            }
        });
    }
}
