// Stand-in for the Naver login SDK (com.nhn.android.naverlogin.OAuthLogin): the login starts the
// stand-in login screen (NaverLoginActivity) for result, whose answer sets the tokens (or the last
// error) and tells the handler. requestApi answers the profile of the signed-in Naver account for
// the token that screen issued.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {
    public static final int REQUEST_CODE = 0x4e41;

    private static final OAuthLogin instance = new OAuthLogin();

    private OAuthLoginHandler handler;
    private volatile String accessToken;
    private volatile String refreshToken;
    private volatile long expiresAt;
    private volatile String tokenType;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    private OAuthLogin() {
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        this.handler = handler;
        Intent intent = new Intent(activity, NaverLoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    void onLoginAnswer(boolean success) {
        if (success) {
            accessToken = "AAAA" + UUID.randomUUID().toString().replace("-", "");
            refreshToken = UUID.randomUUID().toString().replace("-", "");
            expiresAt = System.currentTimeMillis() / 1000 + 3600;
            tokenType = "bearer";
            lastErrorCode = OAuthErrorCode.NONE;
            lastErrorDesc = "";
        } else {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = "user canceled the Naver login";
        }
        if (handler != null) {
            handler.sendEmptyMessage(success ? 1 : 0);
        }
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return tokenType;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /** Blocking, like the real call: run it off the main thread. */
    public String requestApi(Context context, String token, String url) {
        try {
            String id = NaverLoginActivity.accountId;
            if (token == null || !token.equals(accessToken) || id == null) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            JSONObject response = new JSONObject();
            response.put("id", id);
            response.put("nickname", NaverLoginActivity.accountNickname);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", response).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void logout(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
        tokenType = null;
    }
}
