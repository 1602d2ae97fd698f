/*
 * Runs social logins for four platforms and reports each outcome to a LoginCallback, either as a
 * UserResult or as a LoginError tagged with the platform code. Each login method registers its SDK
 * callbacks and then starts that platform's login flow, so results arrive asynchronously. The
 * Google and Kakao flows report through the shared callback field, and the host Activity must
 * forward its results to onActivityResult so that Kakao sessions and the Google resolution result
 * come back here. Google sign-in keeps two flags so that at most one failure resolution is tried
 * per attempt, and logout dispatches on the platform code.
 */
package com.u8.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.u8.sdk.GoogleGameSDK;
import com.u8.sdk.R;
import com.u8.sdk.ggame.BaseGameUtils;
import com.u8.sdk.log.Log;

import java.util.Collections;

import org.json.JSONObject;

// Login type codes: 1 Google, 3 Facebook, 4 Kakao, 5 Naver
public class U8LoginContext {
    /**
     * Created eagerly, and the private constructor keeps it the only instance, so the flags and
     * fields below are shared by every login call.
     */
    private static final U8LoginContext ourInstance = new U8LoginContext();
    /**
     * Set by the first loginByKakao call so the session callback is added to the Kakao session at
     * most once per process; later calls only replace the callback field.
     */
    private boolean hasCallback = false;
    /**
     * True while a Google resolution screen started with RC_SIGN_IN is expected to report back
     * through onActivityResult; any connection failure while it is set ends the login at once.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Set by loginByGoogleGame before it connects and cleared when the first failure is handled,
     * which limits each attempt to one resolution.
     */
    private boolean mSignInClicked = false;
    /**
     * Result target for the Google and Kakao flows and for the RC_SIGN_IN branch of
     * onActivityResult; the Facebook and Naver flows report to their own callback parameter
     * instead.
     */
    private LoginCallback callback = null;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Request code handed to the resolution helper and matched again in onActivityResult.
     */
    private final static int RC_SIGN_IN = 9001;
    public static U8LoginContext getInstance() {
        return ourInstance;
    }

