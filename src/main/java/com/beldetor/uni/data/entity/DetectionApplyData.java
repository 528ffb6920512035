/*
 * A plain data holder: each field has only a getter and a setter, with no checks or conversions.
 * Ids and counts use boxed types, so an absent value is null rather than 0. The lists and the
 * video stay null until set. The getters return the stored references themselves, so changing a
 * returned list changes this object. The two nested classes describe an image and a video.
 */
package com.beldetor.uni.data.entity;

import java.util.List;

/**
 * The vehicle that the mini program sends to toDetectionOnLine for a remote (paint-thickness)
 * detection; CustomModule maps it onto the ycjc ApplyData. Dates are "yyyy-MM-dd".
 */
public class DetectionApplyData {
    /**
     * A Long, unlike the Integer ids below, so values beyond the int range fit.
     */
    private Long id;
    private String name;
    private String vehicleName;
    private String vin;
    private String plate;
    /**
     * Each place is stored as an id plus a name. Nothing keeps the pair in step, so setting one
     * leaves the other as it was.
     */
    private Integer plateProvinceId;
    private String plateProvinceName;
    private Integer plateCityId;
    private String plateCityName;
    /**
     * Brand, series and model also each come as an id plus a name, with no link checked between
     * them.
     */
    private Integer brandId;
    private String brandName;
    private String brandType;
    private Integer seriesId;
    private String seriesName;
    private Integer modelId;
    private String modelName;
    private Integer catalogId;
    /**
     * Kept as a String, not a number.
     */
    private String year;
    private Integer exteriorColorId;
    private Integer chairColor;
    /**
     * A plain Integer; this class fixes no unit for it.
     */
    private Integer drivenDistance;
    private String emissionStd;
    /**
     * Bean property names come from the accessors, so natureOfuse and carownerstype keep this
     * exact casing. Renaming a field or its accessors changes the property name.
     */
    private String natureOfuse;
    private Integer carownerstype;
    private Integer transferStatus;
    private Integer transfersCount;
    /**
     * An Integer rather than a boolean, so it can be null or hold more than two values; its getter
     * is getIsUsedToRent.
     */
    private Integer isUsedToRent;
    private Integer keyCount;
    /**
     * These four dates are kept as strings; nothing here parses or checks their format.
     */
    private String registrationDate;
    private String productionDate;
    private String jqxValidityPeriod;
    private String njValidityPeriod;
    /**
     * The vehicle's location uses the same id-plus-name pairs as the plate fields, with an extra
     * area level and a free street string.
     */
    private Integer vehicleProvinceId;
    private String vehicleProvinceName;
    private Integer vehicleCityId;
    private String vehicleCityName;
    private Integer vehicleAreaId;
    private String vehicleAreaName;
    private String vehicleStreet;
    /**
     * The ids from groupId on are Strings, unlike the Integer ids above, so they are kept exactly
     * as given, leading zeros included.
     */
    private String groupId;
    private String institutionId;
    private String institutionName;
    /**
     * Region, store and user each come as an id and a name, all strings; sendUserTel is a string
     * as well.
     */
    private String sendRegionId;
    private String sendRegionName;
    private String sendStoreId;
    private String sendStoreName;
    private String sendUserId;
    private String sendUserName;
    private String sendUserTel;
    /**
     * A single string held apart from carImgList; nothing here ties it to an entry of that list.
     */
    private String primaryImgPath;
    /**
     * Within this file, ImageInfo means the nested class below, which shadows any other class of
     * the same simple name.
     */
    private List<ImageInfo> carImgList;
    private List<ImageInfo> licenseImgList;
    /**
     * Plain strings, unlike the two ImageInfo lists.
     */
    private List<String> certificateChangeRecordList;
    private VideoSaveParam video;

