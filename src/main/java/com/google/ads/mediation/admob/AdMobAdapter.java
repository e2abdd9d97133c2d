/*
 * Adapts mediation banner and interstitial requests onto the AdView and InterstitialAd held in the
 * two fields. Both request methods build the same AdRequest through the static helper, which
 * copies the mediation request's values and packs the server parameters into an extras bundle
 * keyed by this class. Each then creates the inner ad object if absent and loads it. a() releases
 * both fields, b() and c() forward only to the banner, d() exposes the banner view and e() shows
 * the interstitial. RemoteExceptions are logged and not rethrown.
 */
package com.google.ads.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest$Builder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.dynamic.d;
import com.google.android.gms.dynamic.e;
import com.google.android.gms.internal.af;
import com.google.android.gms.internal.ag;
import com.google.android.gms.internal.aj;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.am;
import com.google.android.gms.internal.as;
import com.google.android.gms.internal.at;
import com.google.android.gms.internal.au;
import com.google.android.gms.internal.cp;
import com.google.android.gms.internal.dv;
import com.google.android.gms.internal.dw;

import java.util.Date;
import java.util.Set;

public final class AdMobAdapter implements MediationBannerAdapter, MediationInterstitialAdapter {
   private AdView a;
   private InterstitialAd b;

   /**
    * Copies only values that are set: a non-null date, a nonzero int, a non-null keyword set, and
    * the value of dv.a(context) when adRequest.d() is true.
    */
   private static AdRequest a(Context context, MediationAdRequest adRequest, Bundle mediationExtrasBundle, Bundle customEventServerParametersBundle) {
      AdRequest$Builder builder = new AdRequest$Builder();
      Date birthday = adRequest.a();
      if(birthday != null) {
         builder.a.d = birthday;
      }

      int gender = adRequest.b();
      if(gender != 0) {
         builder.a.e = gender;
      }

      Set<String> keywords = adRequest.c();
      if(keywords != null) {
         for(String keyword : keywords) {
            builder.a.a.add(keyword);
         }
      }

      if(adRequest.d()) {
         String deviceId = dv.a(context);
         builder.a.c.add(deviceId);
      }

      // Bundle.getInt yields 0 for a missing key, so an absent tag is not -1 and sets the flag to
      // 0; only -1 leaves it unset, 1 gives 1 and any other value gives 0.
      if(customEventServerParametersBundle.getInt("tagForChildDirectedTreatment") != -1) {
         int child = customEventServerParametersBundle.getInt("tagForChildDirectedTreatment") == 1 ? 1 : 0;
         builder.a.f = child;
      }

      // A non-null extras bundle is modified in place, so the caller's bundle keeps the added
      // keys.
      if(mediationExtrasBundle == null) {
         mediationExtrasBundle = new Bundle();
      }

      mediationExtrasBundle.putInt("gw", 1);
      mediationExtrasBundle.putString("mad_hac", customEventServerParametersBundle.getString("mad_hac"));
      // mad_hac is copied even when null, but _ad is added only for a non-empty adJson string.
      if(!TextUtils.isEmpty(customEventServerParametersBundle.getString("adJson"))) {
         mediationExtrasBundle.putString("_ad", customEventServerParametersBundle.getString("adJson"));
      }

      mediationExtrasBundle.putBoolean("_noRefresh", true);
      builder.a.b.put(AdMobAdapter.class, mediationExtrasBundle);
      return new AdRequest(builder, (byte)0);
   }

   /**
    * Clears both fields even when the remote call fails, so afterwards d() returns null and b()
    * and c() do nothing.
    */
   @Override
   public final void a() {
      if(this.a != null) {
         at adView_ = this.a.a;
         try {
            if(adView_.d != null) {
               adView_.d.b();
            }
         } catch (RemoteException ex) {
            dw.b("Failed to destroy AdView.", ex);
         }
         this.a = null;
      }

      if(this.b != null) {
         this.b = null;
      }

   }

