// Stand-in for the Stripe Android SDK: model.Token, the card token Stripe.createToken hands back.
package com.stripe.android.model;

public class Token {

	private final String id;

	public Token(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
