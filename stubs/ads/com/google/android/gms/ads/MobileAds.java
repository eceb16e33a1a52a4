// Stand-in for Google Mobile Ads, an ad service that can't be had here: no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
