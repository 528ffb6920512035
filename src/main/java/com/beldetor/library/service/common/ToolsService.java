/*
 * Declares network operations as methods tagged with @Api, each holding an absolute URL or a
 * relative path; callers get an implementation from a ServiceFactory instead of writing one. Each
 * method takes a request object first and a BussinessCallBack last, typed to the expected result.
 * The methods return nothing and deliver their answer through that callback.
 */
package com.beldetor.library.service.common;

import com.beldetor.library.db.CWAppUpdateRequest;
import com.beldetor.library.entity.AppInfoReturnRequest;
import com.beldetor.library.entity.CWAppUpdateInfo;
import com.beldetor.library.entity.FileUploadRequest;
import com.beldetor.library.entity.ReturnAppInfo;
import com.beldetor.library.service.Api;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.dto.CWAllianceAuctionShareRequest;
import com.beldetor.library.service.dto.CWShareCareRequest;
import com.beldetor.library.service.entity.CWAllianceAuctionShareData;

public interface ToolsService {
    @Api("https://saas-v5-webapi.example/saaswebapi/api/PublicData/AppIsUpdate")
    void getAppIsUpdate(CWAppUpdateRequest request, BussinessCallBack<CWAppUpdateInfo> callback);

    @Api("http://app.webservice.example/api/UpAPPInfo/AddAppDeviceInfo")
    void addAppDeviceInfo(AppInfoReturnRequest request, BussinessCallBack<ReturnAppInfo> callback);

    @Api("api/CareShare/ShareCare")
    void setShareCare(CWShareCareRequest request, BussinessCallBack<Integer> callback);

    @Api("api/HelpAssess/ShareBuyHelpAssessCallBack")
    void shareBuyHelpAssessCallBack(CWShareCareRequest request, BussinessCallBack<Integer> callback);


    @Api("api/CareShare/SaveAllianceAuctionShare")
    void saveAllianceAuctionShare(CWAllianceAuctionShareRequest request, BussinessCallBack<CWAllianceAuctionShareData> callback);

    /**
     * The upload result arrives as a String, unlike the Integer or entity results of the other
     * calls.
     */
    @Api("api/File/Upload")
    void uploadFile(FileUploadRequest request, BussinessCallBack<String> callback);
}
