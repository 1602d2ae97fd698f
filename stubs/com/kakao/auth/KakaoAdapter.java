// Stand-in for the Kakao SDK (com.kakao.auth.KakaoAdapter): what the app hands KakaoSDK.init.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
