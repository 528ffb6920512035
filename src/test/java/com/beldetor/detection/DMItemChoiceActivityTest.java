/*
 * Tests the screen for the choice items of module M002 against a BackendServer: defects are picked
 * in a dialog, saved to the local DB and submitted with SaveDataList. setUp starts the server and
 * stores the signed-in user and the server's template through DetectionTestSupport, so every test
 * begins with the template stored locally. openItemAndPickDefect drives the screen as the module
 * screen would: it waits for the two items, lays the list out so its rows bind, taps the item and
 * picks the first defect in the dialog. The tests then press next or save and check the DB, the
 * body the server received, the alerts shown and the activity result. One test adds a third module
 * to the template, and another reaches the choice screen through the module screen to check the
 * key-check count.
 */
package com.beldetor.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.uni.AppRun;
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem;
import com.beldetor.detection.ui.dm.DetectionModuleActivity;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleCameraFragment;
import com.beldetor.detection.ui.dmitemcamera.DetectionModuleItemActivity;
import com.beldetor.detection.ui.dmitemchoice.DMItemChoiceActivity;
import com.beldetor.library.base.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.core.app.ApplicationProvider;

import server.BackendServer;

/** Job 9: a choice item's defects picked in the dialog, saved locally and submitted with SaveDataList; then the next item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w360dp-h800dp")
public class DMItemChoiceActivityTest {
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

    /** Measures and lays the list out 720 px wide, so that its rows are bound. */
    private static void layOut(View list, int height) {
        // RecyclerView creates and binds rows only during layout, so
        // findViewHolderForAdapterPosition would return null for a list that has not been measured
        // and laid out. The EXACTLY specs fix the list at 720 by the given height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
    }

    /** The view of the dialog fragment of that tag, once it shows. */
    private static View shownDialog(DMItemChoiceActivity activity, String tag) {
        // A dialog fragment's view exists only once its transaction has run, so the wait needs
        // both the tag lookup and a non-null view.
        AppRun.waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the screen as the module screen does, taps the item and picks its first defect in the dialog. */
    private DMItemChoiceActivity openItemAndPickDefect(String carId, String itemCode) {
        // Same extras as the module screen sends; moduleCode M002 is the choice module whose items
        // the tests use.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DMItemChoiceActivity.class)
                .putExtra("templateCode", DetectionTestSupport.TEMPLATE)
                .putExtra("carId", carId)
                .putExtra("moduleCode", "M002");
        ActivityController<DMItemChoiceActivity> controller = Robolectric.buildActivity(DMItemChoiceActivity.class, intent).setup();
        DMItemChoiceActivity activity = controller.get();
        RecyclerView items = activity.findViewById(R.id.rvDetectionItems);
        // Items load asynchronously, so layout waits until the adapter holds both. The 1600 px
        // height leaves room to bind both rows.
        AppRun.waitFor("the items", () -> items.getAdapter().getItemCount() == 2);
        layOut(items, 1600);
        // C101 is at position 0; any other code taps position 1, which the tests use for C102.
        items.findViewHolderForAdapterPosition("C101".equals(itemCode) ? 0 : 1).itemView.performClick();
        View dialog = shownDialog(activity, "DMItemChoiceModuleItemDialogFragment");
        RecyclerView defects = dialog.findViewById(R.id.rvDefectItems);
        layOut(defects, 400);
        // Picks the first defect listed in the dialog. For C102 this is the defect submitted as
        // D103 in the first test.
        defects.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    @Test
    public void lastItemSavedAndSubmittedThenScreenReturnsRefreshAll() {
        DMItemChoiceActivity activity = openItemAndPickDefect(DetectionTestSupport.CAR, "C102");
        // In this template, next on C102 shows the end alert instead of opening another item; its
        // positive button lets the screen go on to save, submit and close.
        activity.getSupportFragmentManager().findFragmentByTag("DMItemChoiceModuleItemDialogFragment").getView().findViewById(R.id.tvNext).performClick();

        AppRun.waitFor("the end alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "已经检测完毕！".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The defect is in the local DB and the item is saved.
        DetectionTemplateModuleItem item = DetectionTestSupport.storedItem(DetectionTestSupport.CAR, "C102");
        // is_save 1 marks the item as saved, and the first defect of the item carries the local
        // check flag.
        assertEquals(Integer.valueOf(1), item.is_save());
        assertTrue(item.getList().get(0).getLocalChecked());
        // ... and in the SaveDataList body the server received, for the report of the car.
        JSONObject body = server.received("SaveDetection/detection_storage/SaveDataList").get(0).json();
        assertEquals("Rcar-1", body.getString("map_id"));
        JSONArray defects = body.getJSONArray("list").getJSONObject(0).getJSONArray("list").getJSONObject(0).getJSONArray("list");
        assertEquals("D103", defects.getJSONObject(0).getString("code"));
        // The screen closes for the caller to refresh everything.
        AppRun.waitFor("the screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Besides RESULT_OK, the refreshAll extra must be true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refreshAll", false));
    }

    @Test
    public void lastItemOfModuleOpensNextModulesCameraItem() throws Exception {
        // A third module after the choice module, taken with the camera: M001's copy as M003.
        JSONObject template = JSON.parseObject(JSON.toJSONString(server.held("detection-template")));
        JSONObject third = JSON.parseObject(template.getJSONArray("list").getJSONObject(0).toJSONString()
                .replace("M001", "M003").replace("外观", "底盘").replace("\"C00", "\"C20"));
        third.put("sort", 3);
        template.getJSONArray("list").add(third);
        server.hold("detection-template", template);
        // setUp stored the template before the third module existed, so the changed template must
        // be synced again.
        DetectionTestSupport.signInAndSyncTemplate(ApplicationProvider.getApplicationContext(), server);
        // Granted here because next now leads to the camera item screen.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);

        // Another car, whose choices the other tests don't touch.
        DMItemChoiceActivity activity = openItemAndPickDefect("car-2", "C102");
        activity.getSupportFragmentManager().findFragmentByTag("DMItemChoiceModuleItemDialogFragment").getView().findViewById(R.id.tvNext).performClick();
        // Next on the module's last item starts the camera item screen and finishes this one.
        // Robolectric does not launch the started activity, so the test creates it from the
        // captured intent.
        Intent started = AppRun.awaitStarted(DetectionModuleItemActivity.class);
        assertTrue(activity.isFinishing());

        // The camera screen opens on the next module's first item (not "未找检测项！").
        DetectionModuleItemActivity camera = AppRun.create(DetectionModuleItemActivity.class, started).get();
        // The camera fragment's title must show the copied module's name, which proves the jump
        // went to M003's first item.
        AppRun.waitFor("the camera on M003", () -> camera.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DetectionModuleCameraFragment && f.getView() != null
                        && "底盘".contentEquals(((TextView) f.getView().findViewById(R.id.tvTitle)).getText())));
        assertTrue(!camera.isFinishing());
    }

    @Test
    public void keyCheckListHeldForCarShowsCountAndDialog() {
        // The back end holds two key-check entries for 内饰/座椅 of the car that vin LVIN0003 names.
        server.hold("pir/VLVIN0003", JSON.parse("[{\"model_code\":\"M002\",\"pir_defect_count\":2,\"pir_list\":["
                + "{\"model_code\":\"M002\",\"component_code\":\"C101\",\"component_name\":\"座椅\",\"defect_name\":\"破损\"},"
                + "{\"model_code\":\"M002\",\"component_code\":\"C101\",\"component_name\":\"座椅\",\"defect_name\":\"污渍\"}]}]"));
        // The module screen loads the car (and stores its key-check list), then opens the choice module.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), DetectionModuleActivity.class)
                .putExtra("appId", "erp-1").putExtra("appSecret", "erp-secret").putExtra("userId", "inspector")
                .putExtra("userName", "检测员").putExtra("groupId", "G1").putExtra("vin", "LVIN0003")
                .putExtra("businessId", "B1").putExtra("businessType", "1");
        DetectionModuleActivity modules = Robolectric.buildActivity(DetectionModuleActivity.class, start).setup().get();
        RecyclerView moduleList = modules.findViewById(R.id.recyclerView);
        // Two modules are listed; tapping position 1 starts DMItemChoiceActivity, which is created
        // from the captured intent.
        AppRun.waitFor("the modules", () -> moduleList.getAdapter().getItemCount() == 2);
        layOut(moduleList, 1200);
        moduleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        DMItemChoiceActivity activity = AppRun.create(DMItemChoiceActivity.class, AppRun.awaitStarted(DMItemChoiceActivity.class)).get();

        RecyclerView items = activity.findViewById(R.id.rvDetectionItems);
        AppRun.waitFor("the items", () -> items.getAdapter().getItemCount() == 2);
        layOut(items, 1600);
        // Row 0 is C101, so its count label must be visible and read "2项" for the two held
        // entries.
        TextView count = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPriCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2项", count.getText().toString());
        count.performClick();
        View dialog = shownDialog(activity, "DMItemChoiceModuleItemPriDialogFragment");
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        layOut(rows, 400);
        // The key-check dialog lists both entries in the order they were held, so row 1 shows the
        // second defect name.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("污渍", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvIntro)).getText().toString());
        dialog.findViewById(R.id.ivClose).performClick();
        // Closing must remove the dialog fragment, not only hide it.
        AppRun.waitFor("the dialog to close", () -> activity.getSupportFragmentManager().findFragmentByTag("DMItemChoiceModuleItemPriDialogFragment") == null);
    }

    @Test
    public void refusedSubmitShowsServerMessageAndKeepsLocalChoice() throws Exception {
        // Holding detection-error makes the server refuse the SaveDataList path with this message.
        // The test then expects the message in an alert, the defect still checked locally, and the
        // screen left open.
        JSONObject error = new JSONObject();
        error.put("path", "SaveDetection/detection_storage/SaveDataList");
        error.put("msg", "检测已锁定");
        server.hold("detection-error", error);
        DMItemChoiceActivity activity = openItemAndPickDefect(DetectionTestSupport.CAR, "C101");
        // Save submits the picked defect, and the refusal must not undo the local save.
        activity.getSupportFragmentManager().findFragmentByTag("DMItemChoiceModuleItemDialogFragment").getView().findViewById(R.id.tvSave).performClick();

        AppRun.waitFor("the error alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "检测已锁定".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        DetectionTemplateModuleItem item = DetectionTestSupport.storedItem(DetectionTestSupport.CAR, "C101");
        assertTrue(item.getList().get(0).getLocalChecked());
        assertTrue(!activity.isFinishing());
    }
}
