package storeserver;

import com.nq.interfaces.launcher.TAppResource;
import com.nq.interfaces.launcher.TAppTypeInfo;
import com.nq.interfaces.launcher.TAssociateResReq;
import com.nq.interfaces.launcher.TAssociateResResp;
import com.nq.interfaces.launcher.TBaseResource;
import com.nq.interfaces.launcher.TCity;
import com.nq.interfaces.launcher.TCurrentWeather;
import com.nq.interfaces.launcher.TDailyForecast;
import com.nq.interfaces.launcher.TFontResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TNewBannerResource;
import com.nq.interfaces.launcher.TNewWallpaperGroup;
import com.nq.interfaces.launcher.TPointsResp;
import com.nq.interfaces.launcher.TThemeResource;
import com.nq.interfaces.launcher.TUpdateResp;
import com.nq.interfaces.launcher.TWallpaperResource;
import com.nq.interfaces.launcher.TWeatherReq;
import com.nq.interfaces.launcher.TWeatherResp;
import com.nq.interfaces.userinfo.TUserInfo;

import org.apache.thrift.TException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in (stubs/server): the store service. Every answer is worked out from the request and the
 * catalogue; points accounts live in memory, one per user id, for as long as the server runs, and
 * in the file given to keepAccounts, so a server started again on it knows them.
 */
public class StoreHandler implements TLauncherService.Iface {
    /** Columns ranked by rating (the charts); the others keep catalogue order. */
    private static final Set<Integer> CHART_COLUMNS = new HashSet<Integer>(Arrays.asList(3, 4));

    private final Catalogue cat;
    private final String fileBase;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    public final List<String> feedback = new ArrayList<String>();
    private File accountsFile;

    private static class Account {
        int points;
        final Set<String> rewarded = new HashSet<String>();
        final Set<String> bought = new HashSet<String>();
    }

    public StoreHandler(Catalogue cat, String fileBase) {
        this.cat = cat;
        this.fileBase = fileBase;
    }

    private String url(String path) {
        return path.startsWith("http:") || path.startsWith("https:") ? path : fileBase + path;
    }

    private List<String> urls(String paths) {
        List<String> result = new ArrayList<String>();
        for (String p : paths.split(",")) {
            if (!p.isEmpty()) {
                result.add(url(p));
            }
        }
        return result;
    }

    private static String trackId(Map<String, String> row) {
        return "tr-" + row.get("id");
    }

    private TAppResource app(Map<String, String> r) {
        TAppResource a = new TAppResource();
        a.setResourceId(r.get("id")).setName(r.get("name")).setDescription(r.get("description"))
                .setPackageName(r.get("package")).setIconUrl(url(r.get("icon")))
                .setAppUrl(url(r.get("file"))).setSize(cat.size(r.get("file")))
                .setRate(Double.parseDouble(r.get("rate"))).setDownloadActionType(2)
                .setClickActionType(0).setCategory(Integer.parseInt(r.get("category")))
                .setTrackId(trackId(r)).setRewardPoints(Integer.parseInt(r.get("rewardPoints")))
                .setUpdateTime(cat.dir.toPath().resolve(r.get("file")).toFile().lastModified())
                .setPreviewUrls(new ArrayList<String>());
        return a;
    }

    private List<TAppResource> apps(List<Map<String, String>> rows, int column) {
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(rows);
        if (CHART_COLUMNS.contains(column)) {
            sorted.sort(Comparator.comparingDouble(
                    (Map<String, String> r) -> Double.parseDouble(r.get("rate"))).reversed());
        }
        List<TAppResource> result = new ArrayList<TAppResource>();
        for (Map<String, String> r : sorted) {
            result.add(app(r));
        }
        return result;
    }

    private TThemeResource theme(Map<String, String> r) {
        TThemeResource t = new TThemeResource();
        t.setResourceId(r.get("id")).setName(r.get("name")).setDescription(r.get("description"))
                .setAuthor(r.get("author")).setIconUrl(url(r.get("icon")))
                .setThemeUrl(url(r.get("file"))).setPreviewUrls(urls(r.get("previews")))
                .setSize(cat.size(r.get("file"))).setPackageName("").setClickActionType(0)
                .setPointsflag(Integer.parseInt(r.get("pointsflag")))
                .setConsumePoints(Integer.parseInt(r.get("consumePoints"))).setTrackId(trackId(r))
                .setUpdateTime(cat.dir.toPath().resolve(r.get("file")).toFile().lastModified());
        return t;
    }

