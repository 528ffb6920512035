// Stand-in for cn.jiguang.verifysdk.api.AuthPageEventListener of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

/**
 * Auth page events: 1 page closed, 2 page opened, 3 carrier terms clicked, 4 and 5 the app's first and
 * second agreement clicked, 6 box checked, 7 box unchecked, 8 login button clicked.
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
