package com.milarix.launcher.views.folder.holder;

import static org.junit.Assert.assertEquals;

import com.android.launcher.sdk10.FolderInfo2;

import org.junit.Test;

import java.util.Arrays;

/** The hidden-folder list of the folder cache, as the workspace uses it around a folder layout rebuild. */
public class FolderCacheManagerTest {

    @Test
    public void foldersCanBeHiddenAgainAfterTheListWasCleared() {
        FolderCacheManager cache = new FolderCacheManager();
        cache.addHiddenFolder(new FolderInfo2());
        cache.clearHiddenFolderInfos();

        FolderInfo2 folder = new FolderInfo2();
        cache.addHiddenFolder(folder);
        assertEquals(Arrays.asList(folder), cache.getHiddenFolderInfos());
    }
}
