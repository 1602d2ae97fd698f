// Stand-in for the Naver login SDK (com.nhn.android.naverlogin.OAuthLoginHandler): told the login
// outcome on the main looper (message what 1 = success).
package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
