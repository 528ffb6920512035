/*
 * Holds one defect the user has picked during a check, as a row of the xUtils table named above,
 * and can be passed between screens as a Parcelable. The Parcel constructor and writeToParcel read
 * and write the same sixteen fields in the same order, and that order is the only thing tying them
 * together. The getters and setters just hold values; nothing here checks or links the fields, so
 * callers must keep rows consistent themselves.
 */
package com.beldetor.detection.data.entity.detection;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户已选缺陷（检测进度），打点项目以 img_id 关联图片，x/y 为标签在图片上的相对位置
 */
@Table(name = "det_user_module_item_defect")
public class DetectionUserModuleItemDefect implements Parcelable {

    /**
     * The database generates this primary key on insert (autoGen), so an object built with new
     * keeps the int default 0 until it is saved; no setter exists for it.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    /**
     * Both codes are plain strings, stored and parcelled as given; nothing here checks that they
     * are present or unique.
     */
    @Column(name = "c_code")
    private String c_code;
    @Column(name = "code")
    private String code;
    @Column(name = "name")
    private String name;
    @Column(name = "sort")
    private int sort;
    @Column(name = "img_id")
    private String img_id;
    /**
     * x and y are boxed Float so a defect with no mark on an image can hold null; they are
     * parcelled with writeValue/readValue for the same reason.
     */
    @Column(name = "x")
    private Float x;
    @Column(name = "y")
    private Float y;
    @Column(name = "defect_image")
    private String defect_image;
    @Column(name = "defect_wm_image")
    private String defect_wm_image;
    @Column(name = "defect_image_address")
    private String defect_image_address;
    @Column(name = "defect_image_time")
    private String defect_image_time;
    /**
     * The four local* columns are never filled by this class; callers set them through the setters
     * before saving, and they are parcelled like the other fields.
     */
    @Column(name = "localCarId")
    private String localCarId;
    @Column(name = "localTCode")
    private String localTCode;
    @Column(name = "localMCode")
    private String localMCode;
    @Column(name = "localUserId")
    private String localUserId;

    /**
     * xUtils needs this no-argument constructor to build instances when it reads rows back.
     */
    public DetectionUserModuleItemDefect() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a field added in one place but
     * not at the same position in the other shifts every later read onto the wrong value.
     */
    protected DetectionUserModuleItemDefect(Parcel in) {
        _id = in.readInt();
        c_code = in.readString();
        code = in.readString();
        name = in.readString();
        sort = in.readInt();
        img_id = in.readString();
        // readValue returns whatever writeValue stored for this slot, a Float or null, so the cast
        // keeps a missing coordinate as null.
        x = (Float) in.readValue(Float.class.getClassLoader());
        y = (Float) in.readValue(Float.class.getClassLoader());
        defect_image = in.readString();
        defect_wm_image = in.readString();
        defect_image_address = in.readString();
        defect_image_time = in.readString();
        localCarId = in.readString();
        localTCode = in.readString();
        localMCode = in.readString();
        localUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(c_code);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeString(img_id);
        // writeValue writes a type tag before the value, so a null x or y survives the round trip;
        // writeFloat would need a primitive and would throw when unboxing null.
        dest.writeValue(x);
        dest.writeValue(y);
        dest.writeString(defect_image);
        dest.writeString(defect_wm_image);
        dest.writeString(defect_image_address);
        dest.writeString(defect_image_time);
        dest.writeString(localCarId);
        dest.writeString(localTCode);
        dest.writeString(localMCode);
        dest.writeString(localUserId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild the object from a Parcel;
     * newArray serves typed arrays of it.
     */
    public static final Creator<DetectionUserModuleItemDefect> CREATOR = new Creator<DetectionUserModuleItemDefect>() {
        @Override
        public DetectionUserModuleItemDefect createFromParcel(Parcel in) {
            return new DetectionUserModuleItemDefect(in);
        }

        @Override
        public DetectionUserModuleItemDefect[] newArray(int size) {
            return new DetectionUserModuleItemDefect[size];
        }
    };

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    /**
     * May return null when no position is set, so unbox it only after a null check.
     */
    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public String getDefect_image() {
        return defect_image;
    }

    public void setDefect_image(String defect_image) {
        this.defect_image = defect_image;
    }

    public String getDefect_wm_image() {
        return defect_wm_image;
    }

    public void setDefect_wm_image(String defect_wm_image) {
        this.defect_wm_image = defect_wm_image;
    }

    public String getDefect_image_address() {
        return defect_image_address;
    }

    public void setDefect_image_address(String defect_image_address) {
        this.defect_image_address = defect_image_address;
    }

    public String getDefect_image_time() {
        return defect_image_time;
    }

    public void setDefect_image_time(String defect_image_time) {
        this.defect_image_time = defect_image_time;
    }

    public String getLocalCarId() {
        return localCarId;
    }

    public void setLocalCarId(String localCarId) {
        this.localCarId = localCarId;
    }

    public String getLocalTCode() {
        return localTCode;
    }

    public void setLocalTCode(String localTCode) {
        this.localTCode = localTCode;
    }

    public String getLocalMCode() {
        return localMCode;
    }

    public void setLocalMCode(String localMCode) {
        this.localMCode = localMCode;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }
}
