/*
 * Holds one user account record as a plain bean whose fields xUtils maps to the account table
 * through the @Table and @Column annotations. Every field is private and is read or written only
 * through accessors that store and return values unchanged. No accessor validates, converts or
 * derives a value. The five price-visibility flags each have two setters that write the same
 * field. Boxed Integer fields can be null, while int and boolean fields start at 0 and false, and
 * toString renders most fields but not all of them.
 */
package com.beldetor.library.entity;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "account")
public class Account extends EntityBase {
	@Column(name = "")
	private String userName;
	@Column(name = "")
	private String userId;
	@Column(name = "")
	private String regionId;
	@Column(name = "")
	private String regionName;
	@Column(name = "")
	private String subId;
	@Column(name = "")
	private String subName;
	/**
	 * Boxed, unlike most numeric fields here, so it is null until set; unboxing getSuperManager()
	 * into an int in that state throws NullPointerException.
	 */
	@Column(name = "")
	private Integer superManager;
	@Column(name = "")
	private String phoneNumber;//登录帐号
	/**
	 * This flag and the next four start false, and each can be written by two setters (for example
	 * setCheckBuyPrice and setIsCheckBuyPrice) that assign the same field.
	 */
	@Column(name = "")
	private boolean isCheckBuyPrice;
	@Column(name = "")
	private boolean isCheckSalePrice;
	@Column(name = "")
	private boolean isCheckRetailPrice;
	@Column(name = "")
	private boolean isCheckGrossProfit;
	@Column(name = "")
	private boolean isCheckLastSalesPrice;
	/**
	 * Written and read as-is; sessionId and sessionKey both appear in the toString output.
	 */
	@Column(name = "")
	private String sessionId;
	@Column(name = "")
	private String sessionKey;
	/**
	 * groupID and personMerchantID are boxed like superManager, so either getter can return null.
	 */
	@Column(name = "")
	private Integer groupID;
	@Column(name = "")
	private Integer personMerchantID;
	@Column(name = "")
	private String businessCategory;
	@Column(name = "")
	private String mobileUrl;
	@Column(name = "")
	private String userCompanyPosition;
	@Column(name = "")
	private String userCompanyPositionName;
	/**
	 * Like the other int fields here, it starts at 0 and its setter accepts any int without a
	 * range check.
	 */
	@Column(name = "")
	private int isEnquiryPrice;
	@Column(name = "")
	private String groupLogo;//集团logo
	@Column(name = "")
	private String portrait;//头像
	@Column(name = "")
	private int userStoreManageType;//用户管理库存员工类型（1：人员；2：部门；3：大区）
	@Column(name = "")
	private String userManageRegionID;//管理大区
	@Column(name = "")
	private String userManageSubID;//管理公司
	@Column(name = "")
	private String voip;//联系电话
	@Column(name = "")
	private String manageUrl;
	@Column(name = "")
	private int isActivity;
	@Column(name = "")
	private String userMobile;//手机号
	@Column(name = "")
	private String userEmail;
	/**
	 * The setter keeps the caller's list by reference and the getter returns that same list, so a
	 * change made through either side shows up on the other; the field is null until set.
	 */
	@Column(name = "")
	private List<String> userManageAllianceInstitutionId;//员工联盟id
	@Column(name = "")
	private String areaId;//地区ID
	@Column(name = "")
	private String manageSubId;//品牌ID
	@Column(name = "")
	private String hierarchy;
	@Column(name = "")
	private String beldetorPersonMerchantID;
	@Column(name = "")
	private int isCerti;//0未认证，1已认证
	@Column(name = "")
	private String isCertiName;
	@Column(name = "")
	private String brokerLoginUrl;//经济人登录Url
	@Column(name = "")
	private String defRegionId;
	@Column(name = "")
	private String defRegionName;
	@Column(name = "")
	private String defSubId;
	@Column(name = "")
	private String defSubName;
	@Column(name = "")
	private String defSubAddress;
	/**
	 * Shares its name with the class but is just another String field, read through getAccount and
	 * printed by toString along with accountName and bank.
	 */
	@Column(name = "")
	private String account;	//银行账户
	@Column(name = "")
	private String accountName;	//账户名称
	@Column(name = "")
	private String bank;	//   开户行
	@Column(name = "")
	private String defSubCityName;	//地级市名称
	/**
	 * This field and every field declared after it, together with userManageAllianceInstitutionId,
	 * areaId and manageSubId, are left out of toString, so its output never shows them.
	 */
	@Column(name = "")
	private String videoAppId;//腾讯云视频ID
	@Column(name = "")
	private String videoSecert;//腾讯云视频密钥
	/**
	 * Its accessors are isOpenEcoApplets and setOpenEcoApplets, so under JavaBeans naming the
	 * property is openEcoApplets, not isOpenEcoApplets.
	 */
	@Column(name = "")
	private boolean isOpenEcoApplets;// 是否开通电子商务微小程

