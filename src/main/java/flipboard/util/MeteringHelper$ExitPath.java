/*
 * Values passed to MeterView.setExitPath and logged as the exit event's method.
 */
package flipboard.util;

/**
 * How the user left a metering page (roadblock or interstitial), as reported in its exit event:
 * closed it, or went on to read the article.
 */
public enum MeteringHelper$ExitPath {
    cancel,
    readArticle
}
