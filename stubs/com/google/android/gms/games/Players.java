// Stand-in for Google Play Games (com.google.android.gms.games.Players): the player of a connected
// client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    Players() {
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return GamesSignInActivity.getSignedInPlayer();
    }
}
