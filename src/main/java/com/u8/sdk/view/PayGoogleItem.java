package com.u8.sdk.view;

import android.content.Context;

import com.u8.sdk.GooglePaySDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;
import com.u8.sdk.U8SDK;

/**
 * Same icons and label as PayApkItem, but the purchase goes through GooglePaySDK.pay.
 */
public class PayGoogleItem extends PayWayItem {

    public PayGoogleItem(Context context) {
        super(context,R.drawable.pay_google_normal,R.drawable.pay_google_select);
        this.desc = "Google In App Billing" ;
    }
    @Override
    void showPay(PayParams params) {
        GooglePaySDK.getInstance().pay(U8SDK.getInstance().getContext(), params);
    }
}
