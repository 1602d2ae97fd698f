/*
 * A pay-way entry with the Google normal and selected icons whose showPay passes the parameters
 * straight to the APKPaySDK singleton.
 */
package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.APKPaySDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;

public class PayApkItem extends PayWayItem {
    public PayApkItem(Context context) {
        super(context, R.drawable.pay_google_normal, R.drawable.pay_google_select);
        desc="Google In App Billing";
    }

    @Override
    void showPay(PayParams params) {

        APKPaySDK.getInstance().pay(params);
    }
}
