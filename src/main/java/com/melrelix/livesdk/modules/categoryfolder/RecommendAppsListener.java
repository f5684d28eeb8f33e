/*
 * Told the recommended apps of a category folder request, or onErr on failure.
 */
package com.melrelix.livesdk.modules.categoryfolder;

import com.melrelix.livesdk.modules.categoryfolder.model.RecommendApp;

import java.util.List;

public interface RecommendAppsListener {

    void onSuccess(List<RecommendApp> apps);

    void onErr();
}
