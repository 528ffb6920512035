/*
 * A mutable request bean with no logic. It carries identifiers for the group, business, vehicle
 * and task, the user who is logged in, and the template modules as a list. Every field starts as
 * null and stays null until a setter is called, so a caller sends only what it has filled in.
 */
package com.beldetor.detection.data.request.detection;

import java.util.List;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule;

/**
 * ERP SDK 检测请求：按集团、业务、车架号取车辆与检测模板，或随检测数据提交
 */
public class ErpSDKDetectionRequest {

    /**
     * Field names keep their own spelling and underscores, and each getter and setter pair follows
     * that spelling, so renaming a field means renaming its accessors too.
     */
    private String groupID;
    private String bussinessID;
    private String bussinessType;
    private String vin;
    private String taskID;
    private String oem_store_code;
    private String fuel_type;
    private String code;
    /**
     * Boxed Double, so an unset version stays null and is distinct from 0.0; unboxing it into a
     * primitive double before it is set throws NullPointerException.
     */
    private Double tempVersion;
    private String loginUserId;
    private String loginUserName;
    private String vehicle_id;
    private String map_id;
    /**
     * Plain string; nothing here checks its format.
     */
    private String starttime;
    /**
     * The module list is stored by reference. getList returns that same object and setList does
     * not copy its argument, so later changes to the caller's list show up in this request.
     */
    private List<DetectionTemplateModule> list;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getBussinessID() {
        return bussinessID;
    }

    public void setBussinessID(String bussinessID) {
        this.bussinessID = bussinessID;
    }

    public String getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(String bussinessType) {
        this.bussinessType = bussinessType;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getOem_store_code() {
        return oem_store_code;
    }

    public void setOem_store_code(String oem_store_code) {
        this.oem_store_code = oem_store_code;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Double getTempVersion() {
        return tempVersion;
    }

    public void setTempVersion(Double tempVersion) {
        this.tempVersion = tempVersion;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getMap_id() {
        return map_id;
    }

    public void setMap_id(String map_id) {
        this.map_id = map_id;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public List<DetectionTemplateModule> getList() {
        return list;
    }

    public void setList(List<DetectionTemplateModule> list) {
        this.list = list;
    }
}
