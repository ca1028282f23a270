// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network, every load fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad. By default load reports onAdFailedToLoad. Only a test can switch on, with
 * grantRewardsForTest(true), a loaded ad whose show grants a reward of 1 "reward". Every
 * callback is posted to the main looper, never run inside load or show.
 */
public class RewardedAd {
    private static boolean grantRewards = false;

    private RewardedAd() {
    }

    /** Test hook: true makes load succeed and show grant the reward; false (the default) undoes it. */
    public static void grantRewardsForTest(boolean on) {
        grantRewards = on;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        boolean succeed = grantRewards;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (succeed) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError("no ad network (stand-in)"));
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        }));
    }
}
