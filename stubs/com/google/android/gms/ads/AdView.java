// Stand-in for the ads SDK's banner: an empty view that loads no ad and calls no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request is dropped and no listener is called back, whereas the SDK's loadAd fetches and
     * shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
