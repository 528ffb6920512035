package com.beldetor.uni.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.beldetor.uni.AppRun;
import com.beldetor.uni.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import server.BackendServer;

/** Job 6: the mini program opens a WeChat mini program through CustomModule and the served WeChat SDK. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomModuleTest {
    @Test
    public void launchWXMiniProgramAnswersTheSdksCode() throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            AppRun.create(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            AppRun.awaitMiniProgram();
            List<Object> answers = new ArrayList<>();
            AppRun.miniProgram().callModule("CustomModule", "launchWXMiniProgram",
                    "{\"userName\":\"gh_d43f693ca31f\",\"path\":\"pages/index/index\",\"miniprogramType\":0}", new UniJSCallback() {
                        @Override
                        public void invoke(Object data) {
                            answers.add(data);
                        }

                        @Override
                        public void invokeAndKeepAlive(Object data) {
                            answers.add(data);
                        }
                    });

            assertTrue(AppRun.await(() -> !answers.isEmpty()));
            assertEquals("{\"code\":0}", JSON.toJSONString(answers.get(0)));
        } finally {
            server.stop();
        }
    }
}
