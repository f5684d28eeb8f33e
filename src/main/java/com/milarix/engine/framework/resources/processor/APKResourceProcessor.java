/*
 * Looks up theme resources that are packaged as Android resources of some package. Drawables are
 * found by name through Resources.getIdentifier after any image extension is stripped, then
 * decoded into bitmaps. An overlay icon map is built from two parallel string arrays, located
 * through ResourceIdFinder, that map lowercase package/class strings to icon image names. The
 * class keeps no state, so every method works only on the Resources or Context passed in.
 */
package com.milarix.engine.framework.resources.processor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.util.ResourceIdFinder;

import java.io.InputStream;
import java.util.Map;

public class APKResourceProcessor {

    public APKResourceProcessor() {
    }

    /**
     * 判断是否为桌面主题
     */
    public boolean testLauncherTheme(Resources resources) {
        // A theme counts as a launcher theme whenever its Resources object exists; nothing inside
        // it is checked.
        return resources != null;
    }

    public void loadOverlayIcons(Context context, Map<String, String> overlayIcons) {
        // Uses the default array names icon_packageandclass_names and icon_imgnames.
        loadOverlayIcons(context, overlayIcons, null, null);
    }

    public void loadOverlayIcons(Context context, Map<String, String> overlayIcons, String class_name, String icon_name) {

        // The map is emptied first, so on any lookup failure the caller ends up with an empty map
        // rather than stale entries.
        overlayIcons.clear();

        String packageAndClassNamesString = "icon_packageandclass_names";
        String iconNamesString = "icon_imgnames";

        if(class_name != null && icon_name != null){
            // This compares the lengths of the two named arrays. If they differ,
            // the default array names are used.
            if(arrayLength(context, class_name) != arrayLength(context, icon_name)){
                class_name = null;
                icon_name = null;
            } else{
                // This branch is also taken when both named arrays are missing, since each length
                // is then -1; the lookups below then find no id, and the map stays empty.
                packageAndClassNamesString = class_name;
                iconNamesString = icon_name;
            }
        }

        String[] arrPackageAndClass = null;
        int packageAndClassResId = ResourceIdFinder.getInstance(context).getArrayId(packageAndClassNamesString);
        // A positive id means the array was found; otherwise this array stays null and nothing is
        // loaded.
        if (packageAndClassResId > 0) {
            arrPackageAndClass = context.getResources().getStringArray(packageAndClassResId);
        }

        String[] arrNames = null;
        int imgNameResId = ResourceIdFinder.getInstance(context).getArrayId(iconNamesString);
        if (imgNameResId > 0) {
            arrNames = context.getResources().getStringArray(imgNameResId);
        }

        if (arrPackageAndClass != null && arrNames != null) {
            // Entries are paired by index, so item 0 of the first array maps to item 0 of the
            // second. If the lengths differ, nothing is added. Keys are lowercased, so lookups
            // must lowercase too, and a later duplicate key overwrites an earlier one.
            if (arrPackageAndClass.length == arrNames.length) {
                for (int i = 0; i < arrPackageAndClass.length; i++) {
                    overlayIcons.put(arrPackageAndClass[i].toLowerCase(), arrNames[i]);
                }
            }
        }
    }

    /**
     * Returns the item count of the named string array, or -1 when no array id is found.
     */
    private int arrayLength(Context context, String name) {
        int resId = ResourceIdFinder.getInstance(context).getArrayId(name);
        return resId > 0 ? context.getResources().getStringArray(resId).length : -1;
    }

    /**
     * 判断图片是否存在
     */
    public boolean checkBitmap(Resources res, String packageName, String bitmap) {
        boolean exist = false;

        if (res != null) {
            int resource_id = 0;
            // Resource names carry no extension, so the file extension is stripped before the
            // lookup.
            bitmap = trimSuffix(bitmap);
            // getIdentifier returns 0 when the package has no drawable of that name, which leaves
            // exist false.
            resource_id = res.getIdentifier(bitmap, "drawable", packageName);
            if (resource_id != 0) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * 从apk中获取Bitmap
     */
    public Bitmap getBitmap(Resources res, String packageName, String bitmap) {
        Bitmap bp = null;
        if (res != null) {
            int resource_id = 0;
            bitmap = trimSuffix(bitmap);
            resource_id = res.getIdentifier(bitmap, "drawable", packageName);
            if (resource_id != 0) {
                try {
                    // A missing resource is caught and yields null. decodeResource can also return
                    // null for data it cannot decode.
                    bp = BitmapFactory.decodeResource(res, resource_id);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return bp;
    }

    /**
     * 获取主题静态图片inputStream
     */
    public InputStream getInputStream(EFTheme theme, String fileName) {
        return null;
    }

    /**
     * 生成主题中文本属性
     */
    public String makeTextStyle(EFTheme theme, String textStyleReourceName) {
        // For example, folder "t/" with name "title" in package "a.b" gives "a.b:t/title".
        String filePath = theme.themeResourceFolder + textStyleReourceName;
        String textStyleName = theme.themePackageName + ":" + filePath;
        return textStyleName;
    }

    /**
     * Matching is case-sensitive and removes only the first suffix that matches. For example,
     * "icon.png" becomes "icon", while "icon.PNG" is returned unchanged.
     */
    protected String trimSuffix(String bitmap) {
        if (bitmap.endsWith(".png")) {
            bitmap = bitmap.substring(0, bitmap.length() - 4);
        } else if (bitmap.endsWith(".jpg")) {
            bitmap = bitmap.substring(0, bitmap.length() - 4);
        } else if (bitmap.endsWith(".jpeg")) {
            bitmap = bitmap.substring(0, bitmap.length() - 5);
        }
        return bitmap;
    }

}
