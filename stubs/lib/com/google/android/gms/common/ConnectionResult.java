/* Stand-in for Google Play services ConnectionResult (play-services-base): no connection can fail
 * here, so it carries nothing. */
package com.google.android.gms.common;

public class ConnectionResult {
}
