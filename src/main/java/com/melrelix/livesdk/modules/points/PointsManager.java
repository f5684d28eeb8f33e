package com.melrelix.livesdk.modules.points;

import android.content.Context;
import android.text.TextUtils;

import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.points.model.ConsumePointsResp;
import com.melrelix.livesdk.modules.points.model.PointsInfo;
import com.melrelix.livesdk.modules.points.model.RewardPointsResp;
import com.melrelix.livesdk.modules.points.network.ConsumePointsProtocol;
import com.melrelix.livesdk.modules.points.network.GetPointsProtocol;
import com.melrelix.livesdk.modules.points.network.GetThemeListProtocol;
import com.melrelix.livesdk.modules.points.network.RewardPointsProtocol;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeListStoreListener;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.melrelix.livesdk.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The points centre: the balance the server keeps (the last one seen kept in user_points), the
 * apps that give points once opened, the themes bought with points. An app downloaded from the
 * points list is flagged; once it is installed and opened, its reward is asked for.
 */
public class PointsManager extends Module {
    private static final int POINTS_COLUMN = 5;

    private static PointsManager sInstance;

    private final Context mContext;
    /** The points themes listed so far, by id. */
    private final Map<String, Theme> mThemes = new ConcurrentHashMap<String, Theme>();

    private PointsManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PointsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PointsManager(context);
        }
        return sInstance;
    }

    @Override
    public void init() {
    }

    // ---- lists ----

    /** A page of the apps that give points (column 112). */
    public void getAppList(final int column, final int offset, final AppListListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                List<App> apps = AppManager.getInstance(mContext).requestAppList(column, offset);
                if (apps != null) {
                    listener.onGetAppListSucc(offset, apps);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    /** A page of the themes bought with points. */
    public void getThemeList(final int offset, final ThemeListStoreListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                GetThemeListTag tag = new GetThemeListTag();
                tag.offset = offset;
                tag.listener = listener;
                Object e = tag.call(new GetThemeListProtocol(tag));
                if (e instanceof GetThemeListProtocol.GetThemeListSuccessEvent) {
                    List<Theme> themes = ((GetThemeListProtocol.GetThemeListSuccessEvent) e).list;
                    for (Theme t : themes) {
                        mThemes.put(t.getStrId(), t);
                    }
                    listener.onGetThemeListSucc(POINTS_COLUMN, offset, themes);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    // ---- the balance ----

    public void getPoints(final GetPointsListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                Object e = reply.call(new GetPointsProtocol(reply));
                if (e instanceof GetPointsProtocol.GetPointsSuccEvent) {
                    listener.onGetPointsSucc(savePoints(((GetPointsProtocol.GetPointsSuccEvent) e).points));
                } else {
                    listener.onErr();
                }
            }
        });
    }

    private PointsInfo savePoints(int points) {
        PointsPreference.getInstance().setIntValue(PointsPreference.KEY_USER_POINTS, points);
        PointsInfo info = new PointsInfo();
        info.totalPoints = points;
        return info;
    }

    /** The balance as last seen; expiring points are not kept by the server, so none is shown. */
    public void checkShowExPointNoti() {
    }

    // ---- earning ----

    /** Flags an app downloaded from the points list: opening it later earns its reward. */
    public void flagPointResource(App app, long downloadId, String extra) {
        if (TextUtils.isEmpty(app.getTrackId())) {
            return;
        }
        Set<String> flagged = getFlagged();
        flagged.add(app.getTrackId() + "|" + app.getStrPackageName());
        setFlagged(flagged);
    }

    /** Whether some flagged app still waits for its reward. */
    public boolean haveGetPointsHistory() {
        return !getFlagged().isEmpty();
    }

    /**
     * Asks for the reward of the app with that track id (opened: the app was opened by the user);
     * with no track id, for each flagged app that is now installed. The balance after it is kept
     * and a PointRefreshEvent posted; the listener, if any, is told of the last answer.
     */
    public void rewardPoints(final String trackId, final boolean opened, String extra, int scene,
            final RewardPointsListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                List<String> trackIds = new ArrayList<String>();
                Set<String> flagged = getFlagged();
                if (trackId != null) {
                    trackIds.add(trackId);
                } else {
                    for (String f : flagged) {
                        String[] parts = f.split("\\|", 2);
                        if (parts.length == 2 && DeviceUtils.isAppInstalled(mContext, parts[1])) {
                            trackIds.add(parts[0]);
                        }
                    }
                }
                RewardPointsResp last = null;
                for (String id : trackIds) {
                    StoreRequests.Reply reply = new StoreRequests.Reply();
                    Object e = reply.call(new RewardPointsProtocol(id, reply));
                    if (!(e instanceof RewardPointsProtocol.RewardPointsSuccEvent)) {
                        continue;
                    }
                    RewardPointsProtocol.RewardPointsSuccEvent ok = (RewardPointsProtocol.RewardPointsSuccEvent) e;
                    last = new RewardPointsResp();
                    last.respCode = ok.respCode;
                    last.pointInfo = savePoints(ok.points);
                    for (String f : new ArrayList<String>(flagged)) {
                        if (f.startsWith(id + "|")) {
                            flagged.remove(f);
                        }
                    }
                }
                setFlagged(flagged);
                if (last == null && trackId == null) {
                    // nothing to reward yet: the balance alone
                    StoreRequests.Reply reply = new StoreRequests.Reply();
                    Object e = reply.call(new GetPointsProtocol(reply));
                    if (e instanceof GetPointsProtocol.GetPointsSuccEvent) {
                        last = new RewardPointsResp();
                        last.respCode = 1;
                        last.pointInfo = savePoints(((GetPointsProtocol.GetPointsSuccEvent) e).points);
                    }
                }
                if (last != null) {
                    EventBus.getInstance().post(new PointRefreshEvent());
                }
                if (listener != null) {
                    if (last != null) {
                        listener.onRewardSucc(last);
                    } else {
                        listener.onErr();
                    }
                }
            }
        });
    }

    private Set<String> getFlagged() {
        Set<String> set = new LinkedHashSet<String>();
        String s = PointsPreference.getInstance().getStringValue(PointsPreference.KEY_REWARDED_APPS);
        if (!TextUtils.isEmpty(s)) {
            for (String f : s.split(",")) {
                set.add(f);
            }
        }
        return set;
    }

    private void setFlagged(Set<String> flagged) {
        PointsPreference.getInstance().setStringValue(PointsPreference.KEY_REWARDED_APPS, TextUtils.join(",", flagged));
    }

    // ---- spending ----

    /**
     * Buys the theme with points: respCode 0 bought, 1 bought before, 2 not enough points. The
     * balance after it is kept.
     */
    public void consumePoints(final String resId, final ConsumePointsListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                Object e = reply.call(new ConsumePointsProtocol(resId, reply));
                if (e instanceof ConsumePointsProtocol.ConsumePointsSuccEvent) {
                    ConsumePointsProtocol.ConsumePointsSuccEvent ok = (ConsumePointsProtocol.ConsumePointsSuccEvent) e;
                    ConsumePointsResp resp = new ConsumePointsResp();
                    resp.respCode = ok.respCode;
                    resp.pointInfo = savePoints(ok.points);
                    listener.onComsumeSucc(resp);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    /** Keeps the theme as bought (its id, name and price), for the spend list. */
    public void flagPointThemeConsume(String resId) {
        for (Theme t : getConsumedThemes()) {
            if (t.getStrId().equals(resId)) {
                return;
            }
        }
        Theme theme = mThemes.get(resId);
        if (theme == null) {
            theme = ThemeManager.getInstance(mContext).getThemeFromCache(resId);
        }
        String entry = resId + "\t" + (theme == null ? resId : theme.getStrName()) + "\t"
                + (theme == null ? 0 : theme.getConsumePoints());
        String s = PointsPreference.getInstance().getStringValue(PointsPreference.KEY_CONSUMED_THEMES);
        PointsPreference.getInstance().setStringValue(PointsPreference.KEY_CONSUMED_THEMES,
                TextUtils.isEmpty(s) ? entry : entry + "\n" + s);
    }

    /** The themes bought with points (id, name and price), the latest first. */
    public List<Theme> getConsumedThemes() {
        List<Theme> themes = new ArrayList<Theme>();
        String s = PointsPreference.getInstance().getStringValue(PointsPreference.KEY_CONSUMED_THEMES);
        if (!TextUtils.isEmpty(s)) {
            for (String line : s.split("\n")) {
                String[] parts = line.split("\t");
                if (parts.length == 3) {
                    Theme t = new Theme();
                    t.setStrId(parts[0]);
                    t.setStrName(parts[1]);
                    t.setConsumePoints(Integer.parseInt(parts[2]));
                    themes.add(t);
                }
            }
        }
        return themes;
    }
}
