/*
 * Drives DetectionModuleActivity against a BackendServer that is new for each test. Tests read
 * what the server received through received(path) and what it stored through held(key), and they
 * preset values with hold(key, value). The main test follows the whole chain from the mini
 * program's custom module call to the final answer. Each screen's started Intent is captured, the
 * next screen is built from it, and results are then passed back innermost first. The other tests
 * open the screen directly through start() to check the clock-offset refusal and the one-key save.
 */
package com.beldetor.detection.ui.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.beldetor.uni.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.detection.R;
import com.beldetor.detection.ui.dmintro.DMIntroActivity;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleItemActivity;
import com.beldetor.detection.ui.dmitemchoice.DMItemChoiceActivity;
import com.beldetor.detection.ui.dmresult.DMResultActivity;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;


import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Jobs 7 and 10: the mini program's toAuctionDetection20 opens the detection module screen, through to its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetectionModuleActivityTest {
    /**
     * Expected map id for this vehicle. The assertions tie it to the intro's mapId extra, the
     * report URL and the server's "state/" and "score/" keys.
     */
    private static final String MAP_ID = "RVLVIN0001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new process and server before every test, so requests and held values from one test
        // never reach another.
        server = AppRun.newProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Intent of CustomModule.toAuctionDetection20 for {appId, appSecret, groupId, userId, userName, vin, businessId, businessType}. */
    private DetectionModuleActivity start() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DetectionModuleActivity.class)
                .putExtra("appId", "erp-1").putExtra("appSecret", "erp-secret")
                .putExtra("userId", "inspector").putExtra("userName", "检测员").putExtra("groupId", "G1")
                .putExtra("vin", "LVIN0001").putExtra("taskId", "")
                .putExtra("businessId", "B1").putExtra("businessType", "1")
                .putExtra("showShuiPaoBlock", false).putExtra("showSaveAnswerBlock", false)
                .putExtra("oemStoreCode", "").putExtra("isOpenWM", 0).putExtra("fuelType", "");
        return Robolectric.buildActivity(DetectionModuleActivity.class, intent).setup().get();
    }

    /**
     * The module list is usable only after the adapter holds exactly two items and the view has
     * been measured and laid out. Without a layout pass the RecyclerView has no children, and
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView modules(DetectionModuleActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the modules", () -> list.getAdapter().getItemCount() == 2);
        // EXACTLY specs of 720 by 1200 give both rows room, so positions 0 and 1 both get a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    @Test
    public void modulesVisitedThenSubmitAnswersDetectionDone() throws Exception {
        DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
        AppRun.Answers answers = AppRun.callCustomModule("toAuctionDetection20", "{\"appId\":\"erp-1\",\"appSecret\":\"erp-secret\","
                + "\"groupId\":\"G1\",\"userId\":\"inspector\",\"userName\":\"检测员\",\"vin\":\"LVIN0001\",\"businessId\":\"B1\",\"businessType\":\"1\"}");
        // The activity is built from the Intent the custom module really started, so the extras
        // under test are the ones toAuctionDetection20 put there.
        Intent started = AppRun.awaitStarted(DetectionModuleActivity.class);
        DetectionModuleActivity activity = AppRun.create(DetectionModuleActivity.class, started).get();
        RecyclerView list = modules(activity);

        // Tapping the first module opens the camera item screen with its module and item codes,
        // and tapping the second opens the choice screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent camera = AppRun.awaitStarted(DetectionModuleItemActivity.class);
        assertEquals("M001", camera.getStringExtra("moduleCode"));
        assertEquals("C001", camera.getStringExtra("itemCode"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent choice = AppRun.awaitStarted(DMItemChoiceActivity.class);
        assertEquals("VLVIN0001", choice.getStringExtra("carId"));
        // The choice screen's return is simulated with RESULT_OK and refreshAll set, before the
        // inspector submits.
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("refreshAll", true));

        // The second bottom button moves on to the intro screen, which carries the map id.
        activity.findViewById(R.id.tvBottomSecond).performClick();
        Intent intro = AppRun.awaitStarted(DMIntroActivity.class);
        assertEquals(MAP_ID, intro.getStringExtra("mapId"));
        DMIntroActivity introActivity = Robolectric.buildActivity(DMIntroActivity.class, intro).setup().get();
        // A LiveData holding an autoboxed false holds the cached Boolean.FALSE, so this identity
        // check passes once loading ends; while the value is still null it fails.
        waitFor("the intro to load", () -> introActivity.getViewModel().getDataLoading().getValue() == Boolean.FALSE);
        ((android.widget.EditText) introActivity.findViewById(R.id.etLog)).setText("车况良好");
        introActivity.findViewById(R.id.tvBottom).performClick();
        Intent result = AppRun.awaitStarted(DMResultActivity.class);
        // The report URL carries the map id and the userId extra as uid.
        assertTrue(result.getStringExtra("reportUrl").contains("/report/" + MAP_ID + ".html?uid=inspector"));

        DMResultActivity resultActivity = Robolectric.buildActivity(DMResultActivity.class, result).setup().get();
        resultActivity.findViewById(R.id.btnClose).performClick();
        // Results go back innermost first: result to intro, intro to module screen, and module
        // screen to mini program. The last step is what produces the custom module's answer.
        AppRun.returnResult(introActivity, result, resultActivity);
        AppRun.returnResult(activity, intro, introActivity);

        AppRun.returnResult(miniProgram, started, activity);
        // The custom module's answer must be exactly this JSON.
        assertEquals("{\"code\":0,\"message\":\"检测完成\"}", answers.first());
        // The remark typed on the intro screen is what the server keeps as detectionremark, and
        // the score held for the map id is 100.
        assertEquals("车况良好", ((JSONObject) server.held("state/" + MAP_ID)).getString("detectionremark"));
        assertEquals(100, server.held("score/" + MAP_ID));
    }

    @Test
    public void serverClockFiveMinutesOffIsRejected() {
        // The server is told its clock is six minutes off, one minute beyond the five the test
        // name gives.
        server.hold("clock-offset-minutes", 6);
        start();
        // The check waits until the newest dialog is an AlertDialog with the clock-mismatch
        // message.
        waitFor("the clock alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "本地时间与网络时间不一致".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        // No template request reached the server, so the screen stopped at the clock check.
        assertTrue(server.received("Detection/detectioncommon/GetDetectionTempleteByCodeByApp").isEmpty());
    }

    @Test
    public void oneKeyDetectionPostsSaveDataStepB() {
        DetectionModuleActivity activity = start();
        modules(activity);
        View oneKey = activity.findViewById(R.id.tvBottomFirst);
        assertEquals(View.VISIBLE, oneKey.getVisibility());
        // The tap asks for confirmation first, and the SaveDataList request is sent only after the
        // positive button is pressed.
        oneKey.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("SaveDataList", () -> !server.received("SaveDetection/detection_storage/SaveDataList").isEmpty());
        // The body carries the map id and one list entry for each of the two modules.
        JSONObject body = server.received("SaveDetection/detection_storage/SaveDataList").get(0).json();
        assertEquals(MAP_ID, body.getString("map_id"));
        assertEquals(2, body.getJSONArray("list").size());
        // The check waits for a second GetDetectionStorage request, which must also carry a
        // map_id.
        waitFor("the storage sync", () -> !server.received("SaveDetection/detection_storage/GetDetectionStorage").isEmpty()
                && server.received("SaveDetection/detection_storage/GetDetectionStorage").size() >= 2);
        assertNotNull(server.received("SaveDetection/detection_storage/GetDetectionStorage").get(1).json().getString("map_id"));
    }

}
