// Stand-in for the Kakao SDK (com.kakao.auth.AuthType): how the Kakao session is opened.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
