// Stand-in for the mobile ads SDK's MobileAds (not served by any registry): no network, see README.
package com.google.android.gms.ads;

import android.content.Context;

/** Ads set-up; nothing to set up without an ad server. */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
