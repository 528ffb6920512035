package com.beldetor.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.beldetor.uni.activity.SplashActivity;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.unimp.DCUniMPActivity;
import server.BackendServer;

/**
 * The app under Robolectric as the launcher and the system run it: a new process (the uni runtime
 * stand-in restarted, the back-end replacement started before the application is created), the
 * activities it starts created in turn. Used by the start tests, StartApp and HostExample.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the back end, then creates the application (the class needs @LazyApplication ON). */
    public static BackendServer newProcess() throws IOException {
        BackendServer server = backend();
        app();
        return server;
    }

    /** A new process's back end, before the application is created by app(). */
    public static BackendServer backend() throws IOException {
        DCUniMPSDK.restart();
        return BackendServer.start();
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main thread (its clock 100 ms a step) until the condition holds; false after 20 s of real time. */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 20_000);
    }

    public static boolean await(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Like await, failing the test with what it waited for when the condition never held. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20_000);
    }

    public static void waitFor(String what, BooleanSupplier condition, long realMillis) {
        if (!await(condition, realMillis)) throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the app started, if it is of that class (else null, and it stays queued). */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent next = shadowOf(app()).peekNextStartedActivity();
        ComponentName component = next != null ? next.getComponent() : null;
        if (component == null || !component.getClassName().equals(type.getName())) return null;
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of that class and takes its intent off the queue. */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = nextStarted(type)) != null);
        return started[0];
    }

    /** Creates the activity the intent starts, up to resumed. */
    public static <T extends Activity> ActivityController<T> create(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the mini program to be opened and creates its activity. */
    public static DCUniMPActivity awaitMiniProgram() {
        DCUniMPActivity activity = create(DCUniMPActivity.class, awaitStarted(DCUniMPActivity.class)).get();
        await(() -> true);
        return activity;
    }

    public static UniMPInstance miniProgram() {
        return UniMPInstance.current();
    }

    /** The launcher starts the app (after newProcess()) up to its mini program, whose activity is returned. */
    public static DCUniMPActivity startToMiniProgram() {
        create(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        return awaitMiniProgram();
    }

    /** The mini program calls CustomModule.method(json) (no JSON argument when json is null); its callback's answers. */
    public static Answers callCustomModule(String method, String json) throws Exception {
        Answers answers = new Answers();
        miniProgram().callModule("CustomModule", method, json, answers);
        return answers;
    }

    /** Hands the result that `from` finished with to `to`, which started it with the intent `started` for a result. */
    public static void returnResult(Activity to, Intent started, Activity from) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        await(() -> true);
    }

    /** What a module's callback received, in order. */
    public static final class Answers implements UniJSCallback {
        public final List<Object> received = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object data) {
            received.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            received.add(data);
        }

        /** The first answer as JSON, once it came (an AssertionError if none within 20 s). */
        public String first() {
            if (!await(() -> !received.isEmpty())) throw new AssertionError("no answer reached the callback");
            return JSON.toJSONString(received.get(0));
        }
    }

    /** The texts a view shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Prints what the screen shows and saves it as target/<name>.png. */
    public static File show(String name, View root) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + png + ")\n" + texts(root).trim());
        return png;
    }
}
