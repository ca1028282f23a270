// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads;

/** The error every stand-in load reports. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
