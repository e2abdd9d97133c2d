/*
 * Pairs an ad with the one asset chosen for display, which may be null.
 */
package flipboard.service;

import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;

public class FLAdManager$AdAsset {
    public final Ad ad;
    public Ad$Asset asset;

    public FLAdManager$AdAsset(Ad a, Ad$Asset as) {
        ad = a;
        asset = as;
    }
}
