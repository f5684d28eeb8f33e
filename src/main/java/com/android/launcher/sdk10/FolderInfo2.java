package com.android.launcher.sdk10;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A folder with its contents. Views listen to it through FolderInfoListener; the background the
 * user picked for it is kept in the icon change cache under getAppMenuKey().
 */
public class FolderInfo2 extends FolderInfo {

    public interface FolderInfoListener {
        void onAdd(ItemInfo item);

        void onRemove(ItemInfo item);

        void onTitleChanged(CharSequence title);

        void onItemsChanged(boolean animate);

        void onDispose();
    }

    public int folderType = -1;

    public String nameType;

    public String folderTitle;

    private final ArrayList<ItemInfo> contents = new ArrayList<ItemInfo>();

    private final ArrayList<FolderInfoListener> listeners = new ArrayList<FolderInfoListener>();

    private Comparator<ItemInfo> comparator;

    public FolderInfo2() {
        itemType = 2;
    }

    /**
     * A copy of the folder, for placing it elsewhere (a drawer folder dropped on the dock): its
     * item fields, title, type and contents; the items themselves are shared, listeners are not.
     */
    public FolderInfo2(FolderInfo2 info) {
        copyFrom(info);
        title = info.title;
        reflectName = info.reflectName;
        pinyinTitle = info.pinyinTitle;
        folderType = info.folderType;
        nameType = info.nameType;
        folderTitle = info.folderTitle;
        comparator = info.comparator;
        contents.addAll(info.contents);
    }

    /** The row's title is the folder's name key (reflectName); the loader turns it into the title. */
    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", reflectName);
    }

    public ArrayList<ItemInfo> getContents() {
        return contents;
    }

    public void add(ItemInfo item, boolean notify, boolean animate) {
        add(item, comparator, notify, animate);
    }

    /**
     * With a comparator the item goes before the first item that sorts after it; without one it
     * is appended.
     */
    public void add(ItemInfo item, Comparator<ItemInfo> comparator, boolean notify, boolean animate) {
        int index = contents.size();
        if (comparator != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (comparator.compare(item, contents.get(i)) < 0) {
                    index = i;
                    break;
                }
            }
        }
        contents.add(index, item);
        if (notify) {
            for (FolderInfoListener listener : copyListeners()) {
                listener.onAdd(item);
            }
            itemsChanged(animate);
        }
    }

    public void remove(ItemInfo item, boolean notify, boolean animate) {
        contents.remove(item);
        if (notify) {
            for (FolderInfoListener listener : copyListeners()) {
                listener.onRemove(item);
            }
            itemsChanged(animate);
        }
    }

    public void removeItem(ItemInfo item, boolean notify, boolean animate) {
        remove(item, notify, animate);
    }

    public void setComparator(Comparator<ItemInfo> comparator) {
        this.comparator = comparator;
    }

    public void sortContents(Comparator<ItemInfo> comparator) {
        if (comparator != null) {
            Collections.sort(contents, comparator);
        }
    }

    public void itemsChanged(boolean animate) {
        for (FolderInfoListener listener : copyListeners()) {
            listener.onItemsChanged(animate);
        }
    }

    public void notifyItemsChanged(boolean animate) {
        itemsChanged(animate);
    }

    public void refreshTitle(boolean animate) {
        for (FolderInfoListener listener : copyListeners()) {
            listener.onTitleChanged(title);
        }
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public void addListener(FolderInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FolderInfoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispose() {
        for (FolderInfoListener listener : copyListeners()) {
            listener.onDispose();
        }
        listeners.clear();
    }

    private ArrayList<FolderInfoListener> copyListeners() {
        return new ArrayList<FolderInfoListener>(listeners);
    }

    /** Key of the background the user picked for this folder. */
    public String getAppMenuKey() {
        return "lq_appmenu_key" + id;
    }

    public String getBackgroundKey() {
        return getAppMenuKey();
    }

    /** Key of a stored default background; the theme's folder icon is used when none is stored. */
    public String getDefaultBackgroundKey() {
        return "lq_appmenu_default_key" + id;
    }

    public boolean hasUserBackground(IconCache iconCache) {
        return iconCache != null && iconCache.hasIconData(getBackgroundKey());
    }

    public boolean hasCustomBackground(IconCache iconCache) {
        return hasUserBackground(iconCache);
    }

    public boolean usesDefaultBackground(IconCache iconCache) {
        return !hasUserBackground(iconCache);
    }

    public void saveUserChangeSwitch(IconCache iconCache, boolean changed) {
        iconCache.setPackageUser(getAppMenuKey(), changed);
    }

    public void saveChangeTexture(IconCache iconCache, byte[] data) {
        iconCache.setPackageIcon(getAppMenuKey(), data);
    }

    /** The stored bitmap under the key, or null. */
    public Bitmap loadBackground(IconCache iconCache, String key) {
        byte[] data = iconCache != null ? iconCache.loadIconData(key) : null;
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Texture of the stored bitmap under the key (GL thread), or null. */
    public Texture getBackgroundTexture(IconCache iconCache, String key) {
        Bitmap bitmap = loadBackground(iconCache, key);
        if (bitmap == null) {
            return null;
        }
        return EFResourceManager.getInstance().updateIconTexture(key, bitmap);
    }

    /** The user's background when there is one, else the theme's folder icon. */
    public Bitmap getFolderBackground() {
        Bitmap bitmap = null;
        if (Gdx.cntx != null && Gdx.cntx.getApplicationContext() instanceof LauncherApplication) {
            IconCache iconCache = ((LauncherApplication) Gdx.cntx.getApplicationContext()).getIconCache();
            if (hasUserBackground(iconCache)) {
                bitmap = loadBackground(iconCache, getBackgroundKey());
            }
        }
        if (bitmap == null) {
            bitmap = EFResourceManager.getInstance().getIconBitmap("theme_folder_icon").bitmap;
        }
        return bitmap;
    }
}
