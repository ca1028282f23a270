// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads.rewarded;

/** The reward a user earned. */
public interface RewardItem {
    int getAmount();

    String getType();
}
