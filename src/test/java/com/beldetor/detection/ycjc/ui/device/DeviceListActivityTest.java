/*
 * Drives the paint-thickness screen against a simulated Bluetooth LE gauge (PaintThicknessGauge)
 * and a BackendServer. setUp holds the part template on the server, grants the Bluetooth and
 * location permissions, turns location and the adapter on, and brings a gauge named GO_8A21 into
 * range. Each test opens the screen through open(), which waits for the template, and then
 * connect() picks the gauge from the scan dialog. Readings are pushed with measure(), and the main
 * looper is advanced by hand with idleFor. The static screens list records every controller so
 * tearDown can destroy them before the gauges are cleared and the server stops.
 */
package com.beldetor.detection.ycjc.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.beldetor.uni.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.detection.ycjc.detection.R;
import com.beldetor.uni.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devices.PaintThicknessGauge;
import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/** Job 11: the paint-thickness gauge screen that the mini program's toDetectionOnLine opens (request 2003). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceListActivityTest {
    /**
     * Server path of the detection apply request.
     */
    private static final String APPLY = "detection/apply";
    /**
     * One address is used both for the simulated gauge and for the shadow remote device. This
     * keeps the name the scan shows tied to this gauge.
     */
    private static final String MAC = "C4:7F:51:0A:21:8B";
    /** Two parts of the template data file: the bonnet with two points, the roof with one. */
    private static final String TEMPLATE = "{partList:[{id:1,code:'qianjicanggai',name:'前机舱盖',maxDetectionCount:2},"
            + "{id:21,code:'cheding',name:'车顶',maxDetectionCount:1}],"
            + "defectList:[{id:1,name:'正常',wordColor:'#34C759',imgColor:'#34C759'},{id:2,name:'喷漆',wordColor:'#FEA502',imgColor:'#FEA502'},"
            + "{id:3,name:'钣金',wordColor:'#FF0000',imgColor:'#FF0000'},{id:4,name:'更换',wordColor:'#FF0000',imgColor:'#8E44AD'}]}";
    /** What the mini program sends. */
    private static final String VEHICLE = "{id:5521,groupId:'G1',institutionId:'I7',institutionName:'北区检测站',"
            + "sendUserId:'u12',sendUserName:'王工',vin:'LSVAM4187C2184417',plate:'沪A12345',brandId:8,brandName:'大众',"
            + "name:'朗逸 2019款',video:{videoId:'v1',videoUrl:'http://v.example/1.mp4',coverUrl:'http://v.example/1.jpg'},"
            + "carImgList:[{code:'front',typeCode:'car',url:'http://img.example/f.jpg'}]}";

    private BackendServer server;
    private PaintThicknessGauge gauge;
    /**
     * Static so that the static open() can record every controller it creates for tearDown.
     */
    private static final List<ActivityController<DeviceListActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.newProcess();
        // fastjson's JSON.parse accepts the unquoted keys and single quotes used in TEMPLATE.
        server.hold("autopart-template", JSON.parse(TEMPLATE));
        Application app = ApplicationProvider.getApplicationContext();
        // The runtime permissions, location mode, BLE feature and enabled adapter set here are
        // what a BLE scan depends on, across both older and newer Android permission models.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        gauge = new PaintThicknessGauge("GO_8A21", MAC);
        // the name the system keeps from the gauge's advertisement
        shadowOf(adapter.getRemoteDevice(MAC)).setName(gauge.getName());
        gauge.comeInRange();
    }

    @After
    public void tearDown() {
        // a screen left open would reconnect to the next test's gauge
        for (ActivityController<DeviceListActivity> screen : screens) {
            // Controllers are taken down in lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
        screens.clear();
        PaintThicknessGauge.clearAll();
        server.stop();
    }

    /** The screen on its own, without the vehicle's data. */
    private static DeviceListActivity open() {
        return open(new Intent(AppRun.app(), DeviceListActivity.class));
    }

    /**
     * The screen counts as ready when its current-part label shows the template's first part,
     * 前机舱盖.
     */
    private static DeviceListActivity open(Intent started) {
        ActivityController<DeviceListActivity> created = AppRun.create(DeviceListActivity.class, started);
        screens.add(created);
        DeviceListActivity screen = created.get();
        waitFor("the template", () -> text(screen, R.id.tvCurrentPart).equals("前机舱盖"));
        return screen;
    }

    /** Taps the status label, then "连接" on the gauge in the scan dialog. */
    private void connect(DeviceListActivity screen) {
        screen.findViewById(R.id.tvBlueToothStatus).performClick();
        // Ten milliseconds of looper time lets the tap's posted work run before the picker
        // fragment is looked up by its tag.
        idleFor(10);
        DeviceListFragment picker = (DeviceListFragment) screen.getSupportFragmentManager().findFragmentByTag("DeviceListFragment");
        RecyclerView list = picker.requireView().findViewById(R.id.recyclerBlueTooth);
        // Measure and layout are repeated on every poll, because scan results arrive after the
        // first layout and the list only gains children on a new layout pass. The wait ends at
        // exactly one row.
        waitFor("the gauge in the list", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        assertEquals("GO_8A21", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tvConnect).performClick();
        // One second of looper time gives the connection, and any retries scheduled on the looper,
        // time to run before callers check the link or the attempt count.
        idleFor(1000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The gauge sends its reading, and 10 ms of looper time lets the screen handle the
     * notification before the caller reads the views.
     */
    private void measure(double micrometres, int substrate) {
        gauge.measure(micrometres, substrate);
        idleFor(10);
    }

    /** Confirms the CommonDialog on top, after checking its text. */
    private static void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
    }

    /**
     * Only the video object is cut out of VEHICLE. The test checks just that the screen still
     * starts.
     */
    @Test
    public void aVehicleWithoutVideoOpensTheScreen() throws Exception {
        AppRun.startToMiniProgram();
        AppRun.callCustomModule("toDetectionOnLine", VEHICLE.replace(
                "video:{videoId:'v1',videoUrl:'http://v.example/1.mp4',coverUrl:'http://v.example/1.jpg'},", ""));
        assertNotNull(AppRun.nextStarted(DeviceListActivity.class));
    }

    @Test
    public void readingsPerPartAreAppliedAndAnsweredAsResultOne() throws Exception {
        DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
        AppRun.Answers answers = AppRun.callCustomModule("toDetectionOnLine", VEHICLE);
        Intent started = AppRun.nextStarted(DeviceListActivity.class);
        DeviceListActivity screen = open(started);
        connect(screen);
        assertTrue(gauge.isConnected());
        assertEquals("已连接设备：GO_8A21", text(screen, R.id.tvBlueToothStatus));

        // Two readings fill the bonnet's maxDetectionCount of 2, which brings up the prompt to
        // move to the next part.
        measure(150, PaintThicknessGauge.IRON);
        measure(210, PaintThicknessGauge.IRON);
        confirm("是否切换下一个部位？");
        assertEquals("车顶", text(screen, R.id.tvCurrentPart));
        // The roof allows one reading and is the last part, so this single reading ends the
        // detection.
        measure(90, PaintThicknessGauge.METAL_PUTTY);
        confirm("检测完成！");

        screen.findViewById(R.id.tvSecondBottom).performClick();
        // The check waits for both the apply request and the success alert. Pressing its positive
        // button is what finishes the screen.
        waitFor("the apply", () -> !server.received(APPLY).isEmpty() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存成功！", shadowOf(saved).getMessage().toString());
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);

        assertTrue(screen.isFinishing());
        AppRun.returnResult(miniProgram, started, screen);
        // A saved apply is answered to the mini program as result 1.
        assertEquals("{\"result\":1}", answers.first());
        JSONObject apply = server.received(APPLY).get(0).json();
        assertEquals("LSVAM4187C2184417", apply.getString("vehicleVin"));
        // sourceId is the vehicle's numeric id 5521, sent as a string.
        assertEquals("5521", apply.getString("sourceId"));
        JSONArray parts = apply.getJSONObject("detectionForm").getJSONArray("partList");
        // The expected form lists the bonnet with defectId 2 and both iron readings as doubles,
        // and the roof with defectId -1 and its metal-putty reading. The substrate is sent by name
        // and handClicked is 0 for both parts.
        assertEquals(JSON.parseArray("[{\"defectId\":2,\"detectionList\":[{\"materialName\":\"铁基\",\"paintThickness\":150.0},"
                + "{\"materialName\":\"铁基\",\"paintThickness\":210.0}],\"handClicked\":0,\"id\":1},"
                + "{\"defectId\":-1,\"detectionList\":[{\"materialName\":\"金属腻子\",\"paintThickness\":90.0}],\"handClicked\":0,\"id\":21}]"),
                parts);
    }

    @Test
    public void notificationBytesGiveThicknessSubstrateAndDefect() {
        DeviceListActivity screen = open();
        connect(screen);

        // Thickness is shown as a double with "/微米", so 180 appears as "180.0/微米". The substrate
        // code is shown as its name.
        measure(45.5, PaintThicknessGauge.ALUMINIUM);
        assertEquals("铝基", text(screen, R.id.tvCurrentCaiZhi));
        assertEquals("45.5/微米", text(screen, R.id.tvCurrentHouDu));
        measure(180, PaintThicknessGauge.NON_FERROUS);
        assertEquals("非铁基", text(screen, R.id.tvCurrentCaiZhi));
        assertEquals("180.0/微米", text(screen, R.id.tvCurrentHouDu));
        // below 70 (replaced panel) outranks 150-250 (repainted)
        RecyclerView parts = screen.findViewById(R.id.recyclerPart);
        // The bonnet row, the first in the part list, carries the defect the screen chose from the
        // two readings.
        assertEquals("更换", ((TextView) parts.getChildAt(0).findViewById(R.id.tvDefectName)).getText().toString());
    }

    @Test
    public void zeroReadingIsDroppedAndNegativeAsksForCalibration() {
        DeviceListActivity screen = open();
        connect(screen);

        // A zero reading only raises a toast. A negative reading opens a dialog asking for
        // calibration, and neither one changes the thickness shown.
        measure(0, PaintThicknessGauge.IRON);
        assertEquals("数据异常，请重新测量！", ShadowToast.getTextOfLatestToast());
        measure(-12, PaintThicknessGauge.IRON);
        confirm("数据异常，请校准漆膜仪！");
        assertEquals("- -", text(screen, R.id.tvCurrentHouDu));
    }

    @Test
    public void refusedConnectIsRetriedThenLeavesNoDevice() {
        // The gauge refuses every connect, so after connect() the test expects four attempts in
        // total and no device on the status label.
        gauge.setConnectable(false);
        DeviceListActivity screen = open();
        connect(screen);

        assertEquals(4, gauge.getConnectAttempts());
        assertEquals("暂无设备连接", text(screen, R.id.tvBlueToothStatus));
        // With no link, a reading from the gauge leaves the thickness at "- -".
        measure(150, PaintThicknessGauge.IRON);
        assertEquals("- -", text(screen, R.id.tvCurrentHouDu));
    }

    @Test
    public void gaugeThatDropsItsLinkShowsNoDevice() {
        DeviceListActivity screen = open();
        connect(screen);
        // A link lost after connecting returns the status label to its no-device text.
        gauge.dropLink();
        idleFor(10);

        assertEquals("暂无设备连接", text(screen, R.id.tvBlueToothStatus));
    }

    @Test
    public void vehicleAppliedBeforeLoadsItsReadingsAndIsRefused() throws Exception {
        // An earlier apply for the same sourceId, 5521, is held on the server before the screen
        // opens.
        JSONObject earlier = JSON.parseObject("{appId:'ycjc_store',groupId:'G1',institutionId:'I7',sourceId:'5521',"
                + "detectionForm:{partList:[{id:1,defectId:3,handClicked:0,detectionList:[{materialName:'铁基',paintThickness:300},"
                + "{materialName:'铁基',paintThickness:310}]},{id:21,defectId:-1,handClicked:0,detectionList:[{materialName:'铁基',paintThickness:100}]}]}}");
        JSONArray applies = new JSONArray();
        applies.add(earlier);
        server.hold("ycjc-applies", applies);
        DCUniMPActivity miniProgram = AppRun.startToMiniProgram();
        AppRun.Answers answers = AppRun.callCustomModule("toDetectionOnLine", VEHICLE);
        Intent started = AppRun.nextStarted(DeviceListActivity.class);
        DeviceListActivity screen = open(started);
        // The stored readings are loaded into the screen. The wait ends when the thickness label
        // shows the last bonnet reading, 310.0.
        waitFor("the stored readings", () -> text(screen, R.id.tvCurrentHouDu).equals("310.0"));

        screen.findViewById(R.id.tvSecondBottom).performClick();
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Submitting again is refused with this message. The screen stays open and the server
        // still holds one apply.
        assertEquals("该车辆已提交检测申请", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
        assertEquals(1, ((JSONArray) server.held("ycjc-applies")).size());
        // Leaving with the back button answers the mini program with result 0.
        screen.findViewById(R.id.ivTitleBack).performClick();
        AppRun.returnResult(miniProgram, started, screen);
        assertEquals("{\"result\":0}", answers.first());
    }
}
