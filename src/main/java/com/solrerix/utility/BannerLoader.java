/*
 * Loads a Google Mobile Ads banner into a LinearLayout found inside a host view, and removes it on
 * request. loadAd builds a new AdView, adds it to that layout, sizes it as either a medium
 * rectangle or an anchored adaptive banner that fits the screen width, and starts the request. The
 * listener then shows the layout and marks the banner as loaded. deActivateAd hides and empties
 * the layout and destroys the banner, so a later loadAd starts from scratch.
 */
package com.solrerix.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerLoader {
    /**
     * Passing this as adSize selects the fixed medium-rectangle size; any other value selects the
     * adaptive size based on screen width.
     */
    public static final int AD_MEDIUM_RECTANGLE = 1;

    private Context _context;
    /**
     * Only the current banner's onAdLoaded sets this to true; while it is true, loadAd does
     * nothing.
     */
    private boolean _adLoaded = false;
    private View _view;
    private int _layoutBaseId;
    String _admobId;
    AdView _adView;
    int _adSize = 0;
    LinearLayout _layoutBase;

    public BannerLoader(Context context, View view, String admobId, int layoutBaseId, int adSize) {
        _context = context;
        _view = view;
        _admobId = admobId;
        _layoutBaseId = layoutBaseId;
        _adSize  = adSize;
    }

    public void loadAd() {
        // loadAd returns without doing anything if there is no host view, a banner is already
        // shown, one is still loading, or AppUtility reports that ads are not initialized, so
        // repeated calls are harmless.
        if (_view == null) return;
        if (_adLoaded) return;
        if (_adView != null && _adView.isLoading()) return;
        if (!AppUtility.getAdInitialized()) {
            return;
        }
        _layoutBase = _view.findViewById(_layoutBaseId);
        // A banner whose load failed is taken out and destroyed before the new one is added.
        if (_adView != null) {
            _layoutBase.removeView(_adView);
            _adView.destroy();
        }
        _adView = new AdView(_context);
        // Captured so the listener callbacks can tell whether they belong to the banner still held
        // in _adView.
        final AdView adView = _adView;
        _adView.setAdUnitId(_admobId);
        _layoutBase.addView(_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = _adSize == AD_MEDIUM_RECTANGLE? AdSize.MEDIUM_RECTANGLE: getAdSize();
        _adView.setAdSize(adSize);
        _adView.setAdListener(new AdListener() {
            public void onAdClicked() {

            }

            public void onAdClosed() {

            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Resetting the flag lets the next loadAd call try again. A banner dropped since
                // (by deActivateAd or a later loadAd) changes nothing here or below.
                if (adView != _adView) return;
                _adLoaded = false;
            }

            public void onAdLoaded() {
                if (adView != _adView) return;
                // The layout is looked up again through _view and made visible only after a banner
                // from this call has loaded.
                View view = _view.findViewById(_layoutBaseId);
                if (view != null) view.setVisibility(View.VISIBLE);
                _adLoaded = true;
            }

            public void onAdOpened() {

            }
        });
        _adView.loadAd(adRequest);
    }

    public void deActivateAd() {
        // Falls back to a lookup when loadAd never got as far as caching the layout.
        LinearLayout linearLayout = _layoutBase != null?_layoutBase:(LinearLayout)_view.findViewById(_layoutBaseId);
        linearLayout.setVisibility(View.GONE);
        if (linearLayout.getChildCount() != 0) {
            try {
                linearLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (_adView != null) _adView.destroy();
        _adView = null;
        // Clearing the flag lets the next loadAd build a new banner.
        _adLoaded = false;
    }

    private void loadNendAd() {
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size; for example, 1080 px at
     * density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        WindowManager windowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = (float)outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_context, adWidth);
    }
}
