/*
 * Runs the app up to its mini program, then makes one CustomModule call chosen by the method and
 * json system properties and records what follows. After the call it waits up to 10 s for either a
 * callback answer or an activity started from the mini program's activity, then one more second
 * for late answers, and prints every answer. It saves the first of these screens that applies: the
 * started activity built from its intent, the mini program's screen when the intent names no
 * component, the latest showing dialog, or else the mini program's screen. The back end is stopped
 * in the finally block even when a step throws.
 */
package com.beldetor.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/**
 * The uni host example (README): does the mini program's part once the app has started. It calls
 * the CustomModule method -Dmethod with the JSON argument -Djson (none when empty), prints the JSON
 * its callback receives and saves the screen it opened as target/host-<method>.png. Run:
 * mvn -B -o test -Dtest=HostExample -Dmethod=... -Djson='{...}'
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostExample {
    @Test
    public void call() throws Exception {
        // Without the properties, it calls launchWXMiniProgram with a sample argument; an empty
        // json becomes a null argument below.
        String method = System.getProperty("method", "launchWXMiniProgram");
        String json = System.getProperty("json", "{\"userName\":\"gh_d43f693ca31f\",\"path\":\"pages/index/index\",\"miniprogramType\":0}");
        BackendServer server = AppRun.newProcess();
        try {
            DCUniMPActivity uni = StartApp.run();
            System.out.println("== CustomModule." + method + "(" + json + ")");
            List<Object> answers = AppRun.callCustomModule(method, json.isEmpty() ? null : json).received;
            Intent[] opened = new Intent[1];
            // opened[0] is assigned inside the condition, which takes the started intent off the
            // queue as soon as it appears.
            AppRun.await(() -> !answers.isEmpty() || (opened[0] = shadowOf(uni).getNextStartedActivity()) != null, 10_000);
            // A condition that never holds makes await run the main looper for the whole second.
            AppRun.await(() -> false, 1000);
            for (Object answer : answers) {
                System.out.println("callback: " + JSON.toJSONString(answer));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (opened[0] != null && opened[0].getComponent() != null) {
                // The component's class is loaded by name, so any activity the call started can be
                // created and drawn.
                Class<? extends Activity> screen = Class.forName(opened[0].getComponent().getClassName()).asSubclass(Activity.class);
                AppRun.show("host-" + method, AppRun.create(screen, opened[0]).get().getWindow().getDecorView());
            } else if (opened[0] != null) {
                System.out.println("started " + opened[0]);
                AppRun.show("host-" + method, uni.getWindow().getDecorView());
            } else if (dialog != null && dialog.isShowing()) {
                AppRun.show("host-" + method, dialog.getWindow().getDecorView());
            } else {
                AppRun.show("host-" + method, uni.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }
}
