// Stand-in for the Kakao SDK (com.kakao.kakaolink.v2.KakaoLinkResponse): a sent KakaoLink message.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    KakaoLinkResponse() {
    }
}
