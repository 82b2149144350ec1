// Stand-in for the Google Play services API client (no Play services here): the app only
// declares a field of this type.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
