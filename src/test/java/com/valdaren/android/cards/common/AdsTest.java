/*
 * Checks the ad bridge of MainActivity end to end by calling its native entry points and reading
 * the nativeOnAdEvent lines in the engine log. Each step calls settle first, because the events
 * reach the engine through the GL thread. The tests cover: a banner's preload, show and hide; a
 * preload of both types and an interstitial close on each network index; banner placement from
 * layout arguments; calls that must be ignored; and the consent preference stored at launch.
 */
package com.valdaren.android.cards.common;

import static com.valdaren.android.cards.common.ads.AdFragment.BANNER;
import static com.valdaren.android.cards.common.ads.AdFragment.INTERSTITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdsTest extends Launched {
  private static final int[] NETWORKS = {0, 1, 2, 3, 4, 5, 6};

  private View view(int id) {
    return activity.findViewById(id);
  }

  @Test
  public void bannerIsPreloadedShownAndHidden() throws Exception {
    activity.nativePreloadAd(BANNER, 1);
    settle();
    assertEquals("[nativeOnAdEvent 1 1 1]", engine("nativeOnAdEvent").toString());

    // After a preload the banner is the container's first child and stays GONE until it is shown.
    View banner = ((FrameLayout)view(R.id.ad_container)).getChildAt(0);
    assertEquals(View.GONE, banner.getVisibility());
    activity.nativeShowAd(BANNER, 1);
    settle();
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertEquals(View.VISIBLE, view(R.id.ad_container).getVisibility());

    // Hiding the interstitial type must leave the banner container visible; only a BANNER hide
    // makes it GONE.
    activity.nativeHideAd(INTERSTITIAL, 1);
    settle();
    assertEquals(View.VISIBLE, view(R.id.ad_container).getVisibility());
    activity.nativeHideAd(BANNER, 1);
    settle();
    assertEquals(View.GONE, view(R.id.ad_container).getVisibility());
  }

  @Test
  public void everyNetworkPreloadsBothTypesAndClosesItsInterstitial() throws Exception {
    List<String> expected = new ArrayList<>();
    // Both types are preloaded before one settle, so the expected order is banner then
    // interstitial for each network.
    for (int network : NETWORKS) {
      activity.nativePreloadAd(BANNER, network);
      activity.nativePreloadAd(INTERSTITIAL, network);
      settle();
      expected.add("nativeOnAdEvent 1 " + network + " 1");
      expected.add("nativeOnAdEvent 0 " + network + " 1");
    }
    for (int network : NETWORKS) {
      activity.nativeShowAd(INTERSTITIAL, network);
      settle();
      expected.add("nativeOnAdEvent 0 " + network + " 2");
    }
    assertEquals(expected, engine("nativeOnAdEvent"));

    // Lines under the "AdView" and "InterstitialAd" log tags must include a load of each of the
    // six sample unit names.
    List<String> loads = logs("AdView");
    loads.addAll(logs("InterstitialAd"));
    for (String unit : new String[] {"banner-1", "banner-2", "banner-3", "interstitial-1",
        "interstitial-2", "interstitial-3"}) {
      assertTrue(unit, loads.toString().contains("loadAd sample-admob-" + unit));
    }
  }

  @Test
  public void layoutSizesTheBannerAndPlacesItFromTheBottomByAlign() throws Exception {
    View layout = view(R.id.ad_layout);
    int parentHeight = ((View)layout.getParent()).getHeight();
    int[][] aligns = {{0, Gravity.CENTER_VERTICAL}, {1, Gravity.TOP}, {2, Gravity.BOTTOM}};
    for (int[] align : aligns) {
      // With x 540 and width 320 the expected translationX is 540 - 320/2 = 380. The y of 100 is
      // measured up from the parent's bottom, so translationY is parentHeight - 100 - 50.
      activity.nativeLayoutAd(BANNER, 540, 100, 320, 50, align[0]);
      settle();
      assertEquals(320, layout.getLayoutParams().width);
      assertEquals(50, layout.getLayoutParams().height);
      assertEquals(380f, layout.getTranslationX(), 0f);
      assertEquals(parentHeight - 100 - 50, layout.getTranslationY(), 0f);
      FrameLayout.LayoutParams params =
          (FrameLayout.LayoutParams)view(R.id.ad_container).getLayoutParams();
      // Each align index gives its own vertical gravity, always combined with CENTER_HORIZONTAL.
      assertEquals(Gravity.CENTER_HORIZONTAL | align[1], params.gravity);
    }
  }

  @Test
  public void callsThatCannotApplyAreIgnoredOrFail() throws Exception {
    // Showing a banner that was never preloaded, an availability check and an interstitial layout
    // must emit nothing, keep the container GONE and leave the layout where it was.
    activity.nativeShowAd(BANNER, 0);
    activity.nativeReqAdCheck(BANNER, 0);
    activity.nativeLayoutAd(INTERSTITIAL, 540, 100, 320, 50, 0);
    settle();
    assertEquals("[]", engine("nativeOnAdEvent").toString());
    assertEquals(View.GONE, view(R.id.ad_container).getVisibility());
    assertEquals(0f, view(R.id.ad_layout).getTranslationX(), 0f);

    // Network 7 is outside NETWORKS yet still emits one event, ending in 0 instead of the 1 that
    // the listed networks give.
    activity.nativePreloadAd(BANNER, 7);
    settle();
    assertEquals("[nativeOnAdEvent 1 7 0]", engine("nativeOnAdEvent").toString());
  }

  @Test
  public void mopubConsentAnswerIsStored() {
    // The launch alone must have written "-1" as a string under this key.
    assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(activity)
        .getString("IABConsent_SubjectToGDPR", null));
  }
}
