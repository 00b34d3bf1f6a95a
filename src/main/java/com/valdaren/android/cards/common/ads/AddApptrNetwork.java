/*
 * Runs AATKit's banner and fullscreen placements for the ad fragment. A preload creates the
 * placement on first use from its configured name and then asks AATKit to reload it. AATKit's
 * delegate callbacks come back as AdFragment events for the matching type through emit. Both
 * placement ids start as NO_PLACEMENT and are shared by preload, show, hide and the callbacks,
 * which check them first. onCreate must run before any preload, since AATKit.init registers this
 * object as the delegate.
 */
package com.valdaren.android.cards.common.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.PlacementSize;
import com.valdaren.android.cards.common.R;

/**
 * AATKit serves a banner and a fullscreen placement, each created on its first preload from its
 * placement name. AATKit follows the activity's resume and pause.
 */
public class AddApptrNetwork extends AbstractAdNetwork implements AATKit.Delegate {
    @SuppressWarnings("unused")
    private static final String TAG = AddApptrNetwork.class.getSimpleName();
    /**
     * Marks a placement that has not been created yet; each placement field leaves this value only
     * once its init finds a name.
     */
    private static final int NO_PLACEMENT = -1;

    private int bannerPlacement = NO_PLACEMENT;
    private int interstitialPlacement = NO_PLACEMENT;

    private void initBanner() {
        Log.d(TAG, "Initializing addapptr banners");

        // A missing placement name leaves the placement unset, so the next preload retries init.
        String name = getKey(R.string.addapptr_banner_placement);
        if (name == null) {
            Log.w(TAG, "No banner placement found");
            return;
        }
        // The id is stored before the view is looked up, so the placement counts as created even
        // if no container is found below.
        bannerPlacement = AATKit.createPlacement(name, PlacementSize.Banner320x53);

        ViewGroup adContainer = (ViewGroup)activity.findViewById(R.id.ad_container);
        // Without an ad_container the placement still exists, but its view is attached nowhere.
        if (adContainer != null)
            adContainer.addView(AATKit.getPlacementView(bannerPlacement));
    }

    private void initInterstitial() {
        Log.d(TAG, "Initializing addapptr interstitial");

        String name = getKey(R.string.addapptr_interstitial_placement);
        if (name == null) {
            Log.w(TAG, "No interstitial placement found");
            return;
        }
        interstitialPlacement = AATKit.createPlacement(name, PlacementSize.Fullscreen);
    }

    /**
     * Placement IDs tell the banner from the interstitial in AATKit's callbacks.
     */
    private int getType(int placementId) {
        // Any other id counts as the interstitial: while no banner exists, bannerPlacement is -1,
        // so placement 0 maps to INTERSTITIAL.
        return placementId == bannerPlacement ? AdFragment.BANNER : AdFragment.INTERSTITIAL;
    }

    @Override
    public void aatkitHaveAd(int placementId) {
        emit(getType(placementId), AdFragment.AD_PRELOAD_SUCCESS);
    }

    @Override
    public void aatkitNoAd(int placementId) {
        emit(getType(placementId), AdFragment.AD_PRELOAD_FAILED);
    }

    @Override
    public void aatkitResumeAfterAd(int placementId) {
        // AATKit calls this once the app is back after a fullscreen ad, and it is reported as that
        // ad being closed.
        emit(getType(placementId), AdFragment.AD_CLOSED);
    }

    @Override
    protected void onCreate() {
        // AATKit gets the Application rather than the activity; the activity itself is handed over
        // on each resume and pause.
        AATKit.init(activity.getApplication(), this);
    }

    @Override
    protected void onResume() {
        AATKit.onActivityResume(activity);
    }

    @Override
    protected void onPause() {
        AATKit.onActivityPause(activity);
    }

    @Override
    protected void onDestroy() {
        // Nothing to do
    }

    private boolean preloadBanner() {
        Log.d(TAG, "Preloading banner");

        if (bannerPlacement == NO_PLACEMENT) {
            initBanner();
            // Init leaves the id unset when no name is found, so this returns false and the next
            // preload tries init again.
            if (bannerPlacement == NO_PLACEMENT) {
                Log.w(TAG, "No banner found");
                return false;
            }
            // Keep the new banner hidden until it is shown
            hideBanner();
        }
        // The result arrives later through aatkitHaveAd or aatkitNoAd.
        return AATKit.reloadPlacement(bannerPlacement);
    }

    private boolean preloadInterstitial() {
        Log.d(TAG, "Preloading interstitial");

        if (interstitialPlacement == NO_PLACEMENT) {
            initInterstitial();
            if (interstitialPlacement == NO_PLACEMENT) {
                Log.w(TAG, "No interstitial found");
                return false;
            }
        }
        return AATKit.reloadPlacement(interstitialPlacement);
    }

    public boolean preload(int type) {
        boolean ret = false;
        if (type == AdFragment.BANNER)
            ret = preloadBanner();
        else if (type == AdFragment.INTERSTITIAL)
            ret = preloadInterstitial();
        // An unknown type returns false without calling AATKit.
        return ret;
    }

    @Override
    protected boolean showInterstitial() {
        // AATKit shows only a loaded ad while the activity is resumed.
        if (interstitialPlacement == NO_PLACEMENT)
            return false;
        return AATKit.showPlacement(interstitialPlacement);
    }

    @Override
    protected boolean showBanner() {
        if (bannerPlacement == NO_PLACEMENT)
            return false;

        // Visibility is set even if no ad has loaded yet.
        AATKit.getPlacementView(bannerPlacement).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected boolean hideBanner() {
        if (bannerPlacement != NO_PLACEMENT)
            AATKit.getPlacementView(bannerPlacement).setVisibility(View.GONE);
        // Reports success even when no banner was ever created.
        return true;
    }

    @Override
    public int hasAd(int type) {
        // Returns -1 for every type without asking AATKit.
        return -1;
    }
}
