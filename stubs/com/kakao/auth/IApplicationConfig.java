// Stand-in for the Kakao SDK (com.kakao.auth.IApplicationConfig): the app's context for the SDK.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
