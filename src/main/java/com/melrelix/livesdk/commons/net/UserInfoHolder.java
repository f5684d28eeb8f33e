/*
 * Holds process-wide cached service, mobile and client info for Thrift requests, filled once by
 * the static initializer from device, app and preference sources. buildUserInfo returns a new
 * TUserInfo on each call. It copies the cached fields but re-reads the network type, app language,
 * time, timezone and the domain for the requested type, and it fills a missing uid from
 * preferences. The static initializer also starts an OtherInfoReporter, whose later tasks lengthen
 * the cached otherInfo through getOtherInfo and setOtherInfo.
 */
package com.melrelix.livesdk.commons.net;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.nq.interfaces.userinfo.TClientInfo;
import com.nq.interfaces.userinfo.TMobileInfo;
import com.nq.interfaces.userinfo.TServiceInfo;
import com.nq.interfaces.userinfo.TUserInfo;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.info.DeviceInfo;
import com.melrelix.livesdk.commons.preference.LivePreferences;
import com.melrelix.livesdk.commons.system.SystemClock2;
import com.melrelix.livesdk.utils.DeviceUtils;

public class UserInfoHolder {
    private static TServiceInfo serviceInfo;
    private static TMobileInfo mobileInfo;
    private static TClientInfo clientInfo;

    static {
        // Runs on first use of the class and needs AppContext.getContext to return a usable
        // context by then, since the builders call methods on it.
        TUserInfo userInfo = buildDefaultUserInfo();
        serviceInfo = userInfo.serviceInfo;
        mobileInfo = userInfo.mobileInfo;
        clientInfo = userInfo.clientInfo;

        // otherInfo starts as "" and is filled in later by the reporter's posted tasks. Requests
        // built before those tasks run carry the shorter or empty text.
        reportOtherInfo(AppContext.getContext());
    }

    // Copies the cached info, refreshing network, language, time and the domain for the given type
    public static TUserInfo buildUserInfo(int domainInfoType) {
        Context context = AppContext.getContext();
        TServiceInfo serviceInfo = new TServiceInfo();
        serviceInfo.setBusinessId(UserInfoHolder.serviceInfo.getBusinessId());
        String uid = UserInfoHolder.serviceInfo.getUid();
        // A uid that was null or empty at startup is reloaded from preferences and cached on first
        // request. Once it is non-empty, later preference changes are not picked up here.
        if (uid == null || uid.length() == 0) {
            uid = LivePreferences.getInstance().getUid();
            UserInfoHolder.serviceInfo.setUid(uid);
        }
        serviceInfo.setUid(uid);

        TMobileInfo mobileInfo = new TMobileInfo();
        mobileInfo.setPlatformId(UserInfoHolder.mobileInfo.getPlatformId());
        mobileInfo.setCellId(UserInfoHolder.mobileInfo.getCellId());
        mobileInfo.setImsi(UserInfoHolder.mobileInfo.getImsi());
        mobileInfo.setImei(UserInfoHolder.mobileInfo.getImei());
        mobileInfo.setMac(UserInfoHolder.mobileInfo.getMac());
        mobileInfo.setOsName(UserInfoHolder.mobileInfo.getOsName());
        mobileInfo.setOsVersion(UserInfoHolder.mobileInfo.getOsVersion());
        mobileInfo.setDeviceName(UserInfoHolder.mobileInfo.getDeviceName());
        // The network type is the only mobile field re-read on each call; all the others come from
        // the startup snapshot.
        mobileInfo.setNet(DeviceInfo.getNet(context));
        mobileInfo.setDeviceWidth(UserInfoHolder.mobileInfo.getDeviceWidth());
        mobileInfo.setDeviceHeight(UserInfoHolder.mobileInfo.getDeviceHeight());
        mobileInfo.setLanguage(UserInfoHolder.mobileInfo.getLanguage());
        mobileInfo.setCountry(UserInfoHolder.mobileInfo.getCountry());
        mobileInfo.setMcnc(UserInfoHolder.mobileInfo.getMcnc());
        mobileInfo.setNetworkCountry(UserInfoHolder.mobileInfo.getNetworkCountry());
        mobileInfo.setNetworkMcnc(UserInfoHolder.mobileInfo.getNetworkMcnc());

        TClientInfo clientInfo = new TClientInfo();
        clientInfo.setLanguage(com.melrelix.livesdk.commons.info.AppInfo.getLanguage(context));
        clientInfo.setEditionId(UserInfoHolder.clientInfo.getEditionId());
        clientInfo.setCorporationId(UserInfoHolder.clientInfo.getCorporationId());
        clientInfo.setTimestamp(SystemClock2.getInstance().currentTimeMillis());
        clientInfo.setTimezone(DeviceInfo.getTimezone());
        clientInfo.setIsGp(UserInfoHolder.clientInfo.getIsGp());
        clientInfo.setPackageName(UserInfoHolder.clientInfo.getPackageName());
        clientInfo.setBuildNumber(UserInfoHolder.clientInfo.getBuildNumber());
        // The domain is sent as "host:port", for example host "h" with port 443 gives "h:443". If
        // the provider returns no info for the type, it is an empty string.
        StringBuilder hosts = new StringBuilder();
        DomainProvider domainProvider = DomainProviders.getProvider();
        DomainInfo domainInfo = domainProvider.getDomainInfo(domainInfoType);
        if (domainInfo != null) {
            hosts.append(domainInfo.host).append(":").append(domainInfo.port);
        }
        clientInfo.setDomain(hosts.toString());
        // Copies whatever otherInfo holds at call time, including any appends the reporter has
        // completed so far.
        clientInfo.setOtherInfo(UserInfoHolder.clientInfo.getOtherInfo());
        clientInfo.setThemeType(UserInfoHolder.clientInfo.getThemeType());

        TUserInfo userInfo = new TUserInfo();
        userInfo.setClientInfo(clientInfo);
        userInfo.setMobileInfo(mobileInfo);
        userInfo.setServiceInfo(serviceInfo);
        return userInfo;
    }

