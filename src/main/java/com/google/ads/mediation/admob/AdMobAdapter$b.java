/*
 * Forwards the interstitial's load, failure, open and close callbacks to the
 * MediationInterstitialListener, adding the adapter as the source. The error code passes through
 * unchanged. Unlike the banner forwarder, onAdLeftApplication is not overridden, so it keeps the
 * AdListener default.
 */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

/**
 * Passes the InterstitialAd's reports on to the mediation layer, naming this adapter.
 */
final class AdMobAdapter$b extends AdListener {
   /**
    * The adapter named as the source of every event.
    */
   private final AdMobAdapter a;
   private final MediationInterstitialListener b;

   AdMobAdapter$b(AdMobAdapter adapter, MediationInterstitialListener listener) {
      this.a = adapter;
      this.b = listener;
   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
      this.b.onAdFailedToLoad(this.a, errorCode);
   }

   @Override
   public final void onAdLoaded() {
      this.b.onAdLoaded(this.a);
   }

   @Override
   public final void onAdOpened() {
      this.b.onAdOpened(this.a);
   }

   @Override
   public final void onAdClosed() {
      this.b.onAdClosed(this.a);
   }
}
