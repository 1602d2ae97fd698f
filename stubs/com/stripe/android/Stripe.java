// Stand-in for the Stripe Android SDK: Stripe.createToken. Answers on the main looper: onSuccess with
// a token "tok_" + the card's last 4 digits + "_" + the time, only when a test set Stripe paid and the
// card passes validateCard(); onError otherwise.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

	private static boolean testPaid;

	/** Test control: true makes createToken succeed for a valid card, false fail. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public Stripe(Context context, String publishableKey) {
	}

	public void createToken(final Card card, final TokenCallback callback) {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (card == null || !card.validateCard()) {
					callback.onError(new Exception("Stripe: invalid card"));
				} else if (!paid) {
					callback.onError(new Exception("Stripe: card not charged"));
				} else {
					callback.onSuccess(new Token("tok_" + card.getLast4() + "_" + System.currentTimeMillis()));
				}
			}
		});
	}
}
