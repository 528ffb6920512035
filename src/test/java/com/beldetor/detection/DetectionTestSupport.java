package com.beldetor.detection;

import android.app.Application;

import com.beldetor.detection.common.utils.UserUtils;
import com.beldetor.detection.data.entity.Account;
import com.beldetor.detection.data.entity.detection.DetectionTemplate;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem;
import com.beldetor.library.base.ContextHolder;
import com.google.gson.Gson;

import org.xutils.x;


import server.BackendServer;


/** Shared set-up of the detection tests: a signed-in user and the server's template in the local DB. */
final class DetectionTestSupport {
    static final String TEMPLATE = "T2024";
    static final String CAR = "car-1";

    private DetectionTestSupport() {
    }

    /** What the module screen does before opening an item: user stored, template synced locally. */
    static void signInAndSyncTemplate(Application app, BackendServer server) throws Exception {
        x.Ext.init(app);
        ContextHolder.init(app);
        Account account = new Account();
        account.setUser_name("inspector");
        account.setReal_name("检测员");
        account.setAppid("app-1");
        account.setAppsecret("secret-1");
        account.setCarid(CAR);
        UserUtils.INSTANCE.updateUser(account);
        String json = com.alibaba.fastjson.JSON.toJSONString(server.held("detection-template"));
        UserUtils.INSTANCE.saveTemplate(new Gson().fromJson(json, DetectionTemplate.class), TEMPLATE);
    }

    /** The stored item of that code in module M002 of the car. */
    static DetectionTemplateModuleItem storedItem(String carId, String code) {
        DetectionTemplateModule module = UserUtils.INSTANCE.getDetectionTemplateModule(TEMPLATE, "M002", carId);
        for (DetectionTemplateModuleItem item : module.getList()) {
            if (code.equals(item.getCode())) {
                return item;
            }
        }
        throw new AssertionError("no item " + code);
    }
}
