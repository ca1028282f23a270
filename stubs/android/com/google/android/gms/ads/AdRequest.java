// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads;

/** An ad request; the stand-in request carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
