package com.u8.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

/**
 * The Kakao sign-in dialog. Choosing its item opens the Kakao session, whose callbacks report the
 * outcome. Cancelling the dialog (its cancel button, back key or a touch outside) calls the
 * cancel listener instead.
 */
public class KaKaoLogin {
    private final Activity activity;

    public KaKaoLogin(Activity activity) {
        this.activity = activity;
    }

    public void login(DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle("Kakao")
                .setItems(new String[]{"Log in with Kakao"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }
}
