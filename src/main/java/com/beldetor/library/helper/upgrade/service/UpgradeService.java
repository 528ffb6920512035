package com.beldetor.library.helper.upgrade.service;

import com.beldetor.library.helper.upgrade.dto.MobileUpdateLog;
import com.beldetor.library.helper.upgrade.dto.VerifyVersion;
import com.beldetor.library.helper.upgrade.entity.VerifyVersionData;
import com.beldetor.library.service.Api;
import com.beldetor.library.service.BussinessCallBack;

/**
 * Hot-fix patch service: the newest patch version, and the log of an applied patch. Networks
 * sends both to the production address.
 */
public interface UpgradeService {
    @Api("api/Mobile/VerifyVersion")
    void verifyVersion(VerifyVersion request, BussinessCallBack<VerifyVersionData> callback);

    @Api("api/Mobile/MobileUpdateLogInsert")
    void updateLog(MobileUpdateLog request, BussinessCallBack<Boolean> callback);
}
