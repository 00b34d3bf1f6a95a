/*
 * Adapts the Facebook Audience Network banner and interstitial to AbstractAdNetwork. The banner is
 * created once, on its first preload, and reloaded on later calls. The interstitial is rebuilt
 * from scratch on every preload, and the previous one is destroyed first. Listeners turn load,
 * error and interstitial dismiss callbacks into emit calls, and onDestroy releases both objects.
 */
package com.valdaren.android.cards.common.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valdaren.android.cards.common.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookNetwork extends AbstractAdNetwork {
    @SuppressWarnings("unused")
    private static final String TAG = FacebookNetwork.class.getSimpleName();

    private AdView banner;
    private InterstitialAd interstitial;

    private AdSize getBannerSize() {
        String val = activity.getResources().getString(R.string.facebook_banner_type);
        AdSize result;
        // Only BANNER_HEIGHT_90 is recognised; every other value, including an empty one, gives a
        // 50-high banner.
        if ("BANNER_HEIGHT_90".equals(val))
            result = AdSize.BANNER_HEIGHT_90;
        else // BANNER_HEIGHT_50;
            result = AdSize.BANNER_HEIGHT_50;
        return result;
    }

    private void initBanner() {
        Log.d(TAG, "Initializing facebook banners");

        // A null key leaves banner unset, which preloadBanner turns into a false return.
        String id = getKey(R.string.facebook_banner_key);
        if (id == null) {
            Log.w(TAG, "No banner AD unit Id found");
            return;
        }
        banner = new AdView(activity, id, getBannerSize());

        banner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d(TAG, "Failed to load FB banner " + error.getErrorCode() + " " + error.getErrorMessage());
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Do nothing, unused event
            }
        });

        // The banner is attached only if the activity layout has an ad_container.
        ViewGroup adContainer = (ViewGroup)activity.findViewById(R.id.ad_container);
        if (adContainer != null)
            adContainer.addView(banner);
    }

    private void initInterstitial() {
        Log.d(TAG, "Initializing facebook interstitial");

        // The old interstitial is destroyed before the key check, so a missing key leaves no
        // interstitial at all and a later show returns false.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        String id = getKey(R.string.facebook_interstitial_key);
        if (id == null) {
            Log.w(TAG, "No banner AD unit Id found");
            return;
        }
        interstitial = new InterstitialAd(activity, id);

        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d(TAG, "Failed to load FB banner " + error.getErrorCode() + " " + error.getErrorMessage());
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Do nothing, unused event
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only a dismissed interstitial reports AD_CLOSED; the banner listener has no
                // close event.
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_CLOSED);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Do nothing, unused event
            }
        });
    }

    @Override
    protected void onCreate() {
        // Nothing to do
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
        // Nulled so that initInterstitial does not destroy it a second time.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    private boolean preloadBanner() {
        Log.d(TAG, "Preloading banner");

        // The banner is built and hidden only on the first call; later calls reload the same view,
        // visible or not.
        if (banner == null) {
            initBanner();
            if (banner == null) {
                Log.w(TAG, "No banner found");
                return false;
            }
            // Keep the new banner hidden until it is shown
            hideBanner();
        }
        // true means the request was issued; the result arrives through onAdLoaded or onError.
        banner.loadAd();
        return true;
    }

    private boolean preloadInterstitial() {
        Log.d(TAG, "Preloading interstitial");

        // Runs on every preload, so each preload discards any loaded interstitial and starts a new
        // load.
        initInterstitial();
        if (interstitial == null) {
            Log.w(TAG, "No interstitial found");
            return false;
        }
        interstitial.loadAd();
        return true;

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
        // isAdLoaded guards the show, and show's own result goes back to AdFragment.showAd.
        if (interstitial != null && interstitial.isAdLoaded()) {
            ret = interstitial.show();
        }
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
