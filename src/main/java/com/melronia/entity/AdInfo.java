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
	private float ratio;
	private float score;
	private long timestamp;
	private long expireTime;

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
}
