// Stand-in for the ads SDK (com.google.android.gms:play-services-ads is not served): it keeps
// the app's calls and starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The code string is ignored. The SDK uses it to set up the ads library for this app.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