    private U8LoginContext() {
    }
    /**
     * Registers a result handler on the given CallbackManager and then starts the login; the host
     * must forward activity results to that CallbackManager for the handler to run. Success takes
     * two steps: a Graph "me" request fetches the profile, and only its completion reports
     * success.
     */
    public void loginByFacebook(final LoginCallback callback , CallbackManager callbackManager, Activity mContext) {

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    final JSONObject object,
                                    GraphResponse response) {
                                //在这里获取到的信息都放在jsonObject中
                                if(object!=null){
                                    Log.d("U8SDK", "fb login success object -> " + object.toString());
                                    Log.d("U8SDK", "fb login success response -> " + response.getRawResponse());
                                    Log.d("U8SDK", "fb login success json -> " + response.getJSONObject());
                                    Log.d("U8SDK", "fb login success arr -> " + response.getJSONArray());

                                    // The name fills both openName and userNick,
                                    // token_for_business becomes openID, and the access token
                                    // string is the fifth argument; optString does not throw when
                                    // a field is absent.
                                    callback.success(new UserResult(3, object.optString("name"), object.optString("name"), object.optString("token_for_business"), loginResult.getAccessToken().getToken()));
                                }
                                else{
                                    // A null object means the Graph request returned no profile,
                                    // which is reported as an auth error.
                                    callback.failed(new LoginError(LoginError.Code_AuthError, "request data failed!", 3));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the response to three fields; token_for_business must be requested here
                // because the success path reads it.
                parameters.putString("fields", "token_for_business,id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                callback.failed(new LoginError(LoginError.Code_UserCancel, "user canceled !", 3));
            }

            @Override
            public void onError(FacebookException e) {
                callback.failed(new LoginError(LoginError.Code_Exception, e.getMessage(), 3));
            }
        });
        // Only the public_profile permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(mContext, Collections.singletonList("public_profile"));
    }
    /**
     * Builds a new Games client on each call, then sets mSignInClicked and connects. On the first
     * failure one resolution is started through BaseGameUtils with RC_SIGN_IN, and
     * onActivityResult reconnects on RESULT_OK.
     */
    public void loginByGoogleGame(final LoginCallback callback , final Activity context) {
        this.callback = callback;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.d("CWSDK", "onConnected");
                        // The display name fills both openName and userNick and the player id
                        // becomes openID; no access token is passed.
                        String openName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
                        String openID = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
                        callback.success(new UserResult(1, openName, openName, openID));
                    }
                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("CWSDK", "onConnectionSuspended");
                        // Reconnects with the same client, so a later onConnected still reports
                        // success to the same callback.
                        mGoogleApiClient.connect();
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d("CWSDK", "onConnectionFailed");
                        // Set here means a failure arrived while a resolution was still pending,
                        // so the attempt fails instead of starting another.
                        if (mResolvingConnectionFailure) {
                            Log.d("CWSDK", "mResolvingConnectionFailure = true");
                            callback.failed(new LoginError(LoginError.Code_Exception,  "google login failed,try again later", 1));
                            return;
                        }
                        Log.d("CWSDK", "mResolvingConnectionFailure = false");
                        if (mSignInClicked) {
                            mSignInClicked = false;
                            Log.d("CWSDK", "resolveConnectionFailure");
                            // The helper's return value decides whether a resolution is now
                            // pending; true means the result will arrive in onActivityResult and
                            // no failure is reported yet.
                            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(context, mGoogleApiClient, connectionResult, RC_SIGN_IN, R.string.sign_in_other_error);
                        }
                        // No resolution under way: a failure after the one resolution, or one that
                        // could not be started, ends the login.
                        if (!mResolvingConnectionFailure) {
                            callback.failed(new LoginError(LoginError.Code_Exception,  "google login failed,try again later", 1));
                        }
                    }
                })
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        // Must be set before connect, because onConnectionFailed reads it. For example: the first
        // failure clears it and starts a resolution; the user accepts, so onActivityResult resets
        // both flags and reconnects; a second failure then finds both flags false and reports the
        // failure.
        mSignInClicked = true;
        mGoogleApiClient.connect();

    }

    /**
     * Adds the session callback to the current Kakao session once, then opens the KaKaoLogin flow.
     * The outcome arrives through that session callback, which needs Session.handleActivityResult
     * in onActivityResult to be reached.
     */
    public void loginByKakao(final LoginCallback loginCallback , Activity mContext) {
        // The session callback below reads the shared callback field, so it reports to the
        // latest caller.
        this.callback = loginCallback;
        Session session = Session.getCurrentSession();
        if(hasCallback == false){
            hasCallback = true;
            ISessionCallback sessionCallback = new ISessionCallback() {
                @Override
                public void onSessionOpenFailed(KakaoException e) {
                    if(e != null) {
                        // The exception is serialized with Gson and printed to standard output, in
                        // addition to the stack trace.
                        System.out.println(new Gson().toJson(e));
                        e.printStackTrace();

                        // CANCELED_OPERATION is reported as a user cancel; every other error type
                        // is reported as an exception carrying the Kakao message.
                        switch (e.getErrorType()){
                            case CANCELED_OPERATION:{
                                callback.failed(new LoginError(LoginError.Code_UserCancel , "user canceled!" , 4));
                                break;
                            }
                            default:
                                callback.failed(new LoginError(LoginError.Code_Exception, e.getMessage() ,4));
                                break;

                        }
                    }else{
                        callback.failed(new LoginError(LoginError.Code_Exception , "unexpected exception",  4));
                    }
                }

                @Override
                public void onSessionOpened() {
                    // An opened session does not carry the user yet, so requestMe fetches the
                    // profile; each of its three failure paths is reported as Code_AuthError.
                    UserManagement.requestMe(new MeResponseCallback() {
                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            System.out.println(new Gson().toJson(errorResult));
                            callback.failed(new LoginError(LoginError.Code_AuthError , errorResult.getErrorMessage() ,  4));
                        }

                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {
                            System.out.println(new Gson().toJson(errorResult));
                            callback.failed(new LoginError(LoginError.Code_AuthError , errorResult.getErrorMessage() ,  4));
                        }

                        @Override
                        public void onNotSignedUp() {
                            callback.failed(new LoginError(LoginError.Code_AuthError , "Not Signed Up!" ,  4));
                        }

                        @Override
                        public void onSuccess(UserProfile result) {
                            Logger.e(new Gson().toJson(result));
                            // The numeric Kakao id is converted to a string for openID, and the
                            // nickname fills both name fields; no access token is passed.
                            String openId = String.valueOf( result.getId());
                            String openname = result.getNickname();
                            callback.success(new UserResult(4 , openname , openname, openId));
                        }
                    });
                }
            };
            session.addCallback(sessionCallback);
        }
        // The cancel listener covers the login dialog being dismissed and reports to the shared
        // callback field.
        new KaKaoLogin(mContext).login(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.failed(new LoginError(LoginError.Code_UserCancel , "user canceled!" ,  4));
            }
        });
    }
    /**
     * Initializes the Naver module with credentials from GoogleGameSDK and starts its OAuth
     * activity, whose handler receives a success flag. On success the profile is fetched on a new
     * thread, and success is posted back to the UI thread.
     */
    public void loginByNaver(final LoginCallback callback ,  final Activity mContext){
        final OAuthLogin mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init( mContext
                , GoogleGameSDK.getInstance().getNaverClientId()
                , GoogleGameSDK.getInstance().getNaverClientSecret()
                , GoogleGameSDK.getInstance().getNaverClientName()
        );
        OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                try {
                    if (success) {
                        final String accessToken = mOAuthLoginModule.getAccessToken(mContext);
                        String refreshToken = mOAuthLoginModule.getRefreshToken(mContext);
                        long expiresAt = mOAuthLoginModule.getExpiresAt(mContext);
                        String tokenType = mOAuthLoginModule.getTokenType(mContext);

                        final JSONObject json = new JSONObject();
                        json.put("accessToken", accessToken);
                        json.put("refreshToken", refreshToken);
                        json.put("expiresAt", expiresAt);
                        json.put("tokenType", tokenType);
                        //获取用户资料
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Runs on the new thread because requestApi makes a blocking
                                    // network request with the access token.
                                    String resultapi = mOAuthLoginModule.requestApi(mContext, accessToken, "https://openapi.naver.com/v1/nid/me");
                                    final JSONObject json = new JSONObject(resultapi);
                                    // optJSONObject returns null when "response" is missing; the
                                    // optString call then throws, and the catch below reports it
                                    // as Code_Exception.
                                    final String id = json.optJSONObject("response").optString("id");
                                    final String name = json.optJSONObject("response").optString("nickname");
                                    //UI执行在主线程
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The nickname fills both name fields, the Naver id
                                            // becomes openID, and the access token is the fifth
                                            // argument.
                                            callback.success(new UserResult(5 , name , name,id, accessToken ));
                                        }
                                    });

                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    callback.failed(new LoginError(LoginError.Code_Exception , ex.getMessage() , 5));
                                }
                            }
                        }).start();


                    } else {
                        // The error code and description are packed into a JSON string that
                        // becomes the LoginError message.
                        OAuthErrorCode errorCode = mOAuthLoginModule.getLastErrorCode(mContext);
                        String description = mOAuthLoginModule.getLastErrorDesc(mContext);

                        final JSONObject json = new JSONObject();
                        json.put("errorCode", errorCode.getCode());
                        json.put("errorDesc", description);
                        // Only CLIENT_USER_CANCEL maps to a user cancel; every other code is
                        // reported as an auth error.
                        if(errorCode == OAuthErrorCode.CLIENT_USER_CANCEL){
                            callback.failed(new LoginError(LoginError.Code_UserCancel , json.toString() ,5));
                        }
                        else{
                            callback.failed(new LoginError(LoginError.Code_AuthError , json.toString() ,5));
                        }
                    }

                }catch(Exception ex){
                    // Catches anything thrown while reading tokens or building the JSON, and
                    // reports it as Code_Exception.
                    ex.printStackTrace();
                    callback.failed(new LoginError(LoginError.Code_Exception , ex.getMessage() ,5));
                }

            }};

        mOAuthLoginModule.startOauthLoginActivity( mContext , mOAuthLoginHandler );
    }
    /**
     * Dispatches on the platform code. Naver logs out through its module, and Kakao issues a
     * logout request; both then notify the listener. Codes 1, 3 and 9 only notify the listener,
     * and any other code does nothing, so the listener is not called.
     */
    public void logout(int loginPlatform , LogoutListener listener , Context context){
        switch (loginPlatform){
            case 5:{
                OAuthLogin mOAuthLoginModule = OAuthLogin.getInstance();
                mOAuthLoginModule.logout(context);
                listener.logout();
                break;
            }
            case 4:{
                // The listener is notified right after the request is issued, not from
                // onCompleteLogout.
                UserManagement.requestLogout(new LogoutResponseCallback() {
                    @Override
                    public void onCompleteLogout() {

                    }
                });
                listener.logout();
                break;
            }
            case 1:
            case 3:
            case 9:{
                listener.logout();
                break;
            }
        }
    }

    /**
     * The host Activity must forward its results here. The Kakao session gets the first chance,
     * and if it consumes the result nothing else runs. An RC_SIGN_IN result resets both Google
     * flags; RESULT_OK reconnects the client built by loginByGoogleGame, which leads back to
     * onConnected or onConnectionFailed.
     */
    public void onActivityResult(int requestCode , int resultCode , Intent data){
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data))
            return;
        if(requestCode == RC_SIGN_IN){
            Log.d("CWSDK", "resolveConnectionFailure");
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Null when neither loginByGoogleGame nor loginByKakao was called, because only
                // they set the field.
                if (callback != null) {
                    callback.failed(new LoginError(LoginError.Code_AuthError, "unknown error!", 1));
                }
            }
        }

    }
    /**
     * Called by logout once the platform's logout has been issued, or at once for codes 1, 3 and
     * 9.
     */
    public interface LogoutListener{
        void logout();
    }
}
