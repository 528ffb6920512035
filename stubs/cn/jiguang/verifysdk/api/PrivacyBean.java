// Stand-in for cn.jiguang.verifysdk.api.PrivacyBean of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

/** One of the app's agreements on the auth page: its name, its page and the text shown after it. */
public class PrivacyBean {
    final String name;
    final String url;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
