/*
 * Single-value enum used as the message type for ad manager observers.
 */
package flipboard.service;

/**
 * What an ad manager tells its observers: AD_RECEIVED comes with the Ad that the ad server sent.
 */
public enum FLAdManager$Message {
    AD_RECEIVED
}