	/**
	 * Held as text like isOpenDetection20SDK, unlike the int flags nearby, so a check must use
	 * equals with "1" rather than ==, and null means the value was never set.
	 */
	@Column(name = "")
	private String isAlianceAution;	//是否允许查看联盟拍卖：1：允许
	@Column(name = "")
	private String detectionAppId;//易瞧AppId
	@Column(name = "")
	private String detection20AppSecret;//易瞧密钥
	@Column(name = "")
	private String isOpenDetection20SDK;//是否开通易瞧SDK:1:开通
	/**
	 * Being an int, an object never given a value reads 0, which the listed codes treat as every
	 * option enabled.
	 */
	@Column(name = "")
	private int isOpenCarDetectOptions;//车辆检测选项：0，全部开通；1，开通易瞧SDK；2，开通身临其境；
	/**
	 * The underscored name carries into getIm_sdk_app_id and setIm_sdk_app_id, so bean tools see
	 * the property as im_sdk_app_id.
	 */
	@Column(name = "")
	private int im_sdk_app_id;
	/**
	 * Defaults to 0, the listed code for no, until the setter changes it.
	 */
	@Column(name = "")
	private int isEcommerceCounselor;//是否是电商顾问：1：是；0：不

	public int getIm_sdk_app_id() {
		return im_sdk_app_id;
	}

	public void setIm_sdk_app_id(int im_sdk_app_id) {
		this.im_sdk_app_id = im_sdk_app_id;
	}

	public int getIsEcommerceCounselor() {
		return isEcommerceCounselor;
	}

	public void setIsEcommerceCounselor(int isEcommerceCounselor) {
		this.isEcommerceCounselor = isEcommerceCounselor;
	}

	public String getVideoAppId() {
		return videoAppId;
	}

	public void setVideoAppId(String videoAppId) {
		this.videoAppId = videoAppId;
	}

	public String getVideoSecert() {
		return videoSecert;
	}

	public void setVideoSecert(String videoSecert) {
		this.videoSecert = videoSecert;
	}

	public String getIsAlianceAution() {
		return isAlianceAution;
	}

	public void setIsAlianceAution(String isAlianceAution) {
		this.isAlianceAution = isAlianceAution;
	}

	public String getDetectionAppId() {
		return detectionAppId;
	}

	public void setDetectionAppId(String detectionAppId) {
		this.detectionAppId = detectionAppId;
	}

	public String getDetection20AppSecret() {
		return detection20AppSecret;
	}

	public void setDetection20AppSecret(String detection20AppSecret) {
		this.detection20AppSecret = detection20AppSecret;
	}

	public String getIsOpenDetection20SDK() {
		return isOpenDetection20SDK;
	}

	public void setIsOpenDetection20SDK(String isOpenDetection20SDK) {
		this.isOpenDetection20SDK = isOpenDetection20SDK;
	}

	public int getIsOpenCarDetectOptions() {
		return isOpenCarDetectOptions;
	}

	public void setIsOpenCarDetectOptions(int isOpenCarDetectOptions) {
		this.isOpenCarDetectOptions = isOpenCarDetectOptions;
	}

	public String getDefSubCityName() {
		return defSubCityName;
	}

