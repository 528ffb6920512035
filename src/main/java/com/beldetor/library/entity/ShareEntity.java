/*
 * Gathers the data for one share action: an image as a URL and as an int, a share link, title and
 * description, a group name, and mini-program fields such as original id, type and QR code. The
 * class has no constructor logic, so each String starts null and each int starts at 0 until its
 * setter runs.
 */
package com.beldetor.library.entity;

public class ShareEntity {
	private String imageUrl;
	private String shareUrl;
	private String title;
	private String description;
	private int imageMipmap;
	/**
	 * The field name is capitalized, and its setter assigns it without this. because the parameter
	 * differs in case.
	 */
	private String AppletsOriginalId;
	private int shareId;
	/**
	 * Defaults to 0, outside both listed codes, until setIsExistCar is called.
	 */
	private int isExistCar;// 微信小程序路径标记：1：下载APP微信小程序的车辆详情，2：微信分享车辆详情
	private String groupName;
	/**
	 * Held as a String, so its values are compared as text.
	 */
	private String minprogramType;
	private String appletsQRCode;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getImageMipmap() {
		return imageMipmap;
	}

	public void setImageMipmap(int imageMipmap) {
		this.imageMipmap = imageMipmap;
	}

	public String getAppletsOriginalId() {
		return AppletsOriginalId;
	}

	public void setAppletsOriginalId(String appletsOriginalId) {
		AppletsOriginalId = appletsOriginalId;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getIsExistCar() {
		return isExistCar;
	}

	public void setIsExistCar(int isExistCar) {
		this.isExistCar = isExistCar;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMinprogramType() {
		return minprogramType;
	}

	public void setMinprogramType(String minprogramType) {
		this.minprogramType = minprogramType;
	}

	public String getAppletsQRCode() {
		return appletsQRCode;
	}

	public void setAppletsQRCode(String appletsQRCode) {
		this.appletsQRCode = appletsQRCode;
	}
}
