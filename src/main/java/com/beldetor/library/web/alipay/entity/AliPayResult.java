/*
 * Wraps the map returned by an Alipay payV2 call. It copies the resultStatus, result and memo
 * entries into fields and marks the payment as paid only when resultStatus equals "9000".
 */
package com.beldetor.library.web.alipay.entity;

import android.text.TextUtils;

import java.util.Map;

public class AliPayResult {
    private boolean hasPaid;
    private String memo;
    private String result;
    private String resultStatus;

    public AliPayResult(Map<String, String> map) {
        // With a null map every field keeps its default, so hasPaid is false and all three strings
        // are null. Keys other than the three known ones are ignored.
        if (map == null) {
            return;
        }
        for (String str : map.keySet()) {
            if (TextUtils.equals(str, "resultStatus")) {
                this.resultStatus = map.get(str);
            } else if (TextUtils.equals(str, "result")) {
                this.result = map.get(str);
            } else if (TextUtils.equals(str, "memo")) {
                this.memo = map.get(str);
            }
        }
        // TextUtils.equals accepts a null resultStatus, so a map with no resultStatus key gives
        // hasPaid false.
        if (TextUtils.equals(this.resultStatus, "9000")) {
            this.hasPaid = true;
        } else {
            this.hasPaid = false;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        return "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
    }

    public String getResultStatus() {
        return this.resultStatus;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getResult() {
        return this.result;
    }

    public boolean isHasPaid() {
        return this.hasPaid;
    }
}
