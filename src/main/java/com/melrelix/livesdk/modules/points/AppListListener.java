package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.modules.app.App;

import java.util.List;

/**
 * Told of a page of the apps that give points.
 */
public interface AppListListener {

    void onErr();

    void onGetAppListSucc(int offset, List<App> apps);
}
