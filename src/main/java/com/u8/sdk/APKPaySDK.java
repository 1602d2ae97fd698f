/*
 * Starts an external payment activity named in the pay params' extension JSON. It passes along the
 * serialized pay params, the user ID, the channel ID and the notify URL that init stored. When any
 * step throws, it shows a non-cancelable dialog instead, whose confirm button opens the JSON's
 * apkUrl with ACTION_VIEW. init must run before pay, or the "notifyUrl" extra is null.
 */
package com.u8.sdk;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class APKPaySDK {

	/**
	 * Read from "notifyServerUrl_google" in init and forwarded as the "notifyUrl" extra on every
	 * pay call.
	 */
	private String notifyServerUrl;
	private String apkUrl;
	private AlertDialog mMaterialDialog;
	private static APKPaySDK instance;
	
	private APKPaySDK(){}
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static APKPaySDK getInstance(){
		if(instance == null){
			instance = new APKPaySDK();
		}
		return instance;
	}
	
	public void init(final SDKParams sdkParams){
		notifyServerUrl = sdkParams.getString("notifyServerUrl_google");
	}
	
	public void pay(final PayParams payParams){
		
		Intent intent;
		// Declared outside the try so the catch can still show a message parsed before the
		// failure.
		String payMessage = null;
		try{
			JSONObject json = new JSONObject(payParams.getExtension());
			// optString yields "" for a missing key, so an extension without packageName or
			// payClassName reaches startActivity with an empty component, which finds no activity
			// and throws into the catch.
			String packageName = json.optString("packageName");
			String payClassName = json.optString("payClassName");
			payMessage = json.optString("payMessage");
			// The whole PayParams goes out as Gson JSON; ApkPayReceiver parses the same
			// "payparams" extra back.
			String extension = new Gson().toJson(payParams);
			apkUrl = json.optString("apkUrl");
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("payparams", extension);
			intent.putExtra("userID", U8SDK.getInstance().getUToken().getUserID());
			intent.putExtra("channelID", U8SDK.getInstance().getCurrChannel());
			intent.putExtra("notifyUrl", notifyServerUrl);
			ComponentName cm = new ComponentName(packageName, payClassName);
			intent.setComponent(cm);
			U8SDK.getInstance().getContext().startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			// Falls back to the bundled message when the JSON gave none or parsing stopped before
			// payMessage was read.
			if (TextUtils.isEmpty(payMessage)) {
				payMessage = U8SDK.getInstance().getContext().getString(R.string.apk_pay_msg);
			}
			mMaterialDialog = new AlertDialog.Builder(U8SDK.getInstance().getContext())
					.setTitle(R.string.apk_pay_title)
					.setMessage(payMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.apk_pay_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mMaterialDialog.dismiss();
							// With no apkUrl the button only closes the dialog.
							if (TextUtils.isEmpty(apkUrl)) {
								return;
							}
							Uri uri = Uri.parse(apkUrl);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							U8SDK.getInstance().getContext().startActivity(intent);
						}
					}).setNegativeButton(R.string.apk_pay_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mMaterialDialog.dismiss();
						}
					}).create();
			mMaterialDialog.show();
		}

	}
}
