/*
 * Calls launchWXMiniProgram on the custom module from a started mini program and expects code 0 as
 * the first answer. The server is stopped in finally even when the assertion fails.
 */
package com.beldetor.uni.common;

import static org.junit.Assert.assertEquals;

import com.beldetor.uni.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.BackendServer;

/** Job 6: the mini program opens a WeChat mini program through CustomModule and the served WeChat SDK. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomModuleTest {
    @Test
    public void launchWXMiniProgramAnswersTheSdksCode() throws Exception {
        BackendServer server = AppRun.newProcess();
        try {
            AppRun.startToMiniProgram();
            // userName, path and miniprogramType go in as one JSON string, the form that
            // callCustomModule takes for its arguments.
            AppRun.Answers answers = AppRun.callCustomModule("launchWXMiniProgram",
                    "{\"userName\":\"gh_d43f693ca31f\",\"path\":\"pages/index/index\",\"miniprogramType\":0}");

            assertEquals("{\"code\":0}", answers.first());
        } finally {
            server.stop();
        }
    }
}
