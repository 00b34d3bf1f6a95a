/*
 * Holds the ad networks in an array indexed by network ID and relays commands and events between
 * them and the host activity. onCreate starts the MoPub and Mobile Ads SDKs and registers one
 * adapter per network ID. Three of these are AdmobNetwork instances told apart only by their ID.
 * The lifecycle callbacks forward resume, pause and destroy to each filled slot. preloadAd,
 * showAd, hideAd and hasAd look up the adapter by ID, adapter events come back through onAdEvent
 * to the activity, and layoutAd positions the shared banner container.
 */
package com.valdaren.android.cards.common.ads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.valdaren.android.cards.common.R;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class AdFragment extends Fragment implements AbstractAdNetwork.Listener {

    /**
     * The host activity must implement this callback, because emit casts getActivity() to it.
     */
    public interface Listener {
        public void onAdEvent(int type, int network, int event);
    }

    /**
     * There is one slot per network ID, and an ID at or above MAX_NETWORKS makes the lookups throw
     * ArrayIndexOutOfBoundsException.
     */
    private AbstractAdNetwork[] networks = new AbstractAdNetwork[MAX_NETWORKS];

    public final static int INTERSTITIAL = 0;
    public final static int BANNER      = 1;

    /**
     * Network IDs double as indexes into networks, so each must be unique and below MAX_NETWORKS.
     */
    public final static int AMAZON  = 2;
    public final static int ADDAPPTR = 3;
    public final static int ADMOB   = 0;
    public final static int ADMOB2  = 4;
    public final static int ADMOB3  = 5;
    public final static int FACEBOOK = 1;
    public final static int ADINCUBE = 6;
    public final static int MAX_NETWORKS = 7 + 1;

    public final static int AD_PRELOAD_FAILED = 0;
    public final static int AD_PRELOAD_SUCCESS = 1;
    public final static int AD_CLOSED = 2;

    public final static boolean TESTING = false;

    @SuppressWarnings("unused")
    private static final String TAG = AdFragment.class.getSimpleName();
    private static final String IABConsent_SubjectToGDPR = "IABConsent_SubjectToGDPR";

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "Creating fragment");

        String mopub_key = getActivity().getString(R.string.mopub_init_adunit);
        // An empty MoPub ad unit string skips MoPub setup entirely.
        if (!"".equals(mopub_key)) {
            SdkConfiguration config = new SdkConfiguration.Builder(mopub_key).build();
            MoPub.initializeSdk(getActivity(), config, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    Log.d(TAG, "Mopub Init Done");

                    FragmentActivity activity = getActivity();
                    // The callback may arrive after the fragment has detached, so a missing
                    // activity ends it early.
                    if (activity == null)
                        return;

                    Boolean shouldAskGdpr = MoPub.getPersonalInformationManager().gdprApplies();
                    Log.d(TAG, "GDPR Applies " + shouldAskGdpr);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores the GDPR flag as a string in the default preferences, using "-1" when
                    // MoPub returns null.
                    editor.putString(IABConsent_SubjectToGDPR, shouldAskGdpr == null ? "-1" : shouldAskGdpr.toString());
                    editor.commit();
                }
            });
        }

        MobileAds.initialize(this.getActivity());
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0);


        // Each addNetwork call binds its adapter and so runs that adapter's onCreate here, in this
        // order.
        addNetwork(ADDAPPTR, new AddApptrNetwork());
        addNetwork(ADINCUBE, new AdinCubeNetwork());
        addNetwork(ADMOB, new AdmobNetwork());
        addNetwork(ADMOB2, new AdmobNetwork());
        addNetwork(ADMOB3, new AdmobNetwork());
        addNetwork(AMAZON, new AmazonNetwork());
        addNetwork(FACEBOOK, new FacebookNetwork());
    }

    public void onResume() {
        super.onResume();
        Log.d(TAG, "Resume fragment");

        for (int i = 0; i < MAX_NETWORKS; ++i) {
            AbstractAdNetwork network = networks[i];
            if (network != null)
                network.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "Pause fragment");

        for (int i = 0; i < MAX_NETWORKS; ++i) {
            AbstractAdNetwork network = networks[i];
            if (network != null)
                network.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroy fragment");

        for (int i = 0; i < MAX_NETWORKS; ++i) {
            AbstractAdNetwork network = networks[i];
            if (network != null)
                network.onDestroy();
        }
    }

    /**
     * A second registration under the same ID throws. The adapter is bound before it is stored,
     * and its banner starts hidden.
     */
    private void addNetwork(int networkId, AbstractAdNetwork network) {
        if (networks[networkId] != null)
            throw new IllegalArgumentException("Ad network slot is not free for ID " + networkId);
        network.bind(networkId, this, getActivity());
        network.hideBanner();
        networks[networkId] = network;
    }

    /**
     * Drops the event when the fragment is detached. Otherwise the activity must implement
     * Listener, or the cast throws ClassCastException.
     */
    private void emit(int type, int network, int event) {
        if (getActivity() == null)
            return; // Dead fragment
        ((Listener)getActivity()).onAdEvent(type, network, event);
    }

    public void preloadAd(int type, int networkId) {
        Log.d(TAG, "Will try to preload ad for network " + networkId + " at " + type);

        AbstractAdNetwork network = networks[networkId];
        boolean ret = false;
        if (network != null)
            ret = network.preload(type);

        // A missing adapter or a refused preload is reported at once as AD_PRELOAD_FAILED, so the
        // caller gets an event either way. A started load reports later through onAdEvent.
        if (!ret) {
            Log.w(TAG, "Failed to start network " + networkId + " ad preload at " + type);
            emit(type, networkId, AD_PRELOAD_FAILED);
        }
    }

    public int hasAd(int type, int networkId) {
        // Stays 0 for an empty slot; otherwise it is the adapter's own answer, which is -1 for the
        // AdMob, Amazon and Facebook adapters.
        int ret = 0;

        AbstractAdNetwork network = networks[networkId];
        if (network != null)
            ret = network.hasAd(type);
        return ret;
    }

    public void reqAdCheck(int type, int networkId) {
        // Only an answer of exactly 1 produces an event; 0 and -1 emit nothing.
        if (hasAd(type, networkId) == 1) {
            Log.d(TAG, "Manual detection on ad success for type " + type + " and network " + networkId);
            emit(type, networkId, AD_PRELOAD_SUCCESS);
        }
    }

    public void showAd(int type, int networkId) {
        Log.d(TAG, "Will try to show ad for network " + networkId + " at " + type);

        AbstractAdNetwork network = networks[networkId];
        boolean ret = false;
        if (network != null)
            ret = network.show(type);

        // Only a banner that was shown reveals the shared container, and a failed show is logged
        // without emitting any event.
        if (ret) {
            if (type == BANNER)
                getActivity().findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
        } else {
            Log.w(TAG, "Failed to start network " + networkId + " ad show at " + type);
        }
    }

    public void layoutAd(int type, float x, float y, float w, float h, int align) {
        Log.d(TAG, "Will try to layout ad for type " + type + " x: " + x + " y: " + y + " w: " + w + " h: " + h + " align: " + align);

        if (type != BANNER)
            return;

        FrameLayout adLayout = (FrameLayout)getActivity().findViewById(R.id.ad_layout);
        FrameLayout adContainer = (FrameLayout)getActivity().findViewById(R.id.ad_container);
        if (adLayout == null || adContainer == null)
            return;

        View root = (View)adLayout.getParent();
        int rootHeight = root.getHeight();

        // align 0 centres the container vertically, 1 pins it to the top, and any other value pins
        // it to the bottom; it is always centred horizontally.
        int gravity = Gravity.BOTTOM;
        if (align == 0)
            gravity = Gravity.CENTER_VERTICAL;
        else if (align == 1)
            gravity = Gravity.TOP;

        adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                 FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                 Gravity.CENTER_HORIZONTAL | gravity));

        // Center the ad horizontally on x; y is measured from the bottom of the parent
        x -= w / 2f;
        // For example, with rootHeight 1920, y 100 and h 150 the translation is 1670, which puts
        // the ad's bottom 100 px above the root's bottom; x 540 with w 320 gives a left edge at
        // 380.
        y = rootHeight - y - h;
        // The int casts cut width and height to whole pixels.
        adLayout.setLayoutParams(new FrameLayout.LayoutParams((int)w, (int)h));
        adLayout.setTranslationX(x);
        adLayout.setTranslationY(y);
        adLayout.requestLayout();
    }

    public void hideAd(int type, int networkId) {
        Log.d(TAG, "Will try to hide ad for network " + networkId + " at " + type);
        // Interstitials have no hide step, so the call returns before touching the container.
        if (type == INTERSTITIAL)
            return;

        AbstractAdNetwork network = networks[networkId];
        boolean ret = false;
        if (network != null)
            ret = network.hide(type);

        if (!ret) {
            Log.w(TAG, "Failed to start network " + networkId + " ad hide at " + type);
        }

        // The container is hidden even when the adapter reports failure or the slot is empty.
        getActivity().findViewById(R.id.ad_container).setVisibility(View.GONE);
    }

    @Override
    public void onAdEvent(int type, int network, int event) {
        Log.d(TAG, "Event " + event + " received from network " + network + " at " + type);
        emit(type, network, event);
    }
}
