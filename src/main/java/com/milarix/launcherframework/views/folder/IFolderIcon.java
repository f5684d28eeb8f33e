package com.milarix.launcherframework.views.folder;

/**
 * Folder icon interface.
 *
 */
public interface IFolderIcon {

    /**
     * May return null while no folder has been created for the icon.
     */
    IFolder getFolder();
}
