/*
 * Sends app analytics to Firebase and also to Flurry when the device is newer than Froyo and the
 * Flurry key resource is not empty. Call init first: it sets the Firebase instance and
 * flurryAppKey, and while either is null the calls for that backend are skipped. logEvent turns
 * screen views into Firebase current-screen changes and renames other events for Firebase,
 * dropping some of them. Flurry gets the original event name and params unchanged.
 */
package com.valdaren.android.cards.common.events;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.valdaren.android.cards.common.R;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static final long        SESSION_TIMEOUT = 30000;

    private static String            flurryAppKey;
    private static FirebaseAnalytics fAnalytics;

    public static void init(Context context) {
        fAnalytics = FirebaseAnalytics.getInstance(context);

        // On Froyo or earlier, this returns before the key is read, so flurryAppKey stays null and
        // every Flurry call is skipped, while Firebase stays active.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            return;
        }

        flurryAppKey = context.getString(R.string.flurry_app_key);
        // An empty key resource turns Flurry off; the session and logging methods check for this
        // null.
        if ("".equals(flurryAppKey)) {
            flurryAppKey = null;
            return;
        }

        // Flurry treats a gap of up to 30 seconds between sessions as one continued session.
        FlurryAgent.setContinueSessionMillis(SESSION_TIMEOUT);
        FlurryAgent.init(context, flurryAppKey);
    }

    public static void onStartSession(final Context context) {
        if (flurryAppKey == null) {
            return;
        }

        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        if (flurryAppKey == null) {
            return;
        }

        FlurryAgent.onEndSession(context);
    }

    /**
     * Returns null for events that Firebase should not receive; an unlisted name keeps its text
     * with hyphens changed to underscores, so "game-over" becomes "game_over".
     */
    private static String mapFirebaseEventName(String event) {
        switch (event) {
            case "a10t":
                return "a10t_show";
            case "ad-banner":
                return "banner_show";
            case "ad-int":
                return "inter_show";
            case "tip":
                return "tip_show";
            case "drawer":
                return "drawer_section";
            case "catalog-click":
                return "cat_click";

            case "catalog":
            case "opts":
            case "stats":
            case "rules":
                return null;
        }

        return event.replace("-", "_");
    }

    /**
     * Screen ids "0" to "7" get fixed names, and any other id is reported as "other".
     */
    private static String mapScreen(String idStr) {
        switch (idStr) {
            case "0":
                return "home";
            case "1":
                return "options";
            case "2":
                return "stats";
            case "3":
                return "rules";
            case "4":
                return "prelude";
            case "5":
                return "game";
            case "6":
                return "drawer";
            case "7":
                return "catalog";
        }

        return "other";
    }

    public static void logEvent(Activity context, String event, HashMap<String, String> params) {
        if (fAnalytics != null) {
            if (event.equals("screen_view")) {
                fAnalytics.setCurrentScreen(context, mapScreen(params.get("id")), null);
            } else {
                String mapped = mapFirebaseEventName(event);
                if (mapped != null) {
                    Bundle bundle = new Bundle();

                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Param keys get the same hyphen-to-underscore change as event names, so
                        // "card-count" becomes "card_count".
                        bundle.putString(entry.getKey().replace("-", "_"), entry.getValue());
                    }

                    fAnalytics.logEvent(mapped, bundle);
                }
            }
        }

        if (flurryAppKey == null) {
            return;
        }

        // Flurry is sent the unmapped event name, including events that Firebase skips.
        if (params == null || params.size() == 0) {
            FlurryAgent.logEvent(event);
        } else {
            FlurryAgent.logEvent(event, params);
        }
    }
}
