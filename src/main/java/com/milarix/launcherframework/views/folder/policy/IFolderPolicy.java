/*
 * Declares the single factory call that builds a folder from a policy id and a folder icon.
 */
package com.milarix.launcherframework.views.folder.policy;

import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;

public interface IFolderPolicy
{
    public AbsFolder makeFolder(int policy, AbsFolderIcon folderInfo);
}
