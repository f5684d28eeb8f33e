/*
 * Callback pair for a list of AppStubs: the list on success, else onErr.
 */
package com.melrelix.livesdk.modules.categoryfolder;

import com.melrelix.livesdk.modules.appstub.model.AppStub;

import java.util.List;

public interface AppStubListener {

    void onSuccess(List<AppStub> appStubs);

    void onErr();
}