	public void setDefSubCityName(String defSubCityName) {
		this.defSubCityName = defSubCityName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	/**
	 * Assigns the same field as setIsCheckBuyPrice. This setCheck form and the setIsCheck form
	 * below exist for each of the five price flags, so any change to how one flag is stored must
	 * be made in both of its setters.
	 */
	public void setCheckBuyPrice(boolean isCheckBuyPrice) {
		this.isCheckBuyPrice = isCheckBuyPrice;
	}

	public void setCheckSalePrice(boolean isCheckSalePrice) {
		this.isCheckSalePrice = isCheckSalePrice;
	}

	public void setCheckRetailPrice(boolean isCheckRetailPrice) {
		this.isCheckRetailPrice = isCheckRetailPrice;
	}

	public void setCheckGrossProfit(boolean isCheckGrossProfit) {
		this.isCheckGrossProfit = isCheckGrossProfit;
	}

	public void setCheckLastSalesPrice(boolean isCheckLastSalesPrice) {
		this.isCheckLastSalesPrice = isCheckLastSalesPrice;
	}

	public String getDefRegionId() {
		return defRegionId;
	}
	public void setDefRegionId(String defRegionId) {
		this.defRegionId = defRegionId;
	}
	public String getDefRegionName() {
		return defRegionName;
	}
	public void setDefRegionName(String defRegionName) {
		this.defRegionName = defRegionName;
	}
	public String getDefSubId() {
		return defSubId;
	}
	public void setDefSubId(String defSubId) {
		this.defSubId = defSubId;
	}
	public String getDefSubName() {
		return defSubName;
	}
	public void setDefSubName(String defSubName) {
		this.defSubName = defSubName;
	}
	public String getDefSubAddress() {
		return defSubAddress;
	}
	public void setDefSubAddress(String defSubAddress) {
		this.defSubAddress = defSubAddress;
	}
	public String getBrokerLoginUrl() {
		return brokerLoginUrl;
	}
	public void setBrokerLoginUrl(String brokerLoginUrl) {
		this.brokerLoginUrl = brokerLoginUrl;
	}
	public int getIsCerti() {
		return isCerti;
	}
	public void setIsCerti(int isCerti) {
		this.isCerti = isCerti;
	}
	public String getIsCertiName() {
		return isCertiName;
	}
	public void setIsCertiName(String isCertiName) {
		this.isCertiName = isCertiName;
	}
	public String getHierarchy() {
		return hierarchy;
	}
	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}
	public String getBeldetorPersonMerchantID() {
		return beldetorPersonMerchantID;
	}
	public void setBeldetorPersonMerchantID(String beldetorPersonMerchantID) {
		this.beldetorPersonMerchantID = beldetorPersonMerchantID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getSubId() {
		return subId;
	}
	public void setSubId(String subId) {
		this.subId = subId;
	}
	public String getSubName() {
		return subName;
	}
	public void setSubName(String subName) {
		this.subName = subName;
	}
	public Integer getSuperManager() {
		return superManager;
	}
	public void setSuperManager(Integer superManager) {
		this.superManager = superManager;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The boolean getter drops the get prefix, so JavaBeans tools see property checkBuyPrice and
	 * pair it with setCheckBuyPrice. They see setIsCheckBuyPrice as a separate, write-only
	 * property isCheckBuyPrice over the same field.
	 */
	public boolean isCheckBuyPrice() {
		return isCheckBuyPrice;
	}
	public void setIsCheckBuyPrice(boolean isCheckBuyPrice) {
		this.isCheckBuyPrice = isCheckBuyPrice;
	}
	public boolean isCheckSalePrice() {
		return isCheckSalePrice;
	}
	public void setIsCheckSalePrice(boolean isCheckSalePrice) {
		this.isCheckSalePrice = isCheckSalePrice;
	}
	public boolean isCheckRetailPrice() {
		return isCheckRetailPrice;
	}
	public void setIsCheckRetailPrice(boolean isCheckRetailPrice) {
		this.isCheckRetailPrice = isCheckRetailPrice;
	}
	public boolean isCheckGrossProfit() {
		return isCheckGrossProfit;
	}
	public void setIsCheckGrossProfit(boolean isCheckGrossProfit) {
		this.isCheckGrossProfit = isCheckGrossProfit;
	}
	public boolean isCheckLastSalesPrice() {
		return isCheckLastSalesPrice;
	}
	public void setIsCheckLastSalesPrice(boolean isCheckLastSalesPrice) {
		this.isCheckLastSalesPrice = isCheckLastSalesPrice;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * May return null, so check for null, or compare with equals, before unboxing.
	 */
	public Integer getGroupID() {
		return groupID;
	}

	public void setGroupID(Integer groupID) {
		this.groupID = groupID;
	}

	public Integer getPersonMerchantID() {
		return personMerchantID;
	}

	/**
	 * Accepts null, which puts the value back into its unset state.
	 */
	public void setPersonMerchantID(Integer personMerchantID) {
		this.personMerchantID = personMerchantID;
	}

	public String getBusinessCategory() {
		return businessCategory;
	}

	public void setBusinessCategory(String businessCategory) {
		this.businessCategory = businessCategory;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getUserCompanyPosition() {
		return userCompanyPosition;
	}

	public void setUserCompanyPosition(String userCompanyPosition) {
		this.userCompanyPosition = userCompanyPosition;
	}

	public String getUserCompanyPositionName() {
		return userCompanyPositionName;
	}

	public void setUserCompanyPositionName(String userCompanyPositionName) {
		this.userCompanyPositionName = userCompanyPositionName;
	}

	public int getIsEnquiryPrice() {
		return isEnquiryPrice;
	}

	public void setIsEnquiryPrice(int isEnquiryPrice) {
		this.isEnquiryPrice = isEnquiryPrice;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getUserStoreManageType() {
		return userStoreManageType;
	}

	public void setUserStoreManageType(int userStoreManageType) {
		this.userStoreManageType = userStoreManageType;
	}

	public String getUserManageRegionID() {
		return userManageRegionID;
	}

	public void setUserManageRegionID(String userManageRegionID) {
		this.userManageRegionID = userManageRegionID;
	}

	public String getUserManageSubID() {
		return userManageSubID;
	}

	public void setUserManageSubID(String userManageSubID) {
		this.userManageSubID = userManageSubID;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getManageUrl() {
		return manageUrl;
	}

	public void setManageUrl(String manageUrl) {
		this.manageUrl = manageUrl;
	}

	public int getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public List<String> getUserManageAllianceInstitutionId() {
		return userManageAllianceInstitutionId;
	}

	/**
	 * Stores the list reference itself; passing null clears it.
	 */
	public void setUserManageAllianceInstitutionId(List<String> userManageAllianceInstitutionId) {
		this.userManageAllianceInstitutionId = userManageAllianceInstitutionId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getManageSubId() {
		return manageSubId;
	}

	public void setManageSubId(String manageSubId) {
		this.manageSubId = manageSubId;
	}

	public boolean isOpenEcoApplets() {
		return isOpenEcoApplets;
	}

	/**
	 * Assigns without this. because the parameter name differs from the field name.
	 */
	public void setOpenEcoApplets(boolean openEcoApplets) {
		isOpenEcoApplets = openEcoApplets;
	}

	/**
	 * Joins the fields in declaration order into one line. String values are wrapped in single
	 * quotes, numbers and booleans are not, and a null field prints as the text null. For example,
	 * userName "abc" with userId and superManager unset gives Account{userName='abc',
	 * userId='null', ..., superManager=null, ...}. A null String therefore looks the same as the
	 * literal string "null".
	 */
	@Override
	public String toString() {
		return "Account{" +
				"userName='" + userName + '\'' +
				", userId='" + userId + '\'' +
				", regionId='" + regionId + '\'' +
				", regionName='" + regionName + '\'' +
				", subId='" + subId + '\'' +
				", subName='" + subName + '\'' +
				", superManager=" + superManager +
				", phoneNumber='" + phoneNumber + '\'' +
				", isCheckBuyPrice=" + isCheckBuyPrice +
				", isCheckSalePrice=" + isCheckSalePrice +
				", isCheckRetailPrice=" + isCheckRetailPrice +
				", isCheckGrossProfit=" + isCheckGrossProfit +
				", isCheckLastSalesPrice=" + isCheckLastSalesPrice +
				", sessionId='" + sessionId + '\'' +
				", sessionKey='" + sessionKey + '\'' +
				", groupID=" + groupID +
				", personMerchantID=" + personMerchantID +
				", businessCategory='" + businessCategory + '\'' +
				", mobileUrl='" + mobileUrl + '\'' +
				", userCompanyPosition='" + userCompanyPosition + '\'' +
				", userCompanyPositionName='" + userCompanyPositionName + '\'' +
				", isEnquiryPrice=" + isEnquiryPrice +
				", groupLogo='" + groupLogo + '\'' +
				", portrait='" + portrait + '\'' +
				", userStoreManageType=" + userStoreManageType +
				", userManageRegionID='" + userManageRegionID + '\'' +
				", userManageSubID='" + userManageSubID + '\'' +
				", voip='" + voip + '\'' +
				", manageUrl='" + manageUrl + '\'' +
				", isActivity=" + isActivity +
				", userMobile='" + userMobile + '\'' +
				", userEmail='" + userEmail + '\'' +
				", hierarchy='" + hierarchy + '\'' +
				", beldetorPersonMerchantID='" + beldetorPersonMerchantID + '\'' +
				", isCerti=" + isCerti +
				", isCertiName='" + isCertiName + '\'' +
				", brokerLoginUrl='" + brokerLoginUrl + '\'' +
				", defRegionId='" + defRegionId + '\'' +
				", defRegionName='" + defRegionName + '\'' +
				", defSubId='" + defSubId + '\'' +
				", defSubName='" + defSubName + '\'' +
				", defSubAddress='" + defSubAddress + '\'' +
				", account='" + account + '\'' +
				", accountName='" + accountName + '\'' +
				", bank='" + bank + '\'' +
				", defSubCityName='" + defSubCityName + '\'' +
				'}';
	}
}
