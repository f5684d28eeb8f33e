package com.melrelix.livesdk.modules.appstubfolder.model;

/**
 * A folder of app stubs. The app-stub-folder module is not part of this build (LauncherSdkInfo
 * does not register it), so none is ever made.
 */
public class AppStubFolder {
}
