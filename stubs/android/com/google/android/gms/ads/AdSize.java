// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): a banner size in dp.
// The adaptive banner keeps the width asked for; its height is 15% of the screen's current height,
// kept between 50 and 90 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        int height = Math.max(50, Math.min(90, Math.round(screenHeight * 0.15f)));
        return new AdSize(width, height);
    }

    /**
     * Package-private here; public in Google Mobile Ads.
     */
    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
