/*
 * Callback that receives a loaded advertisement app list, or is told of a failure.
 */
package com.melrelix.livesdk.modules.gamefolder_v2;

import com.melrelix.livesdk.modules.app.App;

import java.util.List;

public interface AdvertisementListListener {

    void getAdvertisementListSucc(List<App> list);

    void onErr();
}
