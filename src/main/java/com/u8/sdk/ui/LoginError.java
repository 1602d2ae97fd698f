package com.u8.sdk.ui;

/**
 * A failed sign-in: one of the Code_ constants, a message and the login type code
 * (1 Google, 3 Facebook, 4 Kakao, 5 Naver). Plain fields, so Gson prints them.
 */
public class LoginError {
    public static final String Code_UserCancel = "user_cancel";
    public static final String Code_AuthError = "auth_error";
    public static final String Code_Exception = "exception";

    private String errorCode;
    private String message;
    private int loginType;

    public LoginError(String errorCode, String message, int loginType) {
        this.errorCode = errorCode;
        this.message = message;
        this.loginType = loginType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getLoginType() {
        return loginType;
    }
}
