/*
 * Told the result of AppTypeManager.getAppType: the category list, or an error.
 */
package com.melrelix.livesdk.modules.apptype;

import com.melrelix.livesdk.modules.apptype.model.AppTypeInfo;

import java.util.List;

public interface AppTypeListener {

    void getAppTypeSucc(List<AppTypeInfo> appTypeInfo);

    void onErr();
}
