// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size. No banner is ever shown, so the stand-in keeps no dimensions. */
public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
