// Stand-in for the Stripe Android SDK: view.CardInputWidget, a row of three EditTexts (tags
// "card_number", "expiry_date" as MM/YY, "cvc"). getCard() builds a Card from what was typed,
// null when a field is empty or the expiry is not MM/YY.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardInputWidget extends LinearLayout {

	public static final String TAG_CARD_NUMBER = "card_number";
	public static final String TAG_EXPIRY_DATE = "expiry_date";
	public static final String TAG_CVC = "cvc";

	private static final Pattern EXPIRY = Pattern.compile("(\\d{1,2})/(\\d{2})");

	private final EditText numberEdit;
	private final EditText expiryEdit;
	private final EditText cvcEdit;

	public CardInputWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		numberEdit = addField(context, TAG_CARD_NUMBER, "Card number", 3);
		expiryEdit = addField(context, TAG_EXPIRY_DATE, "MM/YY", 1);
		cvcEdit = addField(context, TAG_CVC, "CVC", 1);
	}

	private EditText addField(Context context, String tag, String hint, float weight) {
		EditText edit = new EditText(context);
		edit.setTag(tag);
		edit.setHint(hint);
		edit.setSingleLine(true);
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return edit;
	}

	public Card getCard() {
		String number = numberEdit.getText().toString().replaceAll("\\s", "");
		String cvc = cvcEdit.getText().toString().trim();
		Matcher expiry = EXPIRY.matcher(expiryEdit.getText().toString().trim());
		if (number.isEmpty() || cvc.isEmpty() || !expiry.matches()) {
			return null;
		}
		return new Card(number, Integer.valueOf(expiry.group(1)), 2000 + Integer.parseInt(expiry.group(2)), cvc);
	}
}
