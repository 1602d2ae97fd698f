package com.u8.sdk;

import android.widget.Toast;

import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.u8.sdk.log.Log;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.view.CreditCardDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Card payment through Stripe. pay shows the card dialog; a valid card from the dialog is turned
 * into a Stripe token, and the token and the order go to the game server, which charges it.
 * State 1 closes the dialog and reports the payment; anything else keeps the dialog open with a
 * toast, so the player can try again or cancel.
 */
public class StripePaySDK {
	private static StripePaySDK instance;

	private String publishableKey;
	private String callBackUrl;
	private CreditCardDialog dialog;

	private StripePaySDK() {

	}

	public static StripePaySDK getInstance() {
		if (instance == null)
			instance = new StripePaySDK();
		return instance;
	}

	public void init(SDKParams params) {
		this.publishableKey = params.getString("stripe_publishableKey");
		this.callBackUrl = params.getString("stripe_callBackUrl");
	}

	public void pay(final PayParams params) {
		this.dialog = new CreditCardDialog(U8SDK.getInstance().getContext(), params,
				new CreditCardDialog.BtnClickListener() {
					@Override
					public void onBuyClick(Card card) {
						createToken(card, params);
					}
				});
		this.dialog.show();
	}

	private void createToken(Card card, final PayParams params) {
		final CreditCardDialog dialog = this.dialog;
		Stripe stripe = new Stripe(U8SDK.getInstance().getContext(), publishableKey);
		stripe.createToken(card, new TokenCallback() {
			@Override
			public void onError(Exception error) {
				Log.d("Stripe", "create token failed: " + error.getMessage());
				Toast.makeText(U8SDK.getInstance().getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Token token) {
				notifyServer(token.getId(), params, dialog);
			}
		});
	}

	/**
	 * Posts the token and the order off the main thread; the answer is handled on the main thread.
	 */
	private void notifyServer(final String tokenId, final PayParams params, final CreditCardDialog dialog) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("orderID", params.getOrderID());
				map.put("userID", String.valueOf(U8SDK.getInstance().getUToken().getUserID()));
				map.put("productID", params.getProductId());
				map.put("productName", params.getProductName());
				// In cents, as the dialog shows it divided by 100.
				map.put("money", String.valueOf(params.getPrice()));
				map.put("currency", "USD");
				map.put("stripeToken", tokenId);
				final String result = U8HttpUtils.httpPost(callBackUrl, map);
				Log.d("Stripe", "callback result:" + result);

				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						int state = 0;
						try {
							state = new JSONObject(result).optInt("state", 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (state == 1) {
							dialog.dismiss();
							PayResult payResult = new PayResult();
							payResult.setProductID(params.getProductId());
							payResult.setProductName(params.getProductName());
							payResult.setExtension(new Gson().toJson(params));
							U8SDK.getInstance().onPayResult(payResult);
						} else {
							Toast.makeText(U8SDK.getInstance().getContext(), "Payment failed, please try again", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
