// Stand-in for the Stripe Android SDK: model.Card. validateCard() does the card checks: number of
// 12-19 digits passing the Luhn check, expiry month 1-12 and not in the past, CVC of 3 digits
// (4 for American Express numbers, those starting 34 or 37).
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

	private final String number;
	private final Integer expMonth;
	private final Integer expYear;
	private final String cvc;

	public Card(String number, Integer expMonth, Integer expYear, String cvc) {
		this.number = number;
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc;
	}

	public String getLast4() {
		if (number == null || number.length() < 4) {
			return null;
		}
		return number.substring(number.length() - 4);
	}

	public boolean validateCard() {
		return validateNumber() && validateExpiryDate() && validateCVC();
	}

	private boolean validateNumber() {
		if (number == null || !number.matches("[0-9]{12,19}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int d = number.charAt(i) - '0';
			if (doubled) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	private boolean validateExpiryDate() {
		if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH) + 1;
		return expYear > nowYear || (expYear == nowYear && expMonth >= nowMonth);
	}

	private boolean validateCVC() {
		if (cvc == null || !cvc.matches("[0-9]+")) {
			return false;
		}
		boolean amex = number != null && (number.startsWith("34") || number.startsWith("37"));
		return cvc.length() == (amex ? 4 : 3);
	}
}
