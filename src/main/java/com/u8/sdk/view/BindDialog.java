/*
 * Shows a dialog for linking the signed-in account to another login type, with up to four buttons
 * drawn from the given list of type codes. The already linked one is shown disabled with its
 * select drawable. Tapping a button shows a spinner, records that button's position in
 * currentIndex and starts the matching login through U8LoginContext, with this dialog as the
 * callback. success then sends the original user token and ID, plus the new account's open ID,
 * name and access token, to the bind URL on a background thread. On state 1 it saves the account
 * with FileUtil and redraws the buttons. failed or any other reply shows a toast, and the spinner
 * is hidden at the end of each path.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.u8.sdk.GoogleGameSDK;
import com.u8.sdk.R;
import com.u8.sdk.SharedPreferencesUtils;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.ui.LoginCallback;
import com.u8.sdk.ui.LoginError;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.ui.U8LoginContext;
import com.u8.sdk.ui.UserResult;
import com.u8.sdk.util.BckgroundUtil;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindDialog extends Dialog implements LoginCallback {


    /**
     * Login type codes by button position; position i drives button btns[i], so only the first
     * four entries get a button.
     */
    private final List<Integer> loginTypes;
    private final String message;
    private final View itemView;
    /**
     * Position in loginTypes of the linked type; it starts as currentBinded and is set to the
     * tapped button's position before each login attempt.
     */
    private int currentIndex;
    ImageView logoutBtn;
    private int[] btns = new int[]{R.id.bindBtn_1,R.id.bindBtn_2,R.id.bindBtn_3,R.id.bindBtn_4};

    KProgressHUD hud;

    public BindDialog(@NonNull Context context, String msg, List<Integer> list, int currentBinded) {
        super(context, R.style.CustomDialog);

        this.message = msg;
        this.loginTypes = list;
        this.currentIndex = currentBinded;

        if(this.hud == null){
            this.hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f);
            // Posts a one-time check 10 seconds after construction that hides the spinner if it is
            // showing; later spinners are hidden by failed or by the end of the bind thread.
            new Handler().postDelayed(new Runnable() { // 延时任务
                @Override
                public void run() {
                    if (hud.isShowing()) hud.dismiss();
                }
            },10000);
        }



        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = new RelativeLayout(context);

        itemView = inflater.inflate(R.layout.view_bind, layout);

        View exitBtn = itemView.findViewById(R.id.btn_close);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        TextView msgTv = itemView.findViewById(R.id.bindMsg);
        msgTv.setText(this.message);

        logoutBtn = itemView.findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out through U8User without closing this dialog.
                U8User.getInstance().logout();
            }
        });

        // Positions 0 to 3 map to the four button IDs; entries past the fourth are skipped.
        for(int i = 0 ; i < loginTypes.size(); i++){
            switch (i){
                case 0:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_1), loginTypes.get(i));
                    break;
                case 1:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_2), loginTypes.get(i));
                    break;
                case 2:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_3), loginTypes.get(i));
                    break;
                case 3:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_4), loginTypes.get(i));
                    break;
            }
        }


        setContentView(itemView);

        // Disables the button at currentIndex and enables the rest, so a currentBinded outside 0
        // to 3 leaves every button enabled. Backgrounds are set only for positions that have a
        // type, with the select drawable for the linked one.
        for(int i = 0 ; i < btns.length; i++){
            View button = itemView.findViewById(btns[i]);
            if(currentIndex == i){
                button.setEnabled(false);
            }else {
                button.setEnabled(true);
            }

            if(loginTypes.size() > i){
                switch (loginTypes.get(i)){
                    case 3:
                        BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.facebook : R.drawable.fb_select);
                        break;
                    case 5:
                        BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.naver : R.drawable.nv_select);
                        break;
                    case 4:
                        BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.kakao : R.drawable.kk_select);
                        break;
                    case 1:
                        BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.google : R.drawable.gg_select);
                        break;
                }
            }
        }
    }

    /**
     * Maps a type code to the display name used in the already-bound toast; codes other than 1, 3,
     * 4 and 5 give an empty string.
     */
    private String getLoginTypeStr(int type){
        String loginType = "";
        switch (type){
            case 1:
                loginType = "Google Game";
                break;
            case 3:
                loginType = "FaceBook";
                break;
            case 4:
                loginType = "KaKao";
                break;
            case 5:
                loginType = "Naver";
                break;
        }
        return loginType;
    }

    private void refreshBindState(){
        // Starts the login flow for the type at currentIndex, reporting back to success or failed
        // on this dialog; it is reached only from button taps, whose listeners exist only for
        // codes 1, 3, 4 and 5.
        switch (loginTypes.get(currentIndex)){
            case 3:
                U8LoginContext.getInstance().loginByFacebook(this, GoogleGameSDK.getInstance().callbackManager, U8SDK.getInstance().getContext() );
                break;
            case 5:
                U8LoginContext.getInstance().loginByNaver(this, U8SDK.getInstance().getContext());
                break;
            case 4:
                U8LoginContext.getInstance().loginByKakao(this,U8SDK.getInstance().getContext());
                break;
            case 1:
                U8LoginContext.getInstance().loginByGoogleGame(this,U8SDK.getInstance().getContext());
                break;
        }
    }

    private void setLoginButton(View btnView,int type){
        // Makes the button visible for any code but attaches a listener only for 1, 3, 4 and 5, so
        // any other code gives a visible button that does nothing.
        btnView.setVisibility(View.VISIBLE);
        switch (type){
            case 3:
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        // indexOf returns the first position holding this type, e.g. list [1, 3,
                        // 5] and a tap on the type-5 button set currentIndex to 2; a duplicated
                        // type always resolves to its first position.
                        currentIndex =  loginTypes.indexOf(type);
                        refreshBindState();
                    }
                });
                break;
            case 5:
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        currentIndex = loginTypes.indexOf(type);
                        refreshBindState();
                    }
                });
                break;
            case 4:
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        currentIndex = loginTypes.indexOf(type);
                        refreshBindState();
                    }
                });
                break;
            case 1:
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hud.show();
                        currentIndex = loginTypes.indexOf(type);
                        refreshBindState();
                    }
                });
                break;
        }
    }

    @Override
    public void failed(LoginError loginError) {
        Log.d("CW", "failed");
        // Posts the toast and spinner dismissal to the SDK activity's UI thread; currentIndex
        // keeps the tapped position.
        U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "binding failed ,please try again later!",
                        Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    @Override
    public void show() {
        Window window = getWindow();
        if(window != null){
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

            Display disp = windowManager.getDefaultDisplay();
            int h = disp.getHeight();
            int w = disp.getWidth();
            // Sizes the window to 70% of the display width and 75% of its height before showing,
            // e.g. a 1080 x 1920 display gives 756 x 1440.
            params.width = (int) (w*0.7);
            params.height = (int) (h*0.75);
        }

        super.show();
    }

    @Override
    public void success(final UserResult userResult) {
        Log.d("CW", "success:" + userResult.getLoginType());

        // The request and file writes run on a new thread; each toast, view change and spinner
        // dismissal inside it is posted to the main or UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Defaults to an empty JSON object, so a request that throws parses to a state of
                // 0 and ends in the failure toast.
                String str = "{}";
                try {
                    Map<String,String> params = new HashMap<>();
                    params.put("appID", String.valueOf(U8SDK.getInstance().getAppID()));
                    params.put("channelID",String.valueOf(U8SDK.getInstance().getCurrChannel()));
                    params.put("originalUserToken", U8SDK.getInstance().getUToken().getToken());
                    params.put("originalUserID", String.valueOf(U8SDK.getInstance().getUToken().getUserID()));
                    params.put("targetUserType", String.valueOf(userResult.getLoginType()));
                    params.put("targetOpenID", userResult.getOpenID());
                    params.put("targetOpenName", userResult.getOpenName());
                    params.put("targetAccessToken",userResult.getAccess_token());
                    str = U8HttpUtils.httpGet(GoogleGameSDK.getInstance().getBindUrl(),params);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    JSONObject obj = new JSONObject(str);
                    int state = obj.optInt("state");
                    if (state == 1) {
                        Log.d("CW", "save account");
                        FileUtil.save(new Gson().toJson(userResult),"account");
                        FileUtil.save(new Gson().toJson(userResult),String.valueOf(userResult.getLoginType()));
                        // Clears the file of the previously active login type, read from
                        // U8LoginActivity.currentLoginType before the next lines overwrite it;
                        // e.g. switching from type 1 to type 3 writes the account JSON to
                        // account.cw and 3.cw and empties 1.cw.
                        FileUtil.save("",String.valueOf(U8LoginActivity.currentLoginType));
                        SharedPreferencesUtils.setParam(BindDialog.this.getContext(),"isBindAccount",true);
                        // Updated only after the old type's file is cleared; swapping these steps
                        // would empty the new type's file instead.
                        U8LoginActivity.currentLoginType = userResult.getLoginType();
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "success",
                                        Toast.LENGTH_SHORT).show();
                                Log.d("CW","refresh btn");
                                // Reveals the logout button and redraws the buttons as the
                                // constructor does, with the new currentIndex disabled and given
                                // its select drawable.
                                logoutBtn.setVisibility(View.VISIBLE);
                                for(int i = 0 ; i < loginTypes.size(); i++){
                                    View button = itemView.findViewById(btns[i]);
                                    if(currentIndex == i){
                                        button.setEnabled(false);
                                    }else {
                                        button.setEnabled(true);
                                    }
                                    switch (loginTypes.get(i)){
                                        case 3:
                                            BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.facebook : R.drawable.fb_select);
                                            break;
                                        case 5:
                                            BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.naver : R.drawable.nv_select);
                                            break;
                                        case 4:
                                            BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.kakao : R.drawable.kk_select);
                                            break;
                                        case 1:
                                            BckgroundUtil.setBackground(getContext(),button,currentIndex != i ?  R.drawable.google : R.drawable.gg_select);
                                            break;
                                    }
                                }
                            }
                        });
                    } else if (state == 15){
                        // State 15 shows the already-bound message built from getLoginTypeStr and
                        // saves nothing.
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "your "+getLoginTypeStr(userResult.getLoginType()) + " account is binded.",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }else {
                        U8SDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "binding failed ,please try again later!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed: no toast is shown, but the spinner
                    // is still hidden below.
                    e.printStackTrace();
                }

                // hide spinner
                U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("CW", "dismis called");
                        // Reached after each reply state and after a parse failure, so the spinner
                        // from the button tap is hidden in those cases.
                        hud.dismiss();
                    }
                });
            }
        }).start();
    }
}
