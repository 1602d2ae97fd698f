// Stand-in for the Kakao SDK (com.kakao.auth.KakaoSDK): keeps the adapter the app initialised it with.
package com.kakao.auth;

public final class KakaoSDK {
    private static volatile KakaoAdapter adapter = null;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
