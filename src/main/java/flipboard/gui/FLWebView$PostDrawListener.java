/*
 * Declares the member-less listener type that FLWebView stores through setPostDrawListener.
 */
package flipboard.gui;

public interface FLWebView$PostDrawListener {
}
