package com.u8.sdk.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.u8.sdk.util.FileUtil;
import com.u8.sdk.utils.EncryptUtils;

public class DeviceUtil {

    /**
     * The device id kept by FileUtil under "device". When none is kept yet, it is made once as the
     * 32-hex MD5 of the device's identifiers and saved. The guest flow may append a numeric suffix
     * to the kept id, which is returned as it is.
     */
    public static String getMD5UniqueId(Context context) {
        String deviceId = FileUtil.read("device");
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String ids = androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                    + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
            deviceId = EncryptUtils.md5(ids);
            FileUtil.save(deviceId, "device");
        }
        return deviceId;
    }
}
