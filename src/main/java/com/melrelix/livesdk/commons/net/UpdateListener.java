package com.melrelix.livesdk.commons.net;

import android.os.Bundle;

/**
 * Answer of the update check: getUpdateSucc with needUpdate, apkpath, title and content, or
 * onErr.
 */
public interface UpdateListener {

    void getUpdateSucc(Bundle bundle);

    void onErr();
}