    /**
     * Collects the startup snapshot that buildUserInfo later copies from. It is used only by the
     * static initializer.
     */
    private static TUserInfo buildDefaultUserInfo() {
        Context context = AppContext.getContext();
        TServiceInfo serviceInfo = new TServiceInfo();
        serviceInfo.setBusinessId(String.valueOf(AppInfo.getBusinessId()));
        serviceInfo.setUid(LivePreferences.getInstance().getUid());

        TMobileInfo mobileInfo = new TMobileInfo();
        mobileInfo.setPlatformId(DeviceInfo.getPlatformId());
        mobileInfo.setCellId(DeviceInfo.getCellId(context));
        mobileInfo.setImsi(DeviceInfo.getImsi(context));
        mobileInfo.setImei(DeviceInfo.getImei(context));
        mobileInfo.setMac(DeviceInfo.getMac(context));
        mobileInfo.setOsName(Build.VERSION.RELEASE);
        mobileInfo.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        mobileInfo.setDeviceName(DeviceInfo.getDeviceName());
        mobileInfo.setNet(DeviceInfo.getNet(context));
        mobileInfo.setDeviceWidth(DeviceInfo.getDeviceWidth(context));
        mobileInfo.setDeviceHeight(DeviceInfo.getDeviceHeight(context));
        mobileInfo.setLanguage(DeviceInfo.getLanguage(context));
        mobileInfo.setCountry(DeviceInfo.getCountry(context));
        mobileInfo.setMcnc(DeviceInfo.getMcnc(context));
        mobileInfo.setNetworkCountry(DeviceInfo.getNetworkCountry(context));
        mobileInfo.setNetworkMcnc(DeviceInfo.getNetworkMcnc(context));

        TClientInfo clientInfo = new TClientInfo();
        
        clientInfo.setLanguage(com.melrelix.livesdk.commons.info.AppInfo.getLanguage(context));
        clientInfo.setEditionId(String.valueOf(AppInfo.getEditionId()));
        // The cast needs AppContext's context to be a ContextWrapper; any other Context type
        // throws ClassCastException during class initialization.
        clientInfo.setCorporationId(AppInfo.getCorporationId((ContextWrapper) context));
        clientInfo.setTimestamp(SystemClock2.getInstance().currentTimeMillis());
        clientInfo.setTimezone(DeviceInfo.getTimezone());
        // The boolean is stored as 1 or 0.
        clientInfo.setIsGp(AppInfo.isGp() ? 1 : 0);
        clientInfo.setPackageName(context.getPackageName());
        clientInfo.setBuildNumber(DeviceUtils.getBuildNumber(context));
        // Both start empty: the domain is filled per request by buildUserInfo, and otherInfo is
        // filled by the reporter's appends.
        clientInfo.setDomain("");
        clientInfo.setOtherInfo("");
        clientInfo.setThemeType(AppInfo.getThemeType());

        TUserInfo userInfo = new TUserInfo();
        userInfo.setClientInfo(clientInfo);
        userInfo.setMobileInfo(mobileInfo);
        userInfo.setServiceInfo(serviceInfo);
        return userInfo;
    }

    /**
     * Read together with setOtherInfo by OtherInfoReporter's tasks, each of which reads the
     * current text and writes it back longer.
     */
    public static String getOtherInfo() {
        return clientInfo.getOtherInfo();
    }

    public static void setOtherInfo(String otherInfo) {
        clientInfo.setOtherInfo(otherInfo);
    }

    /**
     * Each call creates a new reporter with its own thread and appends another user agent and set
     * of device fields to the existing text.
     */
    public static void reportOtherInfo(Context context) {
        OtherInfoReporter reporter = new OtherInfoReporter(context);
        reporter.report();
    }
}
