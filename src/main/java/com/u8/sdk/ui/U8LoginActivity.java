/*
 * Runs the login screen: on creation it shows a spinner and, on a background thread, fetches the
 * enabled login types and display texts from the server. It then either signs in through
 * loginByGoogleGame automatically when the isBindAccount preference is false, resumes the account
 * saved in the "account" file, or builds up to four login buttons. Every path that ends in a login
 * puts a UserResult under the "userResult" extra with result code 12315 and finishes. The activity
 * is itself the LoginCallback that U8LoginContext reports to, and success saves each result to
 * files that later failures offer as a fallback. UI work started from the background thread goes
 * through runOnUiThread.
 */
package com.u8.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kakao.util.helper.Utility;
import com.u8.sdk.GoogleGameSDK;
import com.u8.sdk.R;
import com.u8.sdk.SharedPreferencesUtils;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8CustomService;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.view.AgreementDialog;
import com.u8.sdk.view.KProgressHUD;
import com.u8.sdk.view.TipsDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LoginCallback so the provider logins started from the buttons report back to success
 * and failed below.
 */
public class U8LoginActivity extends Activity implements LoginCallback {
    private View guestBtn;
    private View serviceBtn;

    KProgressHUD hud;
    CallbackManager callbackManager;
    /**
     * Codes of the enabled login methods, replaced by the background thread in onCreate; the list
     * order decides which button slot each code fills in prepareButtons.
     */
    public static List<Integer> loginType = new ArrayList<Integer>();
    /**
     * These defaults hold only until getLoginType runs, which overwrites each of them with the
     * server's value even when the response lacks that key.
     */
    public static String loginErrorMessage = "Login failed. Tap Confirm to log in with guest account";
    public static String bindMessage = "bind Account";
    /**
     * Filled by getLoginType before the agreement dialog is built, since both run in sequence on
     * the same background thread.
     */
    private String agreementName1, agreementName2, agreementUrl1, agreementUrl2;
    public static String showFAQ = "1";
    public static String showDeskOrAl = "2";
    public static String showManualService = "1";
    /**
     * Points at the most recently created instance; set at the start of onCreate.
     */
    public static U8LoginActivity instance;
    /**
     * Login type code of the account last handed back to the caller, with 9 meaning a guest
     * account; updated by success and by the automatic Google callbacks in onCreate.
     */
    public static int currentLoginType = 0;
    public static int getCurrentLoginType(){
        return currentLoginType;
    }