   @Override
   public final void a(Context context, MediationBannerListener listener, Bundle serverParameters, AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
      // Size and ad unit ID are set before loading because the load below throws
      // IllegalStateException when either is still null and no inner object exists yet.
      this.a = new AdView(context);
      this.a.setAdSize(new AdSize(size.h, size.i));
      this.a.setAdUnitId(serverParameters.getString("pubid"));
      this.a.setAdListener(new AdMobAdapter$a(this, listener));
      AdView adView = this.a;
      AdRequest adRequest = a(context, mediationAdRequest, customEventExtras, serverParameters);
      at adView_ = adView.a;
      as adRequest_ = adRequest.b;

      try {
         // Only when no inner object exists is it built, given each non-null listener field and
         // its frame added to the view; an existing one is reused as is.
         if(adView_.d == null) {
            if((adView_.e == null || adView_.f == null) && adView_.d == null) {
               throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
            }

            Context viewContext = adView_.g.getContext();
            adView_.d = ag.a(viewContext, new ak(viewContext, adView_.e), adView_.f, adView_.a_2);
            if(adView_.c != null) {
               adView_.d.a(new af(adView_.c));
            }

            if(adView_.h != null) {
               adView_.d.a(new am(adView_.h));
            }

            if(adView_.i != null) {
               adView_.d.a(new cp(adView_.i));
            }

            try {
               d frame = adView_.d.a();
               if(frame != null) {
                  adView_.g.addView((View)e.a(frame));
               }
            } catch (RemoteException ex) {
               dw.b("Failed to get an ad frame.", ex);
            }
         }

         // Only when the load call returns true are the request's i and h copied onto a_2.
         if(adView_.d.a(aj.a(adView_.g.getContext(), adRequest_))) {
            adView_.a_2.a = adRequest_.i;
            adView_.a_2.b = adRequest_.h;
         }
      } catch (RemoteException ex) {
         dw.b("Failed to load ad.", ex);
      }

   }

   @Override
   public final void a(Context context, MediationInterstitialListener listener, Bundle serverParameters, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
      // A new InterstitialAd replaces any earlier one held in b.
      this.b = new InterstitialAd(context);
      InterstitialAd interstitialAd = this.b;
      au interstitialAd_ = interstitialAd.a;
      String adUnitId = serverParameters.getString("pubid");
      if(interstitialAd_.f != null) {
         throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
      }
      interstitialAd_.f = adUnitId;
      // The listener adapter is stored before loading so that it is attached when the inner object
      // is created below; if one already exists it is attached right away.
      AdMobAdapter$b listenerAdapter = new AdMobAdapter$b(this, listener);

      try {
         interstitialAd_.d = listenerAdapter;
         if(interstitialAd_.e != null) {
            interstitialAd_.e.a(new af(listenerAdapter));
         }
      } catch (RemoteException ex) {
         dw.b("Failed to set the AdListener.", ex);
      }

      AdRequest adRequest = a(context, mediationAdRequest, customEventExtras, serverParameters);
      as adRequest_ = adRequest.b;

      try {
         // Same build-once pattern as the banner: the inner object is created only if absent and
         // then given each non-null listener.
         if(interstitialAd_.e == null) {
            if(interstitialAd_.f == null) {
               interstitialAd_.a("loadAd");
            }

            interstitialAd_.e = ag.a(interstitialAd_.b, new ak(), interstitialAd_.f, interstitialAd_.a);
            if(interstitialAd_.d != null) {
               interstitialAd_.e.a(new af(interstitialAd_.d));
            }

            if(interstitialAd_.g != null) {
               interstitialAd_.e.a(new am(interstitialAd_.g));
            }

            if(interstitialAd_.h != null) {
               interstitialAd_.e.a(new cp(interstitialAd_.h));
            }
         }

         if(interstitialAd_.e.a(aj.a(interstitialAd_.b, adRequest_))) {
            interstitialAd_.a.a = adRequest_.i;
            interstitialAd_.a.b = adRequest_.h;
         }
      } catch (RemoteException ex) {
         dw.b("Failed to load ad.", ex);
      }
   }

   /**
    * Skips when there is no banner or its inner object does not exist yet.
    */
   @Override
   public final void b() {
      if(this.a != null) {
         at adView_ = this.a.a;
         try {
            if(adView_.d != null) {
               adView_.d.d();
            }
         } catch (RemoteException ex) {
            dw.b("Failed to call pause.", ex);
         }
      }

   }

   /**
    * Mirrors b() with the resume call, under the same null checks.
    */
   @Override
   public final void c() {
      if(this.a != null) {
         at adView_ = this.a.a;
         try {
            if(adView_.d != null) {
               adView_.d.e();
            }
         } catch (RemoteException ex) {
            dw.b("Failed to call resume.", ex);
         }
      }

   }

   /**
    * Null before any banner request and after a().
    */
   @Override
   public final View d() {
      return this.a;
   }

   /**
    * Must follow the interstitial request and precede a(), since it reads b and its inner e
    * without null checks; a("show") runs before the call to f().
    */
   @Override
   public final void e() {
      au interstitialAd_ = this.b.a;
      try {
         interstitialAd_.a("show");
         interstitialAd_.e.f();
      } catch (RemoteException ex) {
         dw.b("Failed to show interstitial.", ex);
      }
   }
}
