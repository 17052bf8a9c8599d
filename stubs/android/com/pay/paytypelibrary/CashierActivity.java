// Small stand-in for the Sand cashier library (com.pay.paytypelibrary), written for this app from its callers.
// Billing stand-in: it NEVER PAYS. It takes no payment and contacts no payment service; it finishes
// at once with RESULT_CANCELED and no result data (so no orderInfo), i.e. the order stays unpaid.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.os.Bundle;

public class CashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
