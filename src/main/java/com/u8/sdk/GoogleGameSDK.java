/*
 * Connects a channel plugin to the U8SDK core through a lazily created singleton.
 * initSDK(SDKParams) reads endpoint URLs and Naver credentials from SDKParams, then installs a
 * listener and an activity callback. The listener shows an update dialog on auth results, fetches
 * role announcements, and logs purchases and cart events to Facebook. The activity callback turns
 * the login activity's result into a JSON login result. Login, account center and share entry
 * points are throttled by timestamps, and the share dialog's listener posts like, share and invite
 * records on background threads. The URL fields stay null until initSDK(SDKParams) runs.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.u8.sdk.log.Log;
import com.u8.sdk.ui.DeviceUtil;
import com.u8.sdk.ui.U8LoginActivity;
import com.u8.sdk.ui.U8LoginContext;
import com.u8.sdk.ui.UserResult;
import com.u8.sdk.util.FileUtil;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;
import com.u8.sdk.view.BindDialog;
import com.u8.sdk.view.ShareData;
import com.u8.sdk.view.ShareDialog;
import com.u8.sdk.view.TipsDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGameSDK {
	/**
	 * Built only when still null, so a repeated initSDK call reuses the existing listener rather
	 * than creating a second one.
	 */
	IU8SDKListener sdkListener = null;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static GoogleGameSDK gameSDK = null;
	/**
	 * Set after the update dialog is shown, so later auth results do not open another one; nothing
	 * in this class resets it.
	 */
	private boolean isShow = false;
	/**
	 * Used only by login's own 1 second throttle.
	 */
	private long lastLoginTime = 0;
	/**
	 * Shared by doLogin, showAccountCenter and showShareUI, so opening any one of them blocks all
	 * three for the next 3 seconds.
	 */
	private long lastOpenTime = 0;
	/**
	 * Created in initSDK and fed every activity result; it is null before initSDK runs.
	 */
	public CallbackManager callbackManager;
	AlertDialog dialog;
	AlertDialog dialog_;
	private String getFirstNoticeUrl;
	private String getSecondNoticeUrl;
	private String naverClientId;
	private String naverClientSecret;
	private String naverClientName;
	private String getLoginTypeUrl;
	private String bindUrl;
	private String getSharedInfoUrl;
	private String likePostUrl;
	private String sharePostUrl;
	private String invitePostUrl;

	private GoogleGameSDK() {
	}

	public static GoogleGameSDK getInstance() {
		if (gameSDK == null)
			gameSDK = new GoogleGameSDK();
		return gameSDK;
	}

	/**
	 * Looks up this app's own package; if the lookup throws, it prints the trace and returns null.
	 */
	private static PackageInfo getPackageInfo(Context context) {

		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),

					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	/**
	 * The running package's versionCode, sent as "version" in every login result built below.
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;

	}

	private void initSDK(final Activity context) {
		callbackManager = CallbackManager.Factory.create();
		if (sdkListener == null)
			sdkListener = new DefaultU8SDKListener() {

				@Override
				public void onAuthResult(UToken authResult) {
					try {
						// An extension starting with "http" marks an update notice: the username
						// carries the message text, the user ID carries the forced flag, and the
						// extension is the URL the confirm button opens.
						if ((authResult.getExtension() != null)
								&& (authResult.getExtension().startsWith("http"))) {
							String message = authResult.getSdkUsername();
							// parseBoolean gives true only for "true", ignoring case; any other
							// text, including null, gives false, so the update is optional.
							boolean forceLogin = Boolean.parseBoolean(authResult
									.getSdkUserID());
							if ((!TextUtils.isEmpty(message)) && (!isShow)) {

								AlertDialog.Builder builder = new AlertDialog.Builder(
										U8SDK.getInstance().getContext())
										.setTitle("Tips").setMessage(message)
										.setCancelable(false)
										.setPositiveButton(R.string.apk_pay_confirm, null);
								// Only an optional update gets a cancel button; a forced one is
								// non-cancelable with confirm as its only button.
								if (!forceLogin) {
									builder.setNegativeButton(R.string.apk_pay_cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();

												}
											});
								}
								final AlertDialog dialog = builder
										.create();
								dialog.show();
								// The confirm listener is attached after show(), because getButton
								// returns the button only once the dialog is shown; this listener
								// replaces the default one, so clicking confirm opens the URL but
								// does not dismiss the dialog.
								dialog.getButton(DialogInterface.BUTTON_POSITIVE)
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Uri location = Uri.parse(authResult
														.getExtension());
												Intent gotoMarket = new Intent();
												gotoMarket.setAction(Intent.ACTION_VIEW);
												gotoMarket.setData(location);
												U8SDK.getInstance().getContext()
														.startActivity(gotoMarket);
											}
										});
								isShow = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onUpdateRole(final RoleExtraData role) {
					Log.d("U8SDK", "updateRole() called :"
							+ new Gson().toJson(role));
					new Thread(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							try {
								params.put("appID", "" + U8SDK.getInstance().getAppID());
								params.put("channelID", ""
										+ U8SDK.getInstance().getCurrChannel());
								params.put("roleID", role.getRoleID());
								params.put("roleName", role.getRoleName());
								params.put("roleLevel", "" + role.getRoleLevel());
								params.put("cpChannelID", role.getCpChannelID());
								params.put("serverID", role.getServerID());
								String result = U8HttpUtils.httpPost(
										getSecondNoticeUrl, params);
								JSONObject obj = new JSONObject(result);
								// optJSONObject returns null for a missing key, so a response
								// without data or extension throws at the next call; that
								// exception lands in the catch below and is only printed.
								JSONArray urls = obj.optJSONObject("data")
										.optJSONObject("extension").optJSONArray("urls");
								if ((urls != null) && (urls.length() > 0)) {
									List<String> contentUrls = new ArrayList<String>();
									for (int i = 0; i < urls.length(); i++) {
										contentUrls.add(urls.getString(i));
									}
									new AnnouncementTask().show(
											new AnnouncementTask.AnnouncementCallback() {
												@Override
												public void onClose() {

												}

												@Override
												public void onFailed() {
												}
											}, contentUrls);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}).start();
				}

				@Override
				public void onPayResult(PayResult payResult) {
					PayParams pay = null;
					try {
						// The extension is expected to be PayParams JSON; if parsing throws, pay
						// stays null and no purchase is logged.
						pay = new Gson().fromJson(payResult.getExtension(),
								PayParams.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (pay != null) {
						AppEventsLogger logger = AppEventsLogger
								.newLogger(U8SDK.getInstance().getContext());
						Log.d("FB", "onPayResult");
						// Price is stored in hundredths: a price of 499 is logged as 4.99. The
						// currency falls back to USD when the code is empty.
						logger.logPurchase(
								BigDecimal.valueOf(pay.getPrice() / 100.0),
								Currency.getInstance(TextUtils.isEmpty(pay
										.getCurrencyCode()) ? "USD" : pay
										.getCurrencyCode()));
					}
				}

				@Override
				public void onAddedToCart(PayParams pay) {
					try {
						Log.d("FB", "onAddedToCart");
						AppEventsLogger logger = AppEventsLogger.newLogger(U8SDK
								.getInstance().getContext());
						Bundle param = new Bundle();
						// Uses the same USD fallback and hundredths conversion as the purchase
						// event; any exception is printed and the event is skipped.
						param.putString("fb_currency", TextUtils.isEmpty(pay
								.getCurrencyCode()) ? "USD" : pay.getCurrencyCode());
						param.putString("fb_content_type", pay.getProductName());
						param.putString("fb_content_id", pay.getProductId());
						logger.logEvent("fb_mobile_add_to_cart",
								pay.getPrice() / 100.0, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		U8SDK.getInstance().setSDKListener(sdkListener);
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Log.d("U8SDK", "onActivityResult Called -> requestCode" + requestCode
						+ " resultCode" + resultCode);
				// Only request code 1, the one doLogin uses, with result code 12315 is handled as
				// a login; every other result skips straight to the forwarding calls below.
				if ((requestCode == 1) && (resultCode == 12315)) {
					UserResult userResult = (UserResult) data.getSerializableExtra("userResult");
					// Read from shared preferences and false by default; logout writes true. When
					// false, only login types 1 and 9 produce a result. When true, the whole
					// UserResult is serialized.
					boolean isBindAccount = (Boolean) SharedPreferencesUtils.getParam(
							U8SDK.getInstance().getContext(), "isBindAccount", false);

					if (!isBindAccount) {
						// Type 1 also sends name and playerId. Type 9 sends only version,
						// applicationID and deviceID. Any other type, while isBindAccount is
						// false, reports nothing.
						if (userResult.getLoginType() == 1) {
							JSONObject loginResult = new JSONObject();
							try {
								loginResult.put("name", userResult.getOpenName());
								loginResult.put("playerId", userResult.getOpenID());
								loginResult.put("version",getVersionCode(U8SDK.getInstance().getContext()));
								loginResult.put("applicationID",U8SDK.getInstance().getContext().getPackageName());
								loginResult.put("deviceID", DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()));
							} catch (JSONException e) {
								Log.d("CWSDK", "get user info error");
								e.printStackTrace();
							}
							Log.d("CWSDK", loginResult.toString());

							// The same JSON is reported twice: through onResult with code 4 and
							// through onLoginResult.
							U8SDK.getInstance().onResult(4, loginResult.toString());
							U8SDK.getInstance().onLoginResult(loginResult.toString());

						} else if (userResult.getLoginType() == 9) {
							JSONObject loginResult = new JSONObject();
							try {
								loginResult.put("version",getVersionCode(U8SDK.getInstance().getContext()));
								loginResult.put("applicationID",U8SDK.getInstance().getContext().getPackageName());
								loginResult.put("deviceID", DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()));
							} catch (JSONException e) {
								Log.d("CWSDK", "get user info error");
								e.printStackTrace();
							}
							Log.d("CWSDK", loginResult.toString());
							U8SDK.getInstance().onResult(4, loginResult.toString());
							U8SDK.getInstance().onLoginResult(loginResult.toString());
						}

					} else {
						// Here version is set as a string, while the JSON branches above put it as
						// a number.
						userResult.setVersion("" + getVersionCode(U8SDK.getInstance().getContext()));
						userResult.setApplicationID(U8SDK.getInstance().getContext().getPackageName());
						U8SDK.getInstance().onResult(4, new Gson().toJson(userResult));
						U8SDK.getInstance().onLoginResult(new Gson().toJson(userResult));

					}

				}

				// Every result, login or not, is forwarded in turn to the adapter's super, to
				// U8LoginContext and to the Facebook callback manager.
				super.onActivityResult(requestCode, resultCode, data);
				U8LoginContext.getInstance().onActivityResult(requestCode, resultCode, data);
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Each field takes the value of the SDKParams key of the same name, except bindUrl, which is
	 * read from "bindAccountUrl".
	 */
	private void parseSDKParams(SDKParams params) {
		getFirstNoticeUrl = params.getString("getFirstNoticeUrl");
		getSecondNoticeUrl = params.getString("getSecondNoticeUrl");
		naverClientId = params.getString("naverClientId");
		naverClientSecret = params.getString("naverClientSecret");
		naverClientName = params.getString("naverClientName");
		getLoginTypeUrl = params.getString("getLoginTypeUrl");
		bindUrl = params.getString("bindAccountUrl");
		getSharedInfoUrl = params.getString("getSharedInfoUrl");
		likePostUrl = params.getString("likePostUrl");
		sharePostUrl = params.getString("sharePostUrl");
		invitePostUrl = params.getString("invitePostUrl");
	}

	/**
	 * Ends the process: System.exit first, then killProcess on its own pid.
	 */
	private void restartApplication() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Uses the shared 3 s lastOpenTime window. Request code 1 must stay equal to the check in
	 * onActivityResult.
	 */
	public void doLogin() {
		// A call within 3000 ms of the last open returns without a callback; for example, a call
		// 2.5 s after showShareUI is dropped.
		if (System.currentTimeMillis() - lastOpenTime < 3000L) {
			Log.d("U8SDK", "dol=Login to fast");
			return;
		}
		lastOpenTime = System.currentTimeMillis();
		U8SDK.getInstance()
				.getContext()
				.startActivityForResult(
						new Intent(U8SDK.getInstance().getContext(),
								U8LoginActivity.class), 1);
		// Passing 0 for both animations opens the login screen without a transition.
		U8SDK.getInstance().getContext().overridePendingTransition(0, 0);
	}

	public String getBindUrl() {
		return bindUrl;
	}

	public String getGetLoginTypeUrl() {
		return getLoginTypeUrl;
	}

	public String getInvitePostUrl() {
		return invitePostUrl;
	}

	public String getLikePostUrl() {
		return likePostUrl;
	}

	public String getNaverClientId() {
		return naverClientId;
	}

	public String getNaverClientName() {
		return naverClientName;
	}

	public String getNaverClientSecret() {
		return naverClientSecret;
	}

	public String getSharePostUrl() {
		return sharePostUrl;
	}

	/**
	 * Parses params first so the URL fields are set before the listener and callbacks can use
	 * them, then initializes with U8SDK's current activity.
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK(U8SDK.getInstance().getContext());
	}

	/**
	 * Puts the separator only between items: ["a","b","c"] with ',' gives "a,b,c", a single item
	 * gives itself, and an empty list gives "".
	 */
	public String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	public void login() {
		// Two throttles stack. A call at 0 s and another at 2 s both pass this 1 s check, but
		// doLogin's 3 s window drops the second launch, while its announcement fetch below still
		// runs.
		if (System.currentTimeMillis() - lastLoginTime < 1000L) {
			Log.d("U8SDK", "login to fast");
			return;
		}
		lastLoginTime = System.currentTimeMillis();
		doLogin();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("appID", "" + U8SDK.getInstance().getAppID());
					params.put("channelID", ""
							+ U8SDK.getInstance().getCurrChannel());

					// The first-login announcement fetch runs on its own thread while the login
					// activity is opening, so the two do not wait on each other.
					String result = U8HttpUtils.httpPost(getFirstNoticeUrl,
							params);
					JSONObject obj = new JSONObject(result);
					JSONArray urls = obj.optJSONObject("data")
							.optJSONObject("extension").optJSONArray("urls");
					if ((urls != null) && (urls.length() > 0)) {
						List<String> contentUrls = new ArrayList<String>();
						for (int i = 0; i < urls.length(); i++) {
							contentUrls.add(urls.getString(i));
						}
						new AnnouncementTask().show(
								new AnnouncementTask.AnnouncementCallback() {
									@Override
									public void onClose() {
										Log.d("Announcement", "onClosed!");
										U8SDK.getInstance().runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
													}
												});
									}

									@Override
									public void onFailed() {
										Log.d("Announcement", "Failed!");
										U8SDK.getInstance().runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
													}
												});
									}
								}, contentUrls);
						// Once announcements are shown the thread ends here; otherwise, or after
						// an exception, an empty runnable is posted to the main thread.
						return;
					}
					U8SDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					U8SDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					return;
				}
			}
		}).start();
	}

	public void logout() {
		TipsDialog dialog = new TipsDialog(true, U8SDK.getInstance()
				.getContext(), "tap \"Confirm\" to logout and close the game.");
		dialog.setClickListener(new TipsDialog.OnClickListener() {
			public void onClick(int button) {
				// Only button 1 starts the logout, through U8LoginContext, for the current login
				// type. On completion it clears the saved account file and sets isBindAccount to
				// true, so the next login reports the full UserResult, then ends the process.
				if (button == 1)
					U8LoginContext.getInstance().logout(U8LoginActivity.getCurrentLoginType(),
							new U8LoginContext.LogoutListener() {
								@Override
								public void logout() {
									FileUtil.save("", "account");
									SharedPreferencesUtils.setParam(
											U8SDK.getInstance().getContext(),
											"isBindAccount", true);
									restartApplication();
								}
							}, U8SDK.getInstance().getContext());
			}
		});
		dialog.show();
	}

	public void showAccountCenter() {
		// Shares the 3 s lastOpenTime window with doLogin and showShareUI.
		if (System.currentTimeMillis() - lastOpenTime < 3000L) {
			Log.d("U8SDK", "dol=Login to fast");
			return;
		}
		lastOpenTime = System.currentTimeMillis();
		String uid = U8SDK.getInstance().getUToken().getSdkUserID();
		// A type 9 login whose SDK user ID starts with "g" is switched to type 1 before the dialog
		// opens. The dialog receives the position of currentLoginType in loginType, which indexOf
		// gives as -1 when it is absent.
		if ((U8LoginActivity.currentLoginType == 9) && (!TextUtils.isEmpty(uid))
				&& (uid.startsWith("g"))) {
			U8LoginActivity.currentLoginType = 1;
		}
		new BindDialog(
				U8SDK.getInstance().getContext(),
				U8LoginActivity.bindMessage,
				U8LoginActivity.loginType,
				U8LoginActivity.loginType.indexOf(U8LoginActivity.currentLoginType))
				.show();
	}

	/**
	 * Created by showShareUI; the listener below calls it directly and is handed only to the
	 * ShareDialog that showShareUI opens.
	 */
	protected ShareTask task;
	/**
	 * Builds the common request fields, then dispatches by share type. Like posts at once, FbShare
	 * and KkShare post type 2 to sharePostUrl on success, and Invite posts type 3 to
	 * invitePostUrl. Every failure callback does nothing.
	 */
	private ShareDialog.ItemClick listener = new ShareDialog.ItemClick() {

		@Override
		public void onClick(ShareDialog.Type type, String content) {
			// One map is shared by the closures of a single click; each branch adds type and
			// receiptId just before its post.
			final Map<String, String> params = new HashMap<String, String>();
			params.put("appID", U8SDK.getInstance().getAppID() + "");
			params.put("channelID", U8SDK.getInstance().getCurrChannel() + "");
			params.put("userID", U8SDK.getInstance().getUToken().getUserID()
					+ "");
			params.put("roleID", U8SDK.getInstance().getRoleData().getRoleID());
			params.put("serverID", U8SDK.getInstance().getRoleData()
					.getServerID());
			params.put("platform", "Android");
			params.put("apiVersion", "2");
			if (type == ShareDialog.Type.Like) {
				task.like(content);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs alongside task.like without waiting for its outcome; receiptId is
						// the role ID.
						params.put("type", "1");
						params.put("receiptId", U8SDK.getInstance()
								.getRoleData().getRoleID());
						U8HttpUtils.httpPost(likePostUrl, params);
					}
				}).start();
			} else if (type == ShareDialog.Type.FbShare) {
				task.fbShare(content, new SharedCallback() {

					@Override
					public void onSuccess(List<String> hashes) {
						params.put("type", "2");
						params.put("receiptId", U8SDK.getInstance()
								.getRoleData().getRoleID());
						new Thread(new Runnable() {
							@Override
							public void run() {
								U8HttpUtils.httpPost(sharePostUrl, params);
							}
						}).start();
					}

					@Override
					public void onFailed() {
					}
				});
			} else if (type == ShareDialog.Type.Invite) {
				task.invite(content, new SharedCallback() {
					@Override
					public void onSuccess(List<String> hashes) {
						params.put("type", "3");
						// The receipt is the comma-joined hash list, for example ["h1","h2"]
						// becomes "h1,h2".
						params.put("receiptId",
								listToString(hashes, ','));
						new Thread(new Runnable() {
							@Override
							public void run() {
								U8HttpUtils.httpPost(invitePostUrl, params);
							}
						}).start();
					}

					@Override
					public void onFailed() {
					}
				});
			} else if (type == ShareDialog.Type.KkShare) {
				// Here content is JSON that is parsed into ShareData for the title, description,
				// image and link.
				final ShareData data = new Gson().fromJson(content,
						ShareData.class);
				task.kkShare(data.getShareKkTitle(), data.getShareKkDesc(),
						data.getShareKkImg(), data.getShareKkLink(),
						new SharedCallback() {
							@Override
							public void onSuccess(List<String> list) {
								params.put("type", "2");
								// The "kakao" prefix keeps this receipt different from the FbShare
								// receipt, which is also posted as type 2.
								params.put("receiptId", "kakao"
										+ U8SDK.getInstance().getRoleData()
												.getRoleID());
								new Thread(new Runnable() {
									@Override
									public void run() {
										U8HttpUtils.httpPost(sharePostUrl,
												params);

									}
								}).start();
							}

							@Override
							public void onFailed() {
							}
						});
			}
		}
	};

	/**
	 * Uses the shared 3 s lastOpenTime window. The ShareTask is created once and reused by the dialog
	 * listener.
	 */
	public void showShareUI() {
		if (System.currentTimeMillis() - lastOpenTime < 3000L) {
			Log.d("U8SDK", "dol=Login to fast");
			return;
		}
		lastOpenTime = System.currentTimeMillis();
		// The task is created on the first opening and reused by every later dialog.
		if (task == null)
			task = new ShareTask();
		// Fetches share info with GET on a background thread. The dialog opens on the main thread
		// only when state is 1; any other state, or an exception, shows nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("appID", U8SDK.getInstance().getAppID() + "");
					params.put("channelID", U8SDK.getInstance()
							.getCurrChannel()
							+ "");
					params.put("userID", U8SDK.getInstance().getUToken()
							.getUserID()
							+ "");
					params.put("roleID", U8SDK.getInstance().getRoleData()
							.getRoleID());
					params.put("serverID", U8SDK.getInstance().getRoleData()
							.getServerID());
					params.put("apiVersion", "2");
					params.put("platform", "Android");
					String result = U8HttpUtils.httpGet(getSharedInfoUrl,
							params);
					// Final so the main-thread runnable can build ShareData from the same
					// response.
					final JSONObject json = new JSONObject(result);
					if (json.optInt("state") == 1) {
						U8SDK.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								new ShareDialog(U8SDK.getInstance()
										.getContext(), new ShareData(json),
										listener).show();

							}
						});
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}
}
