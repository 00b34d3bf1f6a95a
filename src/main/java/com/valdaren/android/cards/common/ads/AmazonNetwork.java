/*
 * Adapts the Amazon Mobile Ads banner and interstitial to AbstractAdNetwork. onCreate registers
 * the app key from resources. The banner and interstitial are created on their first preload, with
 * listeners that turn load, failure and dismiss callbacks into emit calls. Unlike the AdMob and
 * Facebook adapters, preload returns the SDK's own loadAd result, so a request the SDK refuses is
 * reported as a preload failure right away. Each load carries the targeting options from
 * buildOptions.
 */
package com.valdaren.android.cards.common.ads;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.valdaren.android.cards.common.R;

public class AmazonNetwork extends AbstractAdNetwork {
    @SuppressWarnings("unused")
    private static final String TAG = AmazonNetwork.class.getSimpleName();

    private AdLayout banner;
    private InterstitialAd interstitial;

    private AdTargetingOptions buildOptions() {
        // A fresh options object is built for each load, carrying one advanced option set to "1".
        AdTargetingOptions options = new AdTargetingOptions();
        options.setAdvancedOption("APS_GDPR_Pub_Pref_Li", "1");
        return options;
    }

    private AdSize getBannerSize() {
        // Unknown or empty size names fall back to 320x50.
        String val = activity.getResources().getString(R.string.amazon_banner_type);
        AdSize result;
        if ("SIZE_728x90".equals(val))
            result = AdSize.SIZE_728x90;
        else if ("SIZE_600x90".equals(val))
            result = AdSize.SIZE_600x90;
        else
            result = AdSize.SIZE_320x50;
        return result;
    }

    /**
     * Returns the nominal width in dp for the size picked by getBannerSize; any unmatched size
     * counts as 320, which matches that method's fallback.
     */
    private int getBannerWidth(AdSize size) {
        int result;
        if (size.equals(AdSize.SIZE_728x90))
            result = 728;
        else if (size.equals(AdSize.SIZE_600x90))
            result = 600;
        else
            result = 320;
        return result;
    }

    /**
     * Height counterpart of getBannerWidth: 90 for both wide sizes and 50 otherwise.
     */
    private int getBannerHeight(AdSize size) {
        int result;
        if (size.equals(AdSize.SIZE_728x90))
            result = 90;
        else if (size.equals(AdSize.SIZE_600x90))
            result = 90;
        else
            result = 50;
        return result;
    }

    private void initBanner() {
        Log.d(TAG, "Initializing amazon banners");

        AdSize size = getBannerSize();
        // No unit ID is read, so the banner is always created here.
        banner = new AdLayout(activity, size);
        // Sizes are scaled by screen density into pixels: at density 2.0 a 320x50 banner becomes
        // 640x100 px, and at 1.5 a 728x90 banner becomes 1092x135.
        float screenDens = activity.getApplicationContext().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(getBannerWidth(size) * screenDens), (int)(getBannerHeight(size) * screenDens), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        banner.setLayoutParams(layoutParams);
        banner.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                Log.d(TAG, "Failed to load Amazon banner " + error.getCode() + " " + error.getMessage());
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdExpanded(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onAdDismissed(Ad ad) {
                emit(AdFragment.BANNER, AdFragment.AD_CLOSED);
            }
        });

        // The banner is attached only when the activity layout has an ad_container.
        ViewGroup adContainer = (ViewGroup)activity.findViewById(R.id.ad_container);
        if (adContainer != null)
            adContainer.addView(banner);
    }

    private void initInterstitial() {
        Log.d(TAG, "Initializing amazon interstitial");

        // There is no key check here either, so the interstitial is always created on the first
        // preload.
        interstitial = new InterstitialAd(activity);
        interstitial.setListener(new AdListener() {
            @Override
            public void onAdExpanded(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onAdCollapsed(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                Log.d(TAG, "Failed to load Amazon interstitial " + error.getCode() + " " + error.getMessage());
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdDismissed(Ad ad) {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_CLOSED);
            }
        });
    }

    @Override
    protected void onCreate() {
        // An empty key resource reaches setAppKey as null.
        AdRegistration.setAppKey(getKey(R.string.amazon_ads_key));
    }

    @Override
    protected void onResume() {
        // Nothing to do
    }

    @Override
    protected void onPause() {
        // Nothing to do
    }

    @Override
    protected void onDestroy() {
        if (banner != null)
            banner.destroy();
    }

    private boolean preloadBanner() {
        Log.d(TAG, "Preloading banner");

        if (banner == null) {
            initBanner();
            if (banner == null) {
                Log.w(TAG, "No banner found");
                return false;
            }
        }
        // Returns whether the SDK accepted the request; the load result itself arrives later
        // through the listener.
        return banner.loadAd(buildOptions());
    }

    private boolean preloadInterstitial() {
        Log.d(TAG, "Preloading interstitial");

        if (interstitial == null) {
            initInterstitial();
            if (interstitial == null) {
                Log.w(TAG, "No interstitial found");
                return false;
            }
        }
        // As with the banner, false here makes AdFragment.preloadAd emit AD_PRELOAD_FAILED
        // immediately.
        return interstitial.loadAd(buildOptions());
    }

    public boolean preload(int type) {
        boolean ret = false;
        if (type == AdFragment.BANNER)
            ret = preloadBanner();
        else if (type == AdFragment.INTERSTITIAL)
            ret = preloadInterstitial();
        return ret;
    }

    @Override
    protected boolean showInterstitial() {
        boolean ret = false;
        // isReady guards the show, and the SDK's showAd result is returned to AdFragment.showAd.
        if (interstitial != null && interstitial.isReady())
            ret = interstitial.showAd();
        return ret;
    }

    @Override
    protected boolean showBanner() {
        if (banner == null)
            return false;

        banner.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean hideBanner() {
        if (banner != null)
            banner.setVisibility(View.GONE);
        // Returns true even with no banner yet, as there is nothing to hide.
        return true;
    }

    @Override
    public int hasAd(int type) {
        // -1 keeps AdFragment.reqAdCheck from emitting for this adapter.
        return -1;
    }
}
