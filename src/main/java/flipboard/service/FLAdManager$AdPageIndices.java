/*
 * Holds the placed ad assets in a TreeMap, so they iterate and can be searched in key order.
 */
package flipboard.service;

import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * The ad assets placed in a run, keyed by twice their page index (one less for an asset without
 * an image).
 */
class FLAdManager$AdPageIndices {
    final NavigableMap<Integer, FLAdManager$AdAsset> assets = new TreeMap<Integer, FLAdManager$AdAsset>();
}
