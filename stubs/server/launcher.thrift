// Stand-in IDL (stubs/server): the store, points, association and weather service, written from
// the SDK's callers (the protocols under modules/*/network, WallpaperGroup) and the jobs of the
// store and weather screens. Java is generated at build time by thrift-compiler.
include "userinfo.thrift"

namespace java com.nq.interfaces.launcher

// An app in a store list. Urls are absolute, on the stand-in's file server.
struct TAppResource {
  1: string resourceId,
  2: string name,
  3: string description,
  4: string packageName,
  5: string iconUrl,
  6: string appUrl,
  7: i64 size,
  8: double rate,
  9: i32 downloadActionType,
  10: i32 clickActionType,
  11: i32 category,
  12: string trackId,
  13: i32 rewardPoints,
  14: i64 updateTime,
  15: list<string> previewUrls
}

// A banner of the featured tab: bannerType orders it (higher first), location places it in the
// list; moduleType 5 is a link, others point at a resource.
struct TNewBannerResource {
  1: i32 bannerType,
  2: i32 location,
  3: i32 moduleType,
  4: string imageUrl,
  5: string resourceId,
  6: string packageName,
  7: string name,
  8: string linkUrl,
  9: string trackId
}

struct TThemeResource {
  1: string resourceId,
  2: string name,
  3: string description,
  4: string author,
  5: string iconUrl,
  6: string themeUrl,
  7: list<string> previewUrls,
  8: i64 size,
  9: string packageName,
  10: i32 clickActionType,
  11: i32 pointsflag,
  12: i32 consumePoints,
  13: string trackId,
  14: i64 updateTime
}

struct TWallpaperResource {
  1: string resourceId,
  2: string name,
  3: string iconUrl,
  4: string wallpaperUrl,
  5: string previewUrl,
  6: i64 size,
  7: string trackId,
  8: i64 publishDate
}

// Wallpapers published on one day, newest group first.
struct TNewWallpaperGroup {
  1: string wallpaperMarkName,
  2: i64 publishDate,
  3: string color,
  4: string wallpaperMarkDesc,
  5: list<TWallpaperResource> wallpapers
}

struct TFontResource {
  1: string resourceId,
  2: string name,
  3: string iconUrl,
  4: string fontUrl,
  5: list<string> previewUrls,
  6: i64 size,
  7: string trackId
}

// A resource of any module (1 app, 2 theme, 3 wallpaper), as associations return them.
struct TBaseResource {
  1: string resourceId,
  2: i32 moduleType,
  3: string name,
  4: string iconUrl,
  5: string downloadUrl,
  6: string packageName,
  7: i64 size,
  8: string trackId,
  9: string description,
  10: double rate
}

// The resource by its id, or an app by its package (the launcher knows installed apps by package).
struct TAssociateResReq {
  1: i32 moduleType,
  2: string resourceId,
  3: string packageName
}

struct TAssociateResResp {
  1: list<TBaseResource> resources
}

// The category of an installed app, looked up by package; category 0 is unknown.
struct TAppTypeInfo {
  1: string packageName,
  2: i32 category,
  3: string categoryName
}

// respCode: 0 done, 1 already done (reward already given, theme already bought),
// 2 not enough points, 3 no such resource (or one that gives or costs no points); points: the
// balance after it.
struct TPointsResp {
  1: i32 respCode,
  2: i32 points
}

struct TCity {
  1: string cityId,
  2: string cityName,
  3: string adminareas,
  4: string country
}

struct TCurrentWeather {
  1: i32 weatherIcon,
  2: string weatherText,
  3: i32 temperature,
  4: string temperatureUnit
}

struct TDailyForecast {
  1: string date,
  2: i32 maxTemp,
  3: i32 minTemp,
  4: string tempUnit,
  5: i32 dayWeatherIcon,
  6: string dayWeatherText
}

struct TWeatherReq {
  1: string cityId,
  2: string lang,
  3: i32 days,
  // 0 Celsius, 1 Fahrenheit
  4: i32 unit
}

struct TWeatherResp {
  1: TCity city,
  2: TCurrentWeather currentWeather,
  3: list<TDailyForecast> dailyForecasts
}

struct TUpdateResp {
  1: bool needUpdate,
  2: i32 versionCode,
  3: string versionName,
  4: string downloadUrl
}

service TLauncherService {
  list<TNewBannerResource> getAppNewBannerList(1: userinfo.TUserInfo userInfo),
  list<TAppResource> getAppList(1: userinfo.TUserInfo userInfo, 2: i32 column, 3: i32 offset, 4: i32 size),
  list<TAppResource> getCategoryAppList(1: userinfo.TUserInfo userInfo, 2: i32 column, 3: i32 category, 4: i32 offset, 5: i32 size),
  list<TAppTypeInfo> getAppTypes(1: userinfo.TUserInfo userInfo, 2: list<string> packageNames),
  list<TThemeResource> getThemeList(1: userinfo.TUserInfo userInfo, 2: i32 column, 3: i32 offset, 4: i32 size),
  // groups published before publishTime (0: the newest), size groups at most
  list<TNewWallpaperGroup> getWallpaperGroupList(1: userinfo.TUserInfo userInfo, 2: i32 column, 3: i64 publishTime, 4: i32 size),
  list<TFontResource> getFontList(1: userinfo.TUserInfo userInfo, 2: i32 column, 3: i32 offset, 4: i32 size),
  TAssociateResResp getAssociateResources(1: userinfo.TUserInfo userInfo, 2: TAssociateResReq req),
  TPointsResp getPoints(1: userinfo.TUserInfo userInfo),
  // the reward of the app with this track id, once per user
  TPointsResp rewardPoints(1: userinfo.TUserInfo userInfo, 2: string trackId),
  // buys the theme with this id for its consumePoints, once per user
  TPointsResp consumePoints(1: userinfo.TUserInfo userInfo, 2: string resourceId),
  TWeatherResp getWeather(1: userinfo.TUserInfo userInfo, 2: TWeatherReq req),
  list<TCity> getHotCities(1: userinfo.TUserInfo userInfo, 2: string lang),
  list<TCity> searchCity(1: userinfo.TUserInfo userInfo, 2: string keyword, 3: string lang),
  TUpdateResp checkUpdate(1: userinfo.TUserInfo userInfo, 2: i32 versionCode),
  i32 sendFeedback(1: userinfo.TUserInfo userInfo, 2: string content, 3: string contact),
  // a crash report the app wrote (the file's name and its bytes); 0 when kept
  i32 uploadCrashLog(1: userinfo.TUserInfo userInfo, 2: string fileName, 3: binary content)
}
