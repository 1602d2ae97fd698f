package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.GooglePaySDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;

/**
 * Same icons and label as PayApkItem, but the purchase goes through GooglePaySDK.startPay.
 */
public class PayGoogleItem extends PayWayItem {

    public PayGoogleItem(Context context) {
        super(context,R.drawable.pay_google_normal,R.drawable.pay_google_select);
        this.desc = "Google In App Billing" ;
    }
    @Override
    void showPay(PayParams params) {
        GooglePaySDK.getInstance().startPay(params);
    }
}
