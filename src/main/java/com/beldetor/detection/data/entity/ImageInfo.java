/*
 * Holds one image entry's descriptive strings, list position, required and selected flags and
 * upload state. It can be copied shallowly or passed between Android components as a Parcelable.
 * Objects are built through one of three constructors and then adjusted with setters.
 * writeToParcel flattens every field into a Parcel, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in exactly the same order. Those two methods must therefore
 * always be edited together.
 */
package com.beldetor.detection.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息的数据结构
 */
public class ImageInfo implements Parcelable, Cloneable {
    public static final String ADD_IMG_DESC = "其他";
    private String name;

    /**
     * Stays false unless a constructor or setNecessary changes it, so the no-argument constructor
     * yields an entry that is not marked necessary.
     */
    private boolean isNecessary = false;

    /**
     * Starts as UPLOADED, and the no-argument and three-argument constructors keep that value.
     * Only the five-argument constructor or setUploadStatus changes it; null is allowed and
     * survives parcelling as -1.
     */
    private ImageUploadStatus uploadStatus = ImageUploadStatus.UPLOADED;

    private boolean selected;

    private String url;

    private String defResourceUrl;

    private String foreignRelationKey;
    private String foreignRelationCode;
    private String sdPath;

    private String url2;


    private String cfgAttWMUrl;
    private String cfgAttAddress;
    private String cfgAttTime;

    /**
     * Plain int carried through the parcel; it is 0 until setPosition runs.
     */
    private int position;

    public ImageInfo() {
    }

    /**
     * Leaves defResourceUrl and all other strings null and keeps uploadStatus at UPLOADED.
     */
    public ImageInfo(String name, boolean isNecessary, String url) {
        this.name = name;
        this.isNecessary = isNecessary;
        this.url = url;
    }

    public ImageInfo(String name, boolean isNecessary, String defResourceUrl, String url, ImageUploadStatus uploadStatus) {
        this.name = name;
        this.isNecessary = isNecessary;
        this.defResourceUrl = defResourceUrl;
        this.url = url;
        this.uploadStatus = uploadStatus;
    }

    /**
     * Parcels carry a constant as its ordinal, so inserting or reordering constants changes what a
     * stored index means. With this order FAIL is written as 2 and read back as values()[2].
     */
    public enum ImageUploadStatus {
        UPLOADING, UPLOADED, FAIL, UN_UPLOAD, NORMAL
    }

    /**
     * Object.clone makes a field-by-field copy. Every field is a primitive, an enum or a String,
     * so setters on the copy leave the source untouched. The catch branch hands back this itself,
     * and in that case caller and source share one object.
     */
    public ImageInfo cloneObj() {
        try {
            ImageInfo cloneObj = (ImageInfo) super.clone();
            return cloneObj;
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A parcel keeps no field names, so one
     * read out of step shifts every later value into the wrong field.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        url2 = in.readString();
        sdPath = in.readString();
        name = in.readString();
        cfgAttWMUrl = in.readString();
        cfgAttAddress = in.readString();
        cfgAttTime = in.readString();

        position = in.readInt();
        defResourceUrl = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        isNecessary = in.readByte() != 0;
        foreignRelationKey = in.readString();
        foreignRelationCode = in.readString();
        selected = in.readByte() != 0;
        // -1 restores a null status; any other value indexes the enum, so 0 gives back UPLOADING.
        int tmpUploadStatus = in.readInt();
        uploadStatus = tmpUploadStatus == -1 ? null : ImageUploadStatus.values()[tmpUploadStatus];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(url2);
        dest.writeString(sdPath);
        dest.writeString(name);
        dest.writeString(cfgAttWMUrl);
        dest.writeString(cfgAttAddress);
        dest.writeString(cfgAttTime);

        dest.writeInt(position);
        dest.writeString(defResourceUrl);
        dest.writeByte((byte) (isNecessary ? 1 : 0));
        dest.writeString(foreignRelationKey);
        dest.writeString(foreignRelationCode);
        dest.writeByte((byte) (selected ? 1 : 0));
        // Writes the ordinal rather than the name; null becomes -1 so the reader can tell it apart
        // from UPLOADING at 0.
        dest.writeInt(null == uploadStatus ? -1 : uploadStatus.ordinal());
    }

    /**
     * 0 declares that the parcel holds no file descriptors, which fits because only strings, ints
     * and bytes are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public String getCfgAttWMUrl() {
        return cfgAttWMUrl;
    }

    public void setCfgAttWMUrl(String cfgAttWMUrl) {
        this.cfgAttWMUrl = cfgAttWMUrl;
    }

    public String getCfgAttAddress() {
        return cfgAttAddress;
    }

    public void setCfgAttAddress(String cfgAttAddress) {
        this.cfgAttAddress = cfgAttAddress;
    }

    public String getCfgAttTime() {
        return cfgAttTime;
    }

    public void setCfgAttTime(String cfgAttTime) {
        this.cfgAttTime = cfgAttTime;
    }

    public String getForeignRelationCode() {
        return foreignRelationCode;
    }

    public void setForeignRelationCode(String foreignRelationCode) {
        this.foreignRelationCode = foreignRelationCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getSdPath() {
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isNecessary() {
        return isNecessary;
    }

    public void setNecessary(boolean necessary) {
        isNecessary = necessary;
    }

    public String getForeignRelationKey() {
        return foreignRelationKey;
    }

    public void setForeignRelationKey(String foreignRelationKey) {
        this.foreignRelationKey = foreignRelationKey;
    }

    public ImageUploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(ImageUploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
