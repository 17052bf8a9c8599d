// Small stand-in for the Sand cashier library (com.pay.paytypelibrary), written for this app from its callers.
// It opens CashierActivity, a billing stand-in that never pays.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;

public final class PayUtil {
    public static final String EXTRA_JSON = "json";
    public static final int REQUEST_CODE = 100;

    private PayUtil() {
    }

    public static void CashierPay(Activity activity, String json) {
        Intent intent = new Intent(activity, CashierActivity.class);
        intent.putExtra(EXTRA_JSON, json);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
