// Stand-in for the Kakao SDK (com.kakao.usermgmt.callback.LogoutResponseCallback): answer of
// UserManagement.requestLogout.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
