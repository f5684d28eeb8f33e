package com.milarix.launcher.views.updateappicon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.launcher.sdk10.FolderInfo2;
import com.milarix.launcher.appmenu.AppMenuInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changing an icon or a folder background from a picture: the app menu's target is kept, the
 * gallery is opened (request 235), the picked picture goes to the crop activity (request 236)
 * and the cropped bitmap waits here until the launcher applies it to the target.
 */
public class UpdateAppIconManager {
    public static final int REQUEST_PICK_IMAGE = 235;
    public static final int REQUEST_CUT_IMAGE = 236;

    private static UpdateAppIconManager sInstance;

    private AppMenuInfo targetInfo;
    private Bitmap newIcon;

    public static synchronized UpdateAppIconManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAppIconManager();
        }
        return sInstance;
    }

    public void showIconPicker(Activity activity, AppMenuInfo info) {
        targetInfo = info;
        newIcon = null;
        pickImage(activity);
    }

    /**
     * The gallery's answer: the picture goes to the crop activity of the target's kind.
     */
    public void onImagePicked(Activity activity, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = pickImagePath(activity, uri);
        }
        boolean folder = targetInfo != null && targetInfo.itemInfo instanceof FolderInfo2;
        Intent intent = new Intent(activity,
                folder ? ChooseCutFolderBgActivity.class : ChooseCutAppIconActivity.class);
        intent.putExtra("imagePath", path);
        activity.startActivityForResult(intent, REQUEST_CUT_IMAGE);
    }

    public AppMenuInfo getTargetInfo() {
        return targetInfo;
    }

    public void setIconBitmap(Bitmap bitmap) {
        newIcon = bitmap;
    }

    public Bitmap getNewIcon() {
        return newIcon;
    }

    /**
     * The icon that stands while no picture has been cropped: none, so the target keeps its own.
     */
    public Bitmap getDefaultIcon() {
        return null;
    }

    /**
     * Back from the crop screen to the gallery: the pending icon becomes the given one and another
     * picture is picked; its answer comes back to the crop activity (request 235).
     */
    public void returnToPrevious(Activity activity, Bitmap icon) {
        newIcon = icon;
        pickImage(activity);
    }

    /**
     * A path for a picture the media store gives none for: a file URI's own path, else a copy
     * of the picture in the cache folder.
     */
    public String pickImagePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(activity.getCacheDir(), "picked_image");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A copy of the bitmap with rounded corners; the radius is a sixth of the shorter side times
     * the given level.
     */
    public Bitmap createFilletBitmap(Context context, Bitmap bitmap, int level) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(width, height) / 6f * level;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    private void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }
}