    private static long day(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private TWallpaperResource wallpaper(Map<String, String> r) {
        TWallpaperResource w = new TWallpaperResource();
        w.setResourceId(r.get("id")).setName(r.get("name")).setIconUrl(url(r.get("icon")))
                .setWallpaperUrl(url(r.get("file"))).setPreviewUrl(url(r.get("file")))
                .setSize(cat.size(r.get("file"))).setTrackId(trackId(r))
                .setPublishDate(day(r.get("published")));
        return w;
    }

    private TFontResource font(Map<String, String> r) {
        TFontResource f = new TFontResource();
        f.setResourceId(r.get("id")).setName(r.get("name")).setIconUrl(url(r.get("icon")))
                .setFontUrl(url(r.get("file"))).setPreviewUrls(urls(r.get("previews")))
                .setSize(cat.size(r.get("file"))).setTrackId(trackId(r));
        return f;
    }

    private static final int MODULE_APP = 1, MODULE_THEME = 2, MODULE_WALLPAPER = 3;

    private List<Map<String, String>> table(int moduleType) {
        switch (moduleType) {
            case MODULE_APP: return cat.apps;
            case MODULE_THEME: return cat.themes;
            case MODULE_WALLPAPER: return cat.wallpapers;
            default: return new ArrayList<Map<String, String>>();
        }
    }

    private TBaseResource base(int moduleType, Map<String, String> r) {
        TBaseResource b = new TBaseResource();
        b.setResourceId(r.get("id")).setModuleType(moduleType).setName(r.get("name"))
                .setIconUrl(url(r.get("icon"))).setDownloadUrl(url(r.get("file")))
                .setPackageName(moduleType == MODULE_APP ? r.get("package") : "")
                .setSize(cat.size(r.get("file"))).setTrackId(trackId(r))
                .setDescription(r.getOrDefault("description", ""))
                .setRate(Double.parseDouble(r.getOrDefault("rate", "0")));
        return b;
    }

    @Override
    public List<TNewBannerResource> getAppNewBannerList(TUserInfo userInfo) {
        List<TNewBannerResource> result = new ArrayList<TNewBannerResource>();
        for (Map<String, String> r : cat.banners) {
            int moduleType = Integer.parseInt(r.get("moduleType"));
            TNewBannerResource b = new TNewBannerResource();
            b.setBannerType(Integer.parseInt(r.get("bannerType")))
                    .setLocation(Integer.parseInt(r.get("location"))).setModuleType(moduleType)
                    .setImageUrl(url(r.get("image"))).setName(r.get("name"))
                    .setResourceId("").setPackageName("").setLinkUrl("").setTrackId("");
            Map<String, String> target = Catalogue.find(table(moduleType), "id", r.get("resource"));
            if (target != null) {
                b.setResourceId(target.get("id")).setTrackId(trackId(target))
                        .setLinkUrl(url(target.get("file")));
                if (moduleType == MODULE_APP) {
                    b.setPackageName(target.get("package"));
                }
            } else {
                b.setLinkUrl(url(r.get("resource")));
            }
            result.add(b);
        }
        return result;
    }

    @Override
    public List<TAppResource> getAppList(TUserInfo userInfo, int column, int offset, int size) {
        return Catalogue.page(apps(Catalogue.inColumn(cat.apps, column), column), offset, size);
    }

    @Override
    public List<TAppResource> getCategoryAppList(TUserInfo userInfo, int column, int category,
            int offset, int size) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : Catalogue.inColumn(cat.apps, column)) {
            if (r.get("category").equals(String.valueOf(category))) {
                rows.add(r);
            }
        }
        return Catalogue.page(apps(rows, column), offset, size);
    }

    @Override
    public List<TAppTypeInfo> getAppTypes(TUserInfo userInfo, List<String> packageNames) {
        List<TAppTypeInfo> result = new ArrayList<TAppTypeInfo>();
        for (String pkg : packageNames) {
            Map<String, String> r = Catalogue.find(cat.apps, "package", pkg);
            if (r == null) {
                r = Catalogue.find(cat.classify, "package", pkg);
            }
            String category = r == null ? "0" : r.get("category");
            Map<String, String> c = Catalogue.find(cat.categories, "id", category);
            result.add(new TAppTypeInfo(pkg, Integer.parseInt(category), c == null ? "" : c.get("name")));
        }
        return result;
    }

    @Override
    public List<TThemeResource> getThemeList(TUserInfo userInfo, int column, int offset, int size) {
        List<TThemeResource> result = new ArrayList<TThemeResource>();
        for (Map<String, String> r : Catalogue.page(Catalogue.inColumn(cat.themes, column), offset, size)) {
            result.add(theme(r));
        }
        return result;
    }

    @Override
    public List<TNewWallpaperGroup> getWallpaperGroupList(TUserInfo userInfo, int column,
            long publishTime, int size) {
        // newest day first; only days before publishTime when it is given
        TreeMap<Long, TNewWallpaperGroup> groups = new TreeMap<Long, TNewWallpaperGroup>(Comparator.reverseOrder());
        for (Map<String, String> r : Catalogue.inColumn(cat.wallpapers, column)) {
            long day = day(r.get("published"));
            if (publishTime > 0 && day >= publishTime) {
                continue;
            }
            TNewWallpaperGroup g = groups.get(day);
            if (g == null) {
                g = new TNewWallpaperGroup(r.get("group"), day, r.get("color"), r.get("groupDesc"),
                        new ArrayList<TWallpaperResource>());
                groups.put(day, g);
            }
            g.getWallpapers().add(wallpaper(r));
        }
        return Catalogue.page(new ArrayList<TNewWallpaperGroup>(groups.values()), 0, size);
    }

    @Override
    public List<TFontResource> getFontList(TUserInfo userInfo, int column, int offset, int size) {
        List<TFontResource> result = new ArrayList<TFontResource>();
        for (Map<String, String> r : Catalogue.page(Catalogue.inColumn(cat.fonts, column), offset, size)) {
            result.add(font(r));
        }
        return result;
    }

    @Override
    public TAssociateResResp getAssociateResources(TUserInfo userInfo, TAssociateResReq req) {
        String id = req.getResourceId();
        if (req.getModuleType() == MODULE_APP && req.getPackageName() != null) {
            Map<String, String> app = Catalogue.find(cat.apps, "package", req.getPackageName());
            id = app == null ? null : app.get("id");
        }
        List<TBaseResource> list = new ArrayList<TBaseResource>();
        for (Map<String, String> a : cat.associations) {
            if (a.get("moduleType").equals(String.valueOf(req.getModuleType()))
                    && a.get("resource").equals(id)) {
                int type = Integer.parseInt(a.get("relatedModuleType"));
                Map<String, String> r = Catalogue.find(table(type), "id", a.get("related"));
                if (r != null) {
                    list.add(base(type, r));
                }
            }
        }
        return new TAssociateResResp(list);
    }

    /** Keeps the points accounts in file (uid.points, uid.rewarded, uid.bought), reading those it holds. */
    public synchronized void keepAccounts(File file) throws IOException {
        accountsFile = file;
        if (!file.exists()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        for (String key : p.stringPropertyNames()) {
            if (key.endsWith(".points")) {
                String uid = key.substring(0, key.length() - ".points".length());
                Account a = new Account();
                a.points = Integer.parseInt(p.getProperty(key));
                addIds(a.rewarded, p.getProperty(uid + ".rewarded", ""));
                addIds(a.bought, p.getProperty(uid + ".bought", ""));
                accounts.put(uid, a);
            }
        }
    }

    private static void addIds(Set<String> ids, String list) {
        for (String id : list.split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
    }

    private void saveAccounts() {
        if (accountsFile == null) {
            return;
        }
        Properties p = new Properties();
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            p.setProperty(e.getKey() + ".points", String.valueOf(e.getValue().points));
            p.setProperty(e.getKey() + ".rewarded", String.join(",", e.getValue().rewarded));
            p.setProperty(e.getKey() + ".bought", String.join(",", e.getValue().bought));
        }
        accountsFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(accountsFile)) {
            p.store(out, "points accounts of the store stand-in");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Account account(TUserInfo userInfo) {
        String uid = userInfo.getServiceInfo() == null ? "" : userInfo.getServiceInfo().getUid();
        Account a = accounts.get(uid);
        if (a == null) {
            a = new Account();
            a.points = Integer.parseInt(cat.settings.getProperty("startPoints", "0"));
            accounts.put(uid, a);
        }
        return a;
    }

    @Override
    public synchronized TPointsResp getPoints(TUserInfo userInfo) {
        return new TPointsResp(0, account(userInfo).points);
    }

    @Override
    public synchronized TPointsResp rewardPoints(TUserInfo userInfo, String trackId) {
        Account a = account(userInfo);
        for (Map<String, String> r : cat.apps) {
            int reward = Integer.parseInt(r.get("rewardPoints"));
            if (trackId(r).equals(trackId) && reward > 0) {
                if (!a.rewarded.add(trackId)) {
                    return new TPointsResp(1, a.points);
                }
                a.points += reward;
                saveAccounts();
                return new TPointsResp(0, a.points);
            }
        }
        return new TPointsResp(3, a.points);
    }

    @Override
    public synchronized TPointsResp consumePoints(TUserInfo userInfo, String resourceId) {
        Account a = account(userInfo);
        Map<String, String> t = Catalogue.find(cat.themes, "id", resourceId);
        if (t == null || !"2".equals(t.get("pointsflag"))) {
            return new TPointsResp(3, a.points);
        }
        if (a.bought.contains(resourceId)) {
            return new TPointsResp(1, a.points);
        }
        int cost = Integer.parseInt(t.get("consumePoints"));
        if (a.points < cost) {
            return new TPointsResp(2, a.points);
        }
        a.points -= cost;
        a.bought.add(resourceId);
        saveAccounts();
        return new TPointsResp(0, a.points);
    }

    private static TCity city(Map<String, String> r) {
        return new TCity(r.get("id"), r.get("name"), r.get("adminarea"), r.get("country"));
    }

    @Override
    public TWeatherResp getWeather(TUserInfo userInfo, TWeatherReq req) throws TException {
        Map<String, String> c = null;
        if (req.getCityId() == null || req.getCityId().isEmpty()) {
            // no city given: the first hot city stands for where the phone is
            c = Catalogue.find(cat.cities, "hot", "1");
        } else {
            c = Catalogue.find(cat.cities, "id", req.getCityId());
        }
        if (c == null) {
            throw new TException("unknown city " + req.getCityId());
        }
        boolean fahrenheit = req.getUnit() == 1;
        String unit = fahrenheit ? "F" : "C";
        LocalDate today = LocalDate.now();
        List<TDailyForecast> days = new ArrayList<TDailyForecast>();
        TCurrentWeather current = null;
        for (Map<String, String> w : cat.weather) {
            int d = Integer.parseInt(w.get("day"));
            if (!w.get("city").equals(c.get("id")) || d >= Math.max(req.getDays(), 1)) {
                continue;
            }
            int min = temp(Integer.parseInt(w.get("min")), fahrenheit);
            int max = temp(Integer.parseInt(w.get("max")), fahrenheit);
            int icon = Integer.parseInt(w.get("icon"));
            days.add(new TDailyForecast(today.plusDays(d).toString(), max, min, unit, icon, w.get("text")));
            if (d == 0) {
                current = new TCurrentWeather(icon, w.get("text"), (min + max) / 2, unit);
            }
        }
        return new TWeatherResp(city(c), current, days);
    }

    private static int temp(int celsius, boolean fahrenheit) {
        return fahrenheit ? Math.round(celsius * 9 / 5f + 32) : celsius;
    }

    @Override
    public List<TCity> getHotCities(TUserInfo userInfo, String lang) {
        List<TCity> result = new ArrayList<TCity>();
        for (Map<String, String> r : cat.cities) {
            if ("1".equals(r.get("hot"))) {
                result.add(city(r));
            }
        }
        return result;
    }

    @Override
    public List<TCity> searchCity(TUserInfo userInfo, String keyword, String lang) {
        List<TCity> result = new ArrayList<TCity>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return result;
        }
        for (Map<String, String> r : cat.cities) {
            if (r.get("name").toLowerCase(Locale.ROOT).contains(k)) {
                result.add(city(r));
            }
        }
        return result;
    }

    @Override
    public TUpdateResp checkUpdate(TUserInfo userInfo, int versionCode) {
        int latest = Integer.parseInt(cat.settings.getProperty("latestVersionCode", "0"));
        String file = cat.settings.getProperty("updateFile", "");
        boolean need = latest > versionCode;
        return new TUpdateResp(need, latest, cat.settings.getProperty("latestVersionName", ""),
                need ? url(file) : "");
    }

    @Override
    public synchronized int sendFeedback(TUserInfo userInfo, String content, String contact) {
        if (content == null || content.trim().isEmpty()) {
            return 1;
        }
        feedback.add(content + (contact == null || contact.isEmpty() ? "" : " <" + contact + ">"));
        return 0;
    }

    /** Keeps the report in the server's folder crashlogs, under the file's own name. */
    @Override
    public int uploadCrashLog(TUserInfo userInfo, String fileName, ByteBuffer content) throws TException {
        File dir = new File(cat.dir.getParentFile(), "crashlogs");
        byte[] bytes = new byte[content.remaining()];
        content.get(bytes);
        try {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, new File(fileName).getName()).toPath(), bytes);
        } catch (IOException e) {
            throw new TException(e);
        }
        return 0;
    }
}
