// Stand-in for Google Play Games sign-in screen (the resolution of a SIGN_IN_REQUIRED
// ConnectionResult). There is no signed-in player until a test calls setSignedInPlayer; the screen
// answers RESULT_OK when one is set, else RESULT_CANCELED (the user backed out).
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

public class GamesSignInActivity extends Activity {
    private static volatile Player signedInPlayer = null;

    /** Test control: the Google Play Games player signed in on this device (real ids start with "g"). */
    public static void setSignedInPlayer(String displayName, String playerId) {
        signedInPlayer = new Player(displayName, playerId);
    }

    public static Player getSignedInPlayer() {
        return signedInPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(signedInPlayer != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
