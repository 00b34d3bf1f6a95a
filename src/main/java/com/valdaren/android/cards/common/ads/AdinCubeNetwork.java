/*
 * Wires the AdinCube SDK into the shared ad network base: each SDK callback becomes an emit(type,
 * event) call that the base class forwards. onCreate registers the interstitial listener once,
 * before any preload, so every cache result and close reaches emit. The banner is built, attached
 * to ad_container and hidden on its first successful preload; later preloads only reload it, and
 * onDestroy releases it. Preloads only start the SDK's work; success or failure arrives later
 * through the listeners. This network cannot report ad availability itself.
 */
package com.valdaren.android.cards.common.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.BannerView;
import com.valdaren.android.cards.common.R;

/**
 * One app key serves both ads. The banner is created on the first preload and reused; the
 * interstitial is the SDK's own and is cached again on every preload.
 */
public class AdinCubeNetwork extends AbstractAdNetwork {
    @SuppressWarnings("unused")
    private static final String TAG = AdinCubeNetwork.class.getSimpleName();

    /**
     * Stays null until a preload finds the app key. The null check is how the preload, show and
     * hide methods and onDestroy tell whether a banner exists.
     */
    private BannerView banner;

    /**
     * An empty key sets nothing and fails the preload.
     */
    private boolean setAppKey() {
        // A null from getKey stops here with false, so neither ad type is initialized. The next
        // preload calls this again and may succeed.
        String key = getKey(R.string.adincube_app_key);
        if (key == null) {
            Log.w(TAG, "No app key found");
            return false;
        }
        // The key is given to the SDK again on banner init and on every interstitial preload.
        AdinCube.setAppKey(key);
        return true;
    }

    private void initBanner() {
        Log.d(TAG, "Initializing adincube banners");

        // Without a key no banner is created, so banner stays null. preloadBanner then reports
        // failure.
        if (!setAppKey())
            return;
        banner = AdinCube.Banner.createView(activity);

        // The SDK's error code is only logged. The engine sees only whether the load succeeded or
        // failed.
        banner.setEventListener(new AdinCubeBannerEventListener() {
            @Override
            public void onAdLoaded(BannerView view) {
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onLoadError(BannerView view, String errorCode) {
                Log.d(TAG, "Failed to load AdinCube banner " + errorCode);
                emit(AdFragment.BANNER, AdFragment.AD_PRELOAD_FAILED);
            }
        });

        // The banner is attached only if the current layout has the container. Otherwise it is
        // created and loaded but never placed on screen.
        ViewGroup adContainer = (ViewGroup)activity.findViewById(R.id.ad_container);
        if (adContainer != null)
            adContainer.addView(banner);
    }

    @Override
    protected void onCreate() {
        // onAdHidden reports AD_CLOSED, so the engine learns when the user dismisses an
        // interstitial.
        AdinCube.Interstitial.setEventListener(new AdinCubeInterstitialEventListener() {
            @Override
            public void onAdCached() {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_SUCCESS);
            }

            @Override
            public void onError(String errorCode) {
                Log.d(TAG, "Failed to load AdinCube interstitial " + errorCode);
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_PRELOAD_FAILED);
            }

            @Override
            public void onAdHidden() {
                emit(AdFragment.INTERSTITIAL, AdFragment.AD_CLOSED);
            }
        });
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
        // Guards against a pause and destroy before any banner preload.
        if (banner != null)
            banner.destroy();
    }

    private boolean preloadBanner() {
        Log.d(TAG, "Preloading banner");

        // Only the first preload creates the banner. Hiding it keeps the loaded ad off screen
        // until showBanner makes it visible.
        if (banner == null) {
            initBanner();
            if (banner == null) {
                Log.w(TAG, "No banner found");
                return false;
            }
            // Keep the new banner hidden until it is shown
            hideBanner();
        }
        // load() only starts the request. The true returned here means it was sent, not that an ad
        // arrived; the listener reports that.
        banner.load();
        return true;
    }

    private boolean preloadInterstitial() {
        Log.d(TAG, "Preloading interstitial");

        if (!setAppKey()) {
            Log.w(TAG, "No interstitial found");
            return false;
        }
        // Each call asks the SDK to cache an interstitial. The result comes through the listener
        // set in onCreate.
        AdinCube.Interstitial.init(activity);
        return true;
    }

    public boolean preload(int type) {
        // An unknown type falls through to false without emitting any event.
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
        // Shows only an interstitial that has been cached; otherwise returns false.
        if (AdinCube.Interstitial.isReady(activity)) {
            AdinCube.Interstitial.show(activity);
            ret = true;
        }
        return ret;
    }

    @Override
    protected boolean showBanner() {
        // Returns false until a preload has created the banner.
        if (banner == null)
            return false;

        banner.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean hideBanner() {
        // Always returns true, even when there is no banner.
        if (banner != null)
            banner.setVisibility(View.GONE);
        return true;
    }

    @Override
    public int hasAd(int type) {
        // Not supported here. Returning -1 keeps reqAdCheck from emitting.
        return -1;
    }
}
