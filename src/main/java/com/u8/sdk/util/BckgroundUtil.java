package com.u8.sdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class BckgroundUtil {

    /**
     * Sets the drawable resource as the view's background.
     */
    public static void setBackground(Context context, View view, int drawableId) {
        view.setBackground(ContextCompat.getDrawable(context, drawableId));
    }
}
