// Stand-in for Google Play Games (com.google.android.gms.games.Games): the API and scope a
// GoogleApiClient asks for, and the Players entry point.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();

    private Games() {
    }
}
