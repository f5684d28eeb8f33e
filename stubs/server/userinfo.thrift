// Stand-in IDL (stubs/server): the user info that every store request carries, written from the
// fields UserInfoHolder sets. Java is generated at build time by thrift-compiler.
namespace java com.nq.interfaces.userinfo

struct TServiceInfo {
  1: string businessId,
  2: string uid
}

struct TMobileInfo {
  1: i32 platformId,
  2: string cellId,
  3: string imsi,
  4: string imei,
  5: string mac,
  6: string osName,
  7: string osVersion,
  8: string deviceName,
  9: i32 net,
  10: i32 deviceWidth,
  11: i32 deviceHeight,
  12: string language,
  13: string country,
  14: string mcnc,
  15: string networkCountry,
  16: string networkMcnc
}

struct TClientInfo {
  1: string language,
  2: string editionId,
  3: string corporationId,
  4: i64 timestamp,
  5: string timezone,
  6: i32 isGp,
  7: string packageName,
  8: i32 buildNumber,
  9: string domain,
  10: string otherInfo,
  11: i32 themeType
}

struct TUserInfo {
  1: TServiceInfo serviceInfo,
  2: TMobileInfo mobileInfo,
  3: TClientInfo clientInfo
}
