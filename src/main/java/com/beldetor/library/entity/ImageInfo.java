/*
 * Describes one image in an upload list: display name, local path, remote url, whether it is
 * required, upload state, list position, a link to the source image and a related business key.
 * Constructors fill different subsets of these and leave the rest at their field defaults, and
 * setters can change any field later. Implementing Serializable lets instances, including the
 * nested enum value, travel in serialized form.
 */
package com.beldetor.library.entity;

import java.io.Serializable;

/**
 * 上传的图片的封装
 *
 */
public class ImageInfo implements Serializable {

    public enum ImageUploadStatus{
    	UPLOADING,
        UPLOADED,FAIL,
        UN_UPLOAD,
        NORMAL,
    }
	
	private String name;
    private String sdPath;
    private String url;
    private boolean isNecessary=false;
    /**
     * Starts as UPLOADED, so every constructor except the two taking a status, including new
     * ImageInfo(name, sdPath), yields an image that already reports as uploaded.
     */
    private ImageUploadStatus uploadStatus = ImageUploadStatus.UPLOADED;
    /**
     * Set only through setPosition; every constructor leaves it at 0.
     */
    private int position;
    private String defResourceUrl;//原图链接
    private String foreignRelationKey;//业务相关联的主键
    
	public ImageInfo() {
		super();
	}
	
	public ImageInfo(String url) {
		super();
		this.url = url;
	}
	
	public ImageInfo(String name, String sdPath) {
		super();
		this.name = name;
		this.sdPath = sdPath;
	}
	
	public ImageInfo(String name, boolean isNecessary) {
		super();
		this.name = name;
		this.isNecessary = isNecessary;
	}
	
	public ImageInfo(String name, boolean isNecessary, String url) {
		super();
		this.name = name;
		this.isNecessary = isNecessary;
		this.url = url;
	}
	
	public ImageInfo(String name, boolean isNecessary, String url, ImageUploadStatus uploadStatus) {
		super();
		this.name = name;
		this.isNecessary = isNecessary;
		this.url = url;
		this.uploadStatus = uploadStatus;
	}
	
	/**
	 * Takes defResourceUrl before url, both Strings, so swapped arguments compile and store the
	 * two links the wrong way round.
	 */
	public ImageInfo(String name, boolean isNecessary, String defResourceUrl, String url, ImageUploadStatus uploadStatus) {
		super();
		this.name = name;
		this.isNecessary = isNecessary;
		this.defResourceUrl = defResourceUrl;
		this.url = url;
		this.uploadStatus = uploadStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNecessary() {
		return isNecessary;
	}

	/**
	 * Under JavaBeans naming this setter maps to property isNecessary, while the isNecessary()
	 * getter maps to necessary.
	 */
	public void setIsNecessary(boolean isNecessary) {
		this.isNecessary = isNecessary;
	}

	public ImageUploadStatus getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(ImageUploadStatus uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDefResourceUrl() {
		return defResourceUrl;
	}

	public void setDefResourceUrl(String defResourceUrl) {
		this.defResourceUrl = defResourceUrl;
	}

	public String getForeignRelationKey() {
		return foreignRelationKey;
	}

	public void setForeignRelationKey(String foreignRelationKey) {
		this.foreignRelationKey = foreignRelationKey;
	}
}
