// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization):
// the object handed to OnInitializationCompleteListener once MobileAds.initialize is done.
package com.google.android.gms.ads.initialization;

/**
 * An empty class here; in the library, an interface.
 */
public class InitializationStatus {
}
