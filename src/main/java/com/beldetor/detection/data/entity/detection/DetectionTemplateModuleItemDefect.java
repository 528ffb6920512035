/*
 * One defect choice of a checklist item in a template, stored in the xUtils table
 * det_template_module_item_defect. t_code ties a row to its template and c_code to its item. Only
 * fields with @Column are read from or written to the table; the rest hold the local checked state
 * and the photo data while the app runs.
 */
package com.beldetor.detection.data.entity.detection;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 检测项缺陷（模板），t_code 为模板编码，c_code 为检测项编码
 */
@Table(name = "det_template_module_item_defect")
public class DetectionTemplateModuleItemDefect {

    /**
     * The database fills this id on insert; there is no getter or setter, so code can't read or
     * set it.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    @Column(name = "t_code")
    private String t_code;
    @Column(name = "c_code")
    private String c_code;
    @Column(name = "code")
    private String code;
    @Column(name = "name")
    private String name;
    /**
     * A plain int, so this field is 0 until a value is set or read from the table.
     */
    @Column(name = "sort")
    private int sort;
    @Column(name = "localUserId")
    private String localUserId;

    // 本地勾选状态与所拍缺陷照片，不入模板表
    private boolean localChecked;
    private String defect_image;
    private String defect_wm_image;
    private String defect_image_address;
    private String defect_image_time;

    public String getT_code() {
        return t_code;
    }

    public void setT_code(String t_code) {
        this.t_code = t_code;
    }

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

    public String getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    /**
     * Named getLocalChecked rather than isLocalChecked; code looking up the usual "is" getter will
     * not find it.
     */
    public boolean getLocalChecked() {
        return localChecked;
    }

    public void setLocalChecked(boolean localChecked) {
        this.localChecked = localChecked;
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
}
