// Stand-in for the Kakao SDK (com.kakao.usermgmt.UserManagement): the user-info and logout calls,
// answered on the main looper. requestMe gives the signed-in account's profile while the session is
// open, else onSessionClosed; requestLogout closes the session.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.KakaoLoginActivity;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public final class UserManagement {
    private UserManagement() {
    }

    public static void requestMe(final MeResponseCallback callback) {
        final UserProfile account = KakaoLoginActivity.getSignedInAccount();
        final boolean opened = Session.getCurrentSession().isOpened();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (opened && account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onSessionClosed(new ErrorResult("The Kakao session is closed."));
                }
            }
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }
}
