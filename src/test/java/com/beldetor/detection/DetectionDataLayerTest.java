/*
 * Tests the detection data layer without any screen: UserUtils' per-car storage of saved items,
 * its per-template storage of key-check lists, and the signing of requests sent through
 * DetectionRetrofitClient. setUp starts the BackendServer and stores the signed-in account and the
 * template, so storedItem, UserUtils and the service all have a user, the template and the
 * app-1/secret-1 credentials to work with. Each test checks stored or received state directly.
 */
package com.beldetor.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.common.base.network2.entity.APIResponse;
import com.beldetor.detection.common.utils.UserUtils;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModulePri;
import com.beldetor.detection.data.repository.DetectionRetrofitClient;
import com.beldetor.library.base.BaseApp;
import com.beldetor.library.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.BackendServer;

/** Rules of the detection data layer: the local item states per car, and the request signing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DetectionDataLayerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        DetectionTestSupport.signInAndSyncTemplate(ApplicationProvider.getApplicationContext(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedDefectsBelongToTheirCarOnly() {
        // The second defect of C101 is picked so the checks can tell the saved defect apart from
        // the unpicked first one.
        DetectionTemplateModuleItemDefect stain = DetectionTestSupport.storedItem(DetectionTestSupport.CAR, "C101").getList().get(1);
        ArrayList<DetectionTemplateModuleItemDefect> selected = new ArrayList<>();
        selected.add(stain);
        // Saving returns true. The stored item then has is_save 1, check_type 0, a local defect
        // count of one, and only the picked defect checked.
        assertTrue(UserUtils.INSTANCE.saveNonDotDetectionTemplate("C101", "M002", DetectionTestSupport.TEMPLATE, DetectionTestSupport.CAR, selected));

        DetectionTemplateModuleItem saved = DetectionTestSupport.storedItem(DetectionTestSupport.CAR, "C101");
        assertEquals(Integer.valueOf(1), saved.is_save());
        assertEquals(Integer.valueOf(0), saved.getCheck_type());
        assertEquals(1, saved.getLocalModuleItemDefectCount());
        assertFalse(saved.getList().get(0).getLocalChecked());
        assertTrue(saved.getList().get(1).getLocalChecked());
        // The template also exists for car-2, whose C101 keeps check_type 1 and no defects; this
        // shows the save wrote to car-1 only.
        assertTrue(UserUtils.INSTANCE.existsDetectionTemplate(DetectionTestSupport.TEMPLATE, "car-2"));
        // Another car of the same user has nothing saved: check_type 1 (to check), no defect.
        DetectionTemplateModuleItem other = DetectionTestSupport.storedItem("car-2", "C101");
        assertEquals(Integer.valueOf(1), other.getCheck_type());
        assertEquals(0, other.getLocalModuleItemDefectCount());
    }

    @Test
    public void savedPricesBelongToTheirTemplate() {
        // Two key-check lists are saved for the same car under T-1 and T-2. Each read must return
        // its own list, so the second save did not overwrite the first.
        DetectionTemplateModulePri first = new DetectionTemplateModulePri();
        first.setModel_code("M001");
        DetectionTemplateModulePri second = new DetectionTemplateModulePri();
        second.setModel_code("M002");
        UserUtils.INSTANCE.saveTemplateCarDataPri(Collections.singletonList(first), "T-1", DetectionTestSupport.CAR);
        UserUtils.INSTANCE.saveTemplateCarDataPri(Collections.singletonList(second), "T-2", DetectionTestSupport.CAR);

        assertEquals("M001", UserUtils.INSTANCE.getTemplateCarDataPri("T-1", DetectionTestSupport.CAR).get(0).getModel_code());
        assertEquals("M002", UserUtils.INSTANCE.getTemplateCarDataPri("T-2", DetectionTestSupport.CAR).get(0).getModel_code());
    }

    @Test
    public void requestsCarryTheUserAndAValidSignature() throws Exception {
        // runBlocking runs the suspend getSystemTime on this thread and hands it the continuation,
        // so the call returns the APIResponse synchronously.
        APIResponse<?> response = (APIResponse<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> DetectionRetrofitClient.INSTANCE.getService().getSystemTime(continuation));
        assertTrue(response.getSuccess());

        // The first GetServerTime call the server received: its body must carry the user as
        // loginUserId and requestSource "3", and its headers carry appId, time, guid and sign.
        BackendServer.Call call = server.received("SaveDetection/detection_storage/GetServerTime").get(0);
        JSONObject body = call.json();
        assertEquals("inspector", body.getString("loginUserId"));
        assertEquals("3", body.getString("requestSource"));
        String appId = call.headers.get("appId").get(0);
        assertEquals("app-1", appId);
        // The sign is the lowercase MD5 of appId + time + guid + the exact body text + the app
        // secret. Here that is app-1, the two headers, the body, and secret-1 from the account
        // stored in setUp.
        String expected = Utils.md5(appId + call.headers.get("time").get(0) + call.headers.get("guid").get(0) + call.text() + "secret-1").toLowerCase();
        assertEquals(expected, call.headers.get("sign").get(0));
    }
}
