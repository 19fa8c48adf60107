// Stand-in for Google Play services' LocationListener (not served): Android's own listener.
package com.google.android.gms.location;

public interface LocationListener extends android.location.LocationListener {
}
