// Stand-in for the Facebook SDK's screens (com.facebook.FacebookActivity): the login page, the
// share dialog and the game request (invite) dialog, chosen by EXTRA_ACTION. There is no signed-in
// Facebook account until a test calls setSignedInAccount. Login and share answer RESULT_OK only
// with that account (else RESULT_CANCELED, as when the user backs out); a game request also needs
// the friends the test picked with setRequestRecipients.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "com.facebook.action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_GAME_REQUEST = "game_request";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_POST_ID = "com.facebook.post_id";
    public static final String EXTRA_REQUEST_ID = "com.facebook.request_id";
    public static final String EXTRA_RECIPIENTS = "com.facebook.recipients";

    static volatile String accountName = null;
    static volatile String accountId = null;
    static volatile String accountTokenForBusiness = null;
    static volatile String issuedToken = null;
    private static volatile ArrayList<String> requestRecipients = new ArrayList<String>();
    private static int nextId = 1;

    /** Test control: the Facebook account that signs in on the stand-in login page. */
    public static void setSignedInAccount(String name, String id, String tokenForBusiness) {
        accountName = name;
        accountId = id;
        accountTokenForBusiness = tokenForBusiness;
        issuedToken = null;
    }

    /** Test control: the friends the user picks on the game request screen (none: the user cancels). */
    public static void setRequestRecipients(String... recipientIds) {
        requestRecipients = new ArrayList<String>(Arrays.asList(recipientIds));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        Intent data = new Intent();
        int resultCode = RESULT_CANCELED;
        if (accountId != null) {
            if (ACTION_LOGIN.equals(action)) {
                issuedToken = "EAA" + UUID.randomUUID().toString().replace("-", "");
                data.putExtra(EXTRA_ACCESS_TOKEN, issuedToken);
                resultCode = RESULT_OK;
            } else if (ACTION_SHARE.equals(action)) {
                data.putExtra(EXTRA_POST_ID, accountId + "_" + nextId());
                resultCode = RESULT_OK;
            } else if (ACTION_GAME_REQUEST.equals(action) && !requestRecipients.isEmpty()) {
                data.putExtra(EXTRA_REQUEST_ID, String.valueOf(nextId()));
                data.putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<String>(requestRecipients));
                resultCode = RESULT_OK;
            }
        }
        setResult(resultCode, data);
        finish();
    }

    private static synchronized int nextId() {
        return nextId++;
    }
}