    /**
     * Hashes only the first signature that can be digested with SHA and returns it as single-line
     * Base64; if SHA is unavailable it logs and tries the next signature, and it returns null when
     * no package info or signature is found.
     */
    public static String getKeyHash(Context context){
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w("SDK", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }

    /**
     * The parameters are drawable resource ids despite their names. StateListDrawable uses the
     * first state set that matches, so selected and pressed must come before enabled, and the
     * empty set last acts as the fallback for every other state.
     */
    public static StateListDrawable getStateListBgDrawable(Context context, int colorNormal, int colorSelected) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, ContextCompat.getDrawable(context, colorSelected));
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, ContextCompat.getDrawable(context, colorSelected));
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, ContextCompat.getDrawable(context, colorNormal));
        stateListDrawable.addState(new int[] {  }, ContextCompat.getDrawable(context, colorNormal));
        return  stateListDrawable;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any background work so other code can reach the live activity at once.
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The spinner stays up until the type list is loaded, a saved account is resumed, or a
        // guest-notice dialog takes over.
        if(hud == null){
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        hud.show();
        setContentView(R.layout.activity_cw_login);
        // Must exist before a Facebook button (code 3) can be clicked and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        guestBtn = findViewById(R.id.loginBtn_guest);
        serviceBtn = findViewById(R.id.serviceBtn);

        // The network request in getLoginType cannot run on the main thread, so the whole start-up
        // decision runs here and posts any UI work back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginType = getLoginType();
                // When this flag was never saved it reads as false, so a fresh install takes the
                // automatic Google path and never shows the buttons.
                boolean isBindAccount = (boolean)SharedPreferencesUtils.getParam(U8LoginActivity.this,"isBindAccount",false);
                if(!isBindAccount){
                    // This inner callback replaces the activity's own success and failed, so a
                    // result is returned directly without saving files or showing the guest
                    // notice.
                    U8LoginContext.getInstance().loginByGoogleGame(new LoginCallback() {
                        @Override
                        public void success(UserResult result) {
                            Log.d("CWSDK","not bind google login success! "+ new Gson().toJson(result));
                            Intent data = new Intent();
                            data.putExtra("userResult", result);
                            setResult(12315, data);
                            finish();
                            currentLoginType = result.getLoginType();
                        }

                        @Override
                        public void failed(LoginError error) {
                            Log.d("CWSDK","not bind google login failed!");
                            // Same fallback identity as loginWithGuest: a device-derived id used
                            // as every account field, with type 9.
                            String accountId = DeviceUtil.getMD5UniqueId(U8LoginActivity.this);
                            Intent data = new Intent();
                            data.putExtra("userResult", new UserResult(9, accountId, accountId,accountId));
                            setResult(12315, data);
                            finish();
                            currentLoginType = 9;
                        }
                    }, U8LoginActivity.this);
                }else {
                    // Last account returned to the caller, written by success and by the guest
                    // button.
                    final String lastLoginAccountStr = FileUtil.read("account");

                    if(!TextUtils.isEmpty(lastLoginAccountStr)){
                        UserResult parsed = null;
                        try {
                            parsed = new Gson().fromJson(lastLoginAccountStr, UserResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        final UserResult result = parsed;
                        // A result that cannot be parsed is treated like a guest account, so the
                        // guest notice is shown and confirming returns whatever was parsed.
                        if(result == null || result.getLoginType()== 9){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipsDialog tipsDialog = new TipsDialog(U8LoginActivity.this, getString(R.string.guest_notice_msg), false,true);
                                    tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                                        @Override
                                        public void onClick(int i) {
                                            // Choice 1 is the confirm button in every TipsDialog
                                            // here; any other value is treated as declining.
                                            if(i == 1){
                                                Intent data = new Intent();
                                                data.putExtra("userResult", result);
                                                setResult(12315, data);
                                                finish();
                                            }else{
                                                System.out.println("取消了");
                                                // Declining drops the spinner and shows the buttons
                                                // so another login can be chosen.
                                                hud.dismiss();
                                                prepareButtons();
                                            }
                                        }
                                    });
                                    tipsDialog.show();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // success saves the account again and finishes, since the
                                    // stored type is not 9 and no notice is needed.
                                    success(result);
                                    hud.dismiss();
                                }
                            });
                        }

                    }else{
                        // An empty value means the agreement dialog has never been dismissed.
                        String firstTime = (String) SharedPreferencesUtils.getParam(U8LoginActivity.this,"isFirstTime","");
                        if(TextUtils.isEmpty(firstTime)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The agreement names and URLs are already set because
                                        // getLoginType ran earlier on this thread.
                                        AgreementDialog agreementDialog = new AgreementDialog(U8LoginActivity.this, agreementName1 ,agreementName2 );
                                        agreementDialog.setUrl1(agreementUrl1);
                                        agreementDialog.setUrl2(agreementUrl2);
                                        agreementDialog.setClickListener(new AgreementDialog.OnClickListener() {
                                            @Override
                                            public void onClick(int i) {
                                                // Any button marks the agreement as seen, so the
                                                // dialog does not come back on the next launch.
                                                SharedPreferencesUtils.setParam(U8LoginActivity.this,"isFirstTime","false");
                                            }
                                        });
                                        // Skips showing the dialog if the activity is already
                                        // finishing.
                                        if(!isFinishing()){
                                            agreementDialog.show();
                                        }
                                    }catch (Throwable  thx){
                                        thx.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Runs whether or not the agreement dialog was posted; it moves its own
                        // work to the UI thread.
                        prepareButtons();
                    }
                }
            }
        }).start();


        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // File "9" holds the last guest account, because success saves each result under
                // its type code.
                final String lastGuest = FileUtil.read("9");
                if(!TextUtils.isEmpty(lastGuest)){
                    TipsDialog tipsDialog = new TipsDialog(U8LoginActivity.this, "Are you sure log in with previous account?",false,true);
                    tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick(int i) {
                            if(i == 1){
                                // Copying it to "account" makes this guest the account resumed on
                                // the next launch.
                                FileUtil.save(lastGuest,"account");
                                Intent data = new Intent();
                                data.putExtra("userResult", new Gson().fromJson(lastGuest,UserResult.class));
                                setResult(12315, data);
                                finish();
                            }else{
                                // Confirming here gives the device a new guest identity, so the
                                // earlier guest account is no longer offered.
                                TipsDialog tipsDialog = new TipsDialog(U8LoginActivity.this, "This operation will lose the last login guset account.Tap Confirm to continue",false,true);
                                tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        if(i == 1){
                                            // bump the numeric suffix after the 32-char device id to get a new guest account
                                            String deviceId =  FileUtil.read("device");
                                            // Ids up to 32 characters get a "1" suffix; longer
                                            // ones have their numeric suffix incremented, so a
                                            // 32-character id plus "3" becomes that id plus "4".
                                            // Each reset makes a new guest id.
                                            if(deviceId.length() > 32){
                                                int seq = Integer.parseInt(deviceId.substring(32));
                                                seq = seq+1;
                                                deviceId = deviceId.substring(0,32)+seq;
                                            }else{
                                                deviceId = deviceId+"1";
                                            }
                                            FileUtil.save(deviceId,"device");
                                            // Creates the guest result from the device id and
                                            // sends it through success, which shows the guest
                                            // notice.
                                            loginWithGuest();
                                        }
                                    }
                                });
                                tipsDialog.show();
                            }
                        }
                    });
                    tipsDialog.show();
                }else{
                    loginWithGuest();
                }
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only opens the customer-service screen; it does not end the login flow.
                        U8CustomService.getInstance().show();
                    }
                });
            }
        });
        // Prints the signing key hash to standard output.
        System.out.println(getKeyHash(this));
    }

    /**
     * Guest accounts use the device-derived id as every account field, with type 9.
     */
    private void loginWithGuest(){
        String accountId = DeviceUtil.getMD5UniqueId(U8LoginActivity.this);
        UserResult result = new UserResult(9, accountId, accountId,accountId);
        success(result);
    }

    /**
     * Fallback chain after a failed login: first the saved account of the same type, then the last
     * account of any type, and if neither exists the server's error message with an offer to log
     * in as guest. Declining any of these dialogs leaves the screen open.
     */
    private void loginWithLastAccount(final int code){
        final String accountInfoStr = FileUtil.read(""+code);
        if(!TextUtils.isEmpty(accountInfoStr)){
            TipsDialog tipsDialog = new TipsDialog(this, "Login failed, are you sure login with previous account?",false,true);
            tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                @Override
                public void onClick(int i) {
                    if(i == 1){
                        Intent data = new Intent();
                        data.putExtra("userResult", new Gson().fromJson(accountInfoStr,UserResult.class));
                        setResult(12315, data);
                        finish();
                    }
                }
            });
            tipsDialog.show();
        }else{
            final String lastAccountStr = FileUtil.read("account");
            if(!TextUtils.isEmpty(lastAccountStr)){
                TipsDialog tipsDialog = new TipsDialog(this, "Login failed, are you sure login with previous account?",false,true);
                tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick(int i) {
                        if(i == 1){
                            Intent data = new Intent();
                            data.putExtra("userResult", new Gson().fromJson(lastAccountStr,UserResult.class));
                            setResult(12315, data);
                            finish();
                        }
                    }
                });
                tipsDialog.show();
            }else{
                TipsDialog tipsDialog = new TipsDialog(this, loginErrorMessage,false,true);
                tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick(int i) {
                        if(i == 1){
                            loginWithGuest();
                        }
                    }
                });
                tipsDialog.show();
            }
        }
    }

    private void prepareButtons(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View btn = null;
                // Only list positions 0 to 3 have a slot, so types past the fourth are ignored;
                // after the loop btn is the last slot that was filled.
                for (int i= 0; i< loginType.size(); i++){
                    switch (i){
                        case 0:
                            btn = findViewById(R.id.loginBtn_1);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 1:
                            btn = findViewById(R.id.loginBtn_2);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 2:
                            btn = findViewById(R.id.loginBtn_3);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 3:
                            btn = findViewById(R.id.loginBtn_4);
                            setLoginButton(btn, loginType.get(i));
                            break;
                    }
                }
                hud.dismiss();
                // With exactly one enabled type, its login starts at once and the guest and
                // service buttons stay hidden; an empty list skips the branch and shows them.
                if(loginType.size() == 1 && btn != null){
                    btn.callOnClick();
                }else{
                    guestBtn.setVisibility(View.VISIBLE);
                    serviceBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Codes 1, 3, 4 and 5 get an icon and a login action; any other code makes the slot visible
     * with neither. Every action shows the spinner, which success or failed dismisses.
     */
    private void setLoginButton(View btn, final int code){
        btn.setVisibility(View.VISIBLE);
        switch (code){
            case 3:
                btn.setBackgroundDrawable(getStateListBgDrawable(U8LoginActivity.this,R.drawable.facebook,R.drawable.facebook_l));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        U8LoginContext.getInstance().loginByFacebook(U8LoginActivity.this, callbackManager, U8LoginActivity.this);
                    }
                });
                break;
            case 4:
                btn.setBackgroundDrawable(getStateListBgDrawable(U8LoginActivity.this,R.drawable.kakao,R.drawable.kakao_l));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        U8LoginContext.getInstance().loginByKakao(U8LoginActivity.this, U8LoginActivity.this);
                    }
                });
                break;
            case 5:
                btn.setBackgroundDrawable(getStateListBgDrawable(U8LoginActivity.this,R.drawable.naver,R.drawable.naver_l));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        U8LoginContext.getInstance().loginByNaver(U8LoginActivity.this, U8LoginActivity.this);
                    }
                });
                break;
            case 1:
                btn.setBackgroundDrawable(getStateListBgDrawable(U8LoginActivity.this,R.drawable.google,R.drawable.google_l));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        U8LoginContext.getInstance().loginByGoogleGame(U8LoginActivity.this, U8LoginActivity.this);
                    }
                });
                break;
        }
    }

    /**
     * Blocking network call, so it runs only on the background thread in onCreate.
     */
    public List<Integer> getLoginType(){
        List<Integer> loginType = new ArrayList<>();
        try{
            Map<String, String> params = new HashMap<>();
            params.put("appID", ""+ U8SDK.getInstance().getAppID());
            params.put("channelID", ""+ U8SDK.getInstance().getCurrChannel());
            params.put("appBuild", ""+ GoogleGameSDK.getVersionCode(this));
            params.put("appVersion", getPackageName());
            // Sends the app id, channel, version code and package name so the server can pick the
            // types for this build.
            String json = U8HttpUtils.httpGet(GoogleGameSDK.getInstance().getGetLoginTypeUrl(), params);
            System.out.println("login type response ->"+ json);
            JSONObject jsonObject = new JSONObject(json);
            // If the response has no "data" object, optJSONObject returns null, the call throws,
            // and the catch falls back to the default types; fields set before the failing line
            // keep their new values.
            loginErrorMessage = jsonObject.optJSONObject("data").optString("errorMsg");
            bindMessage = jsonObject.optJSONObject("data").optString("bind_msg");
            agreementName1 = jsonObject.optJSONObject("data").optString("agreementName1");
            agreementUrl1 = jsonObject.optJSONObject("data").optString("agreementUrl1");
            agreementName2 = jsonObject.optJSONObject("data").optString("agreementName2");
            agreementUrl2 = jsonObject.optJSONObject("data").optString("agreementUrl2");

            showFAQ = jsonObject.optJSONObject("data").optString("showFAQ");
            showDeskOrAl = jsonObject.optJSONObject("data").optString("showDeskOrAl");
            showManualService = jsonObject.optJSONObject("data").optString("showManualService");

            String typeString = jsonObject.optJSONObject("data").optString("type");
            // The type field lists codes joined by "&", for example "1&3&4" gives [1, 3, 4]; a
            // part that is not a number is skipped without dropping the others.
            String[] types = typeString.split("&");
            for (String type : types){
                try{
                    loginType.add(Integer.parseInt(type));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // On any failure the list is reset to codes 1, 3, 4 and 5, so all four buttons appear.
            loginType.clear();
            loginType.add(1);
            loginType.add(3);
            loginType.add(4);
            loginType.add(5);
        }
        return loginType;
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both receivers get every result, so whichever provider started the external activity can
        // finish its flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        U8LoginContext.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void success(UserResult result) {
        // Reached from provider logins, a guest login or a resumed saved account.
        hud.dismiss();
        try {
            // Saved once as the last account and once under the type code, so loginWithLastAccount
            // and the guest button can find the previous account of each type later.
            FileUtil.save(new Gson().toJson(result), "account");
            FileUtil.save(new Gson().toJson(result),""+result.getLoginType());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        currentLoginType = result.getLoginType();
        // Guest results return to the caller only after the notice is confirmed; declining leaves
        // the screen open with the result already saved.
        if(result.getLoginType() == 9){
            TipsDialog tipsDialog = new TipsDialog(this, getString(R.string.guest_notice_msg), false,true);
            tipsDialog.setClickListener(new TipsDialog.OnClickListener() {
                @Override
                public void onClick(int i) {
                    if(i == 1){
                        Intent data = new Intent();
                        data.putExtra("userResult", result);
                        setResult(12315, data);
                        finish();
                    }
                }
            });
            tipsDialog.show();
        }else{
            Intent data = new Intent();
            data.putExtra("userResult", result);
            setResult(12315, data);
            finish();
        }

    }
    @Override
    public void onBackPressed(){
        // Back does not close only this screen; confirming ends the whole app process.
        TipsDialog dialog = new TipsDialog(true,this,"Are you sure wanna quit the game?");
        dialog.setClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onClick(int i) {
                if(i == 1){
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        dialog.show();

    }

    @Override
    public void failed(LoginError error) {
        hud.dismiss();
        System.out.println(new Gson().toJson(error));
        // A user cancel only hides the spinner; any other error starts the previous-account
        // fallback for the same login type.
        if(!error.getErrorCode().equals(LoginError.Code_UserCancel)){
            loginWithLastAccount(error.getLoginType());
        }
    }

    @Override
    public void finish(){
        super.finish();
        // Disables the close animation so the screen vanishes without a transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Dismissed here so the spinner does not stay attached after the activity is no longer
        // visible.
        if(hud.isShowing()){
            hud.dismiss();
        }
    }


}
