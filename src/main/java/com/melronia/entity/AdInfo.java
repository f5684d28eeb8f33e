/*
 * A plain data holder for one ad: its identifiers, country, text, package name, image and link
 * URLs, a ratio and a score, and two long time values. Callers fill it through setters and read a
 * subset back through getters. Several fields (appId, ratio, score, timestamp, expireTime,
 * marketUrl) can be set but have no getter here. The icon and click-track accessors are aliases
 * that read and write the same fields as the image and track accessors.
 */
package com.melronia.entity;

public class AdInfo {
	private String appId;
	private String slotId;
	private String country;
	private String description;
	private String packageName;
	private String adId;
	private String trackUrl;
	private String imageUrl;
	/**
	 * ratio and score can only be written from outside; no getter returns them.
	 */
	private float ratio;
	private float score;
	/**
	 * timestamp and expireTime are likewise write-only through this class.
	 */
	private long timestamp;
	private long expireTime;
	private String title;
	private String clickRecordUrl;
	private String marketUrl;

	public String getAdId() {
		return adId;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getTrackUrl() {
		return trackUrl;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCountry() {
		return country;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getDescription() {
		return description;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The ad's icon is its image. */
	public String getIconUrl() {
		// Shares imageUrl with setImageUrl, so whichever of setIconUrl or setImageUrl runs last
		// decides what getIconUrl and getImageUrl both return.
		return imageUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.imageUrl = iconUrl;
	}

	/** The click-tracking link is the ad's track URL. */
	public String getClickTrackUrl() {
		// Shares trackUrl with setTrackUrl, so setClickTrackUrl and setTrackUrl overwrite each
		// other, and the last write wins for both getters.
		return trackUrl;
	}

	public void setClickTrackUrl(String clickTrackUrl) {
		this.trackUrl = clickTrackUrl;
	}

	public String getClickRecordUrl() {
		return clickRecordUrl;
	}

	public void setClickRecordUrl(String clickRecordUrl) {
		this.clickRecordUrl = clickRecordUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
}
