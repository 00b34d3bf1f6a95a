/*
 * Adapts the Google Mobile Ads banner and interstitial to AbstractAdNetwork. Nothing is created at
 * bind time. The first preload of each type builds the view or interstitial from the ad unit
 * string chosen by the bound network ID and attaches a listener that turns load, failure and close
 * callbacks into emit calls. Later preloads reuse the same object. show and hide only change
 * banner visibility or show an interstitial that has finished loading.
 */
package com.valdaren.android.cards.common.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valdaren.android.cards.common.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobNetwork extends AbstractAdNetwork {
    @SuppressWarnings("unused")
    private static final String TAG = AdmobNetwork.class.getSimpleName();
    private static final String PLS_NEXUS5_DEVICE = "FB743C6DEC7745867214EF7A334BBC24";

    private AdView banner;
    private InterstitialAd interstitial;

    /**
     * Reads the size name from resources; FULL_BANNER and LEADERBOARD are recognised, and any
     * other value falls back to BANNER.
     */
    private AdSize getBannerSize() {
        String val = activity.getResources().getString(R.string.admob_banner_type);
        AdSize result;
        if ("FULL_BANNER".equals(val))
            result = AdSize.FULL_BANNER;
        else if ("LEADERBOARD".equals(val))
            result = AdSize.LEADERBOARD;
        else
            result = AdSize.BANNER;
        return result;
    }

    private int getBannerId() {
        // Maps each of the three AdMob slots to its own banner unit string, while any other
        // network ID keeps -1.
        int id = -1;
        switch (networkId) {
            case AdFragment.ADMOB:
                id = R.string.admob_banner_ad_unit; break;
            case AdFragment.ADMOB2:
                id = R.string.admob_banner_second_ad_unit; break;
            case AdFragment.ADMOB3:
                id = R.string.admob_banner_third_ad_unit; break;
        }
        return id;
    }

    private void initBanner() {
        Log.d(TAG, "Initializing admob banners");

        // An empty unit string gives null, which leaves banner unset so that preloadBanner reports
        // failure.
        String id = getKey(getBannerId());
        if (id == null) {
            Log.w(TAG, "No banner AD unit Id found");
            return;
        }
        banner = new AdView(activity.getApplicationContext());
        banner.setAdSize(getBannerSize());
        banner.setAdUnitId(id);

        banner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdLoaded() {
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdClosed() {
                emit(AdFragment.BANNER, AdFragment.AD_CLOSED);
            }
        });

        // If the activity layout has no ad_container, the banner is created but never attached to
        // a view.
        ViewGroup adContainer = (ViewGroup)activity.findViewById(R.id.ad_container);
        if (adContainer != null)
            adContainer.addView(banner);
    }

    private int getInterstitialId() {
        // Uses the same slot-to-resource mapping as getBannerId, here for interstitial units.
        int id = -1;
        switch (networkId) {
            case AdFragment.ADMOB:
                id =  R.string.admob_interstitial_ad_unit; break;
            case AdFragment.ADMOB2:
                id =  R.string.admob_interstitial_second_ad_unit; break;
            case AdFragment.ADMOB3:
                id =  R.string.admob_interstitial_third_ad_unit; break;
        }
        return id;
    }

    private void initInterstitial() {
        Log.d(TAG, "Initializing admob interstitial");

        String id = getKey(getInterstitialId());
        if (id == null) {
            Log.w(TAG, "No interstitial AD unit Id found");
            return;
        }
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(id);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdLoaded() {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onAdClosed() {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_CLOSED);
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
        // Only the banner view gets a destroy call here.
        if (banner != null)
            banner.destroy();
    }

    private AdRequest buildAdRequest() {
        // Each request carries the same two registered test devices.
        return new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                      .addTestDevice(PLS_NEXUS5_DEVICE)
                                      .build();
    }

    private boolean preloadBanner() {
        Log.d(TAG, "Preloading banner");

        // The banner is created on the first preload; if initBanner found no unit ID it stays null
        // and false is returned.
        if (banner == null) {
            initBanner();
            if (banner == null) {
                Log.w(TAG, "No banner found");
                return false;
            }
        }
        // true only means the request was issued; the outcome arrives later through the listener
        // as AD_PRELOAD_SUCCESS or AD_PRELOAD_FAILED.
        banner.loadAd(buildAdRequest());
        return true;
    }

    private boolean preloadInterstitial() {
        Log.d(TAG, "Preloading interstitial");

        // Created the same way as the banner; later calls reuse the existing interstitial and
        // issue a new load.
        if (interstitial == null) {
            initInterstitial();
            if (interstitial == null) {
                Log.w(TAG, "No interstitial found");
                return false;
            }
        }
        interstitial.loadAd(buildAdRequest());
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
        // Showing needs a finished load; otherwise false goes back to AdFragment.showAd, which
        // only logs it.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            ret = true;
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
        // Reports success even when no banner exists yet, since there is nothing to hide.
        return true;
    }

    @Override
    public int hasAd(int type) {
        // -1 is neither 0 nor 1, so AdFragment.reqAdCheck never emits for this adapter.
        return -1;
    }
}
