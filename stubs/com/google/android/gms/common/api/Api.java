// Stand-in for Google Play services (com.google.android.gms.common.api.Api): an API added to a
// GoogleApiClient (only Games.API exists here).
package com.google.android.gms.common.api;

public final class Api {
}
