/*
 * Base class for each ad network adapter. AdFragment calls bind once to hand over the network ID,
 * the event listener and the host activity, and bind then runs the subclass's onCreate. Subclasses
 * report load and close results through emit, which tags each event with the bound ID, and read
 * their configuration through getKey and getIntKey. show and hide route a type constant to the
 * banner or interstitial hooks.
 */
package com.valdaren.android.cards.common.ads;

import android.app.Activity;

public abstract class AbstractAdNetwork {
    public interface Listener {
        public void onAdEvent(int type, int network, int event);
    }

    private Listener listener;
    protected int networkId;
    protected Activity activity;

    /**
     * The fields are set before onCreate runs because subclasses may read resources there through
     * getKey.
     */
    public void bind(int networkId, Listener listener, Activity activity) {
        this.networkId = networkId;
        this.listener = listener;
        this.activity = activity;
        onCreate();
    }

    protected void emit(int type, int event) {
        listener.onAdEvent(type, networkId, event);
    }

    protected String getKey(int id) {
        String result = activity.getString(id);
        if ("".equals(result))
            result = null;
        return result;
    }

    protected Integer getIntKey(int id) {
        Integer result = activity.getResources().getInteger(id);
        if (result == -1)
            result = null;
        return result;
    }

    /**
     * Any type other than INTERSTITIAL or BANNER returns false, and hide does the same for every
     * type that is not a banner.
     */
    public boolean show(int type) {
        boolean ret = false;
        if (type == AdFragment.INTERSTITIAL)
            ret = showInterstitial();
        else if (type == AdFragment.BANNER)
            ret = showBanner();
        return ret;
    }

    public boolean hide(int type) {
        boolean ret = false;
        if (type == AdFragment.BANNER)
            ret = hideBanner();
        return ret;
    }

    public abstract boolean preload(int type);
    protected abstract void onCreate();
    protected abstract void onResume();
    protected abstract void onPause();
    protected abstract void onDestroy();
    protected abstract boolean showInterstitial();
    protected abstract boolean showBanner();
    protected abstract boolean hideBanner();
    public abstract int hasAd(int type);
}
