/*
 * Loads one folder policy implementation by reflection when the class is initialized, then
 * forwards every folder creation to it. The implementation's class name is fixed, and that class
 * must be on the classpath with an accessible no-argument constructor.
 */
package com.milarix.launcherframework.views.folder.policy;

import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;

public class FolderPolicyManager
{
    /**
     * Policy ids are passed through unchanged to the loaded implementation, and this class does
     * not check them.
     */
    public static final int POLICY_KK_FOLDER = 1;
    public static final int POLICY_KK_BROWSER_SIGN_FOLDER = 2;

    private static final String POLICY_IMPL_CLASS_NAME = "com.milarix.launcher.views.folder.policy.FolderPolicy";

    private static final IFolderPolicy sPolicy;
    static
    {
        try
        {
            Class<?> clazz = Class.forName(POLICY_IMPL_CLASS_NAME);
            sPolicy = (IFolderPolicy)clazz.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            // A RuntimeException thrown inside the static initializer surfaces as
            // ExceptionInInitializerError on first use, and later uses fail with
            // NoClassDefFoundError.
            throw new RuntimeException(
                    "com.milarix.launcher.views.folder.policy.FolderPolicy could not be loaded", e);
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException(
                    "com.milarix.launcher.views.folder.policy.FolderPolicy could not be instantiated",
                    e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(
                    "com.milarix.launcher.views.folder.policy.FolderPolicy could not be instantiated",
                    e);
        }
    }

    private FolderPolicyManager()
    {

    }

    public static AbsFolder makeFolder(AbsFolderIcon folderIcon, int policy)
    {
        return sPolicy.makeFolder(policy, folderIcon);
    }
}
