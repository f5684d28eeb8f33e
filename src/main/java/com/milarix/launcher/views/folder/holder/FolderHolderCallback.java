/*
 * Lets the folder pager reach the launcher's main scene, which it uses for the rename dialog and
 * the drag layer.
 */
package com.milarix.launcher.views.folder.holder;

import com.milarix.launcher.LiveMainScene;

public interface FolderHolderCallback {

    public LiveMainScene getLauncher();
}
