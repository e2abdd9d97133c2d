// Stand-in for the Google Mobile Ads SDK (Google Play services ads), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads;

/**
 * Would hear purchases started from an ad. No ad is ever shown here, so it declares nothing to call.
 */
public interface InAppPurchaseListener {
}
