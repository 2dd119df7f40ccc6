// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): no ad service is contacted;
// initialize() only reports completion to its listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, unlike the library.
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
