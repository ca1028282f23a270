// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads;

/** An ad error with a message (never null, since callers log it). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
