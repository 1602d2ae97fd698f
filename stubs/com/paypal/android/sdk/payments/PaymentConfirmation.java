// Stand-in for the PayPal Android SDK: PaymentConfirmation, the confirmed payment (Parcelable);
// toJSONObject() gives {client:{environment, platform}, response:{id, state, intent, create_time},
// response_type:"payment", payment:{amount, currency_code, short_description, intent}}.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;

public class PaymentConfirmation implements Parcelable {

	private final String environment;
	private final PayPalPayment payment;
	private final String id;
	private final String createTime;

	PaymentConfirmation(String environment, PayPalPayment payment, String id, String createTime) {
		this.environment = environment;
		this.payment = payment;
		this.id = id;
		this.createTime = createTime;
	}

	public JSONObject toJSONObject() {
		try {
			JSONObject client = new JSONObject();
			client.put("environment", environment);
			client.put("platform", "Android");

			JSONObject response = new JSONObject();
			response.put("id", id);
			response.put("state", "approved");
			response.put("intent", payment.paymentIntent);
			response.put("create_time", createTime);

			JSONObject pay = new JSONObject();
			pay.put("amount", payment.amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
			pay.put("currency_code", payment.currencyCode);
			pay.put("short_description", payment.shortDescription);
			pay.put("intent", payment.paymentIntent);

			JSONObject json = new JSONObject();
			json.put("client", client);
			json.put("response", response);
			json.put("response_type", "payment");
			json.put("payment", pay);
			return json;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(environment);
		dest.writeParcelable(payment, flags);
		dest.writeString(id);
		dest.writeString(createTime);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			String environment = in.readString();
			PayPalPayment payment = in.readParcelable(PayPalPayment.class.getClassLoader());
			return new PaymentConfirmation(environment, payment, in.readString(), in.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
