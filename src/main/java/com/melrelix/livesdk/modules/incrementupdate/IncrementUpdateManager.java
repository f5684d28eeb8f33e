package com.melrelix.livesdk.modules.incrementupdate;

import android.os.Bundle;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.net.UpdateListener;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.nq.interfaces.launcher.TUpdateResp;

/**
 * The app's own update: asks the server whether a newer version exists, keeps the answer (whether
 * there is one, its version name and download url), answers the update screen through its
 * UpdateListener and starts the download when the user agrees.
 */
public class IncrementUpdateManager extends Module {
    private static final String KEY_HAS_UPDATE = "update_has_update";
    private static final String KEY_VERSION_NAME = "update_version_name";
    private static final String KEY_URL = "update_url";

    private static IncrementUpdateManager sInstance;
    private final PreferenceStore prefs = new PreferenceStore();
    private UpdateListener listener;

    public static synchronized IncrementUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new IncrementUpdateManager();
        }
        return sInstance;
    }

    private IncrementUpdateManager() {
    }

    @Override
    public void init() {
    }

    public boolean hasUpdate() {
        return prefs.getBooleanValue(KEY_HAS_UPDATE);
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server in the background; the answer is kept, and told to the UpdateListener if
     * one is set.
     */
    public void checkUpdate() {
        ExecutorHelper.getHandler().post(new CheckUpdateProtocol());
    }

    /**
     * The update screen: 0 opened (asks the server), 1 cancelled, 2 confirmed.
     */
    public void onUpdateAction(int action) {
        StatManager.getInstance().onAction(0, "1300", "", action, "");
        if (action == 0) {
            checkUpdate();
        }
    }

    /**
     * Hands the new version's url to the system to download.
     */
    public void downloadUpdate() {
        String url = prefs.getStringValue(KEY_URL);
        if (url == null || url.length() == 0) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private void answer(TUpdateResp resp) {
        prefs.setBooleanValue(KEY_HAS_UPDATE, resp.isNeedUpdate());
        prefs.setStringValue(KEY_VERSION_NAME, resp.getVersionName());
        prefs.setStringValue(KEY_URL, resp.getDownloadUrl());
        UpdateListener l = listener;
        if (l != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needUpdate", resp.isNeedUpdate());
            bundle.putString("apkpath", "");
            bundle.putString("title", resp.getVersionName());
            bundle.putString("content", "");
            l.getUpdateSucc(bundle);
        }
    }

    private void fail() {
        UpdateListener l = listener;
        if (l != null) {
            l.onErr();
        }
    }

    private class CheckUpdateProtocol extends BaseProtocol {
        @Override
        protected int getProtocolId() {
            return 30;
        }

        @Override
        protected void process() {
            try {
                TUpdateResp resp = ThriftClientFactory.getLauncherClient(getThriftProtocol())
                        .checkUpdate(getUserInfo(), DeviceUtils.getBuildNumber(AppContext.getContext()));
                answer(resp);
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }

        @Override
        protected void onError() {
            fail();
        }
    }
}