    /**
     * May return null. Unboxing the result into a long throws NullPointerException, and the same
     * holds for every Integer getter here.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public Integer getPlateProvinceId() {
        return plateProvinceId;
    }

    public void setPlateProvinceId(Integer plateProvinceId) {
        this.plateProvinceId = plateProvinceId;
    }

    public String getPlateProvinceName() {
        return plateProvinceName;
    }

    public void setPlateProvinceName(String plateProvinceName) {
        this.plateProvinceName = plateProvinceName;
    }

    public Integer getPlateCityId() {
        return plateCityId;
    }

    public void setPlateCityId(Integer plateCityId) {
        this.plateCityId = plateCityId;
    }

    public String getPlateCityName() {
        return plateCityName;
    }

    public void setPlateCityName(String plateCityName) {
        this.plateCityName = plateCityName;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Integer getExteriorColorId() {
        return exteriorColorId;
    }

    public void setExteriorColorId(Integer exteriorColorId) {
        this.exteriorColorId = exteriorColorId;
    }

    public Integer getChairColor() {
        return chairColor;
    }

    public void setChairColor(Integer chairColor) {
        this.chairColor = chairColor;
    }

    public Integer getDrivenDistance() {
        return drivenDistance;
    }

    public void setDrivenDistance(Integer drivenDistance) {
        this.drivenDistance = drivenDistance;
    }

    public String getEmissionStd() {
        return emissionStd;
    }

    public void setEmissionStd(String emissionStd) {
        this.emissionStd = emissionStd;
    }

    public String getNatureOfuse() {
        return natureOfuse;
    }

    public void setNatureOfuse(String natureOfuse) {
        this.natureOfuse = natureOfuse;
    }

    public Integer getCarownerstype() {
        return carownerstype;
    }

    public void setCarownerstype(Integer carownerstype) {
        this.carownerstype = carownerstype;
    }

    public Integer getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(Integer transferStatus) {
        this.transferStatus = transferStatus;
    }

    public Integer getTransfersCount() {
        return transfersCount;
    }

    public void setTransfersCount(Integer transfersCount) {
        this.transfersCount = transfersCount;
    }

    public Integer getIsUsedToRent() {
        return isUsedToRent;
    }

    public void setIsUsedToRent(Integer isUsedToRent) {
        this.isUsedToRent = isUsedToRent;
    }

    public Integer getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(Integer keyCount) {
        this.keyCount = keyCount;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getJqxValidityPeriod() {
        return jqxValidityPeriod;
    }

    public void setJqxValidityPeriod(String jqxValidityPeriod) {
        this.jqxValidityPeriod = jqxValidityPeriod;
    }

    public String getNjValidityPeriod() {
        return njValidityPeriod;
    }

    public void setNjValidityPeriod(String njValidityPeriod) {
        this.njValidityPeriod = njValidityPeriod;
    }

    public Integer getVehicleProvinceId() {
        return vehicleProvinceId;
    }

    public void setVehicleProvinceId(Integer vehicleProvinceId) {
        this.vehicleProvinceId = vehicleProvinceId;
    }

    public String getVehicleProvinceName() {
        return vehicleProvinceName;
    }

    public void setVehicleProvinceName(String vehicleProvinceName) {
        this.vehicleProvinceName = vehicleProvinceName;
    }

    public Integer getVehicleCityId() {
        return vehicleCityId;
    }

    public void setVehicleCityId(Integer vehicleCityId) {
        this.vehicleCityId = vehicleCityId;
    }

    public String getVehicleCityName() {
        return vehicleCityName;
    }

    public void setVehicleCityName(String vehicleCityName) {
        this.vehicleCityName = vehicleCityName;
    }

    public Integer getVehicleAreaId() {
        return vehicleAreaId;
    }

    public void setVehicleAreaId(Integer vehicleAreaId) {
        this.vehicleAreaId = vehicleAreaId;
    }

    public String getVehicleAreaName() {
        return vehicleAreaName;
    }

    public void setVehicleAreaName(String vehicleAreaName) {
        this.vehicleAreaName = vehicleAreaName;
    }

    public String getVehicleStreet() {
        return vehicleStreet;
    }

    public void setVehicleStreet(String vehicleStreet) {
        this.vehicleStreet = vehicleStreet;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getSendRegionId() {
        return sendRegionId;
    }

    public void setSendRegionId(String sendRegionId) {
        this.sendRegionId = sendRegionId;
    }

    public String getSendRegionName() {
        return sendRegionName;
    }

    public void setSendRegionName(String sendRegionName) {
        this.sendRegionName = sendRegionName;
    }

    public String getSendStoreId() {
        return sendStoreId;
    }

    public void setSendStoreId(String sendStoreId) {
        this.sendStoreId = sendStoreId;
    }

    public String getSendStoreName() {
        return sendStoreName;
    }

    public void setSendStoreName(String sendStoreName) {
        this.sendStoreName = sendStoreName;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserTel() {
        return sendUserTel;
    }

    public void setSendUserTel(String sendUserTel) {
        this.sendUserTel = sendUserTel;
    }

    public String getPrimaryImgPath() {
        return primaryImgPath;
    }

    public void setPrimaryImgPath(String primaryImgPath) {
        this.primaryImgPath = primaryImgPath;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<ImageInfo> getCarImgList() {
        return carImgList;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes show up here.
     */
    public void setCarImgList(List<ImageInfo> carImgList) {
        this.carImgList = carImgList;
    }

    public List<ImageInfo> getLicenseImgList() {
        return licenseImgList;
    }

    public void setLicenseImgList(List<ImageInfo> licenseImgList) {
        this.licenseImgList = licenseImgList;
    }

    public List<String> getCertificateChangeRecordList() {
        return certificateChangeRecordList;
    }

    public void setCertificateChangeRecordList(List<String> certificateChangeRecordList) {
        this.certificateChangeRecordList = certificateChangeRecordList;
    }

    public VideoSaveParam getVideo() {
        return video;
    }

    public void setVideo(VideoSaveParam video) {
        this.video = video;
    }

    /** A picture of the car or of its licence. */
    public static class ImageInfo {
        /**
         * code and typeCode are free strings; this class fixes no set of values for them.
         */
        private String code;
        private String typeCode;
        private String url;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** The uploaded vehicle video. */
    public static class VideoSaveParam {
        /**
         * All three values are strings, and each is null until set.
         */
        private String videoId;
        private String videoUrl;
        private String coverUrl;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
