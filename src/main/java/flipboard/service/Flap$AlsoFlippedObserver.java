/*
 * Marker type that fixes the typed result observer to AlsoFlippedResult, adding no methods.
 */
package flipboard.service;

import flipboard.objs.AlsoFlippedResult;

public interface Flap$AlsoFlippedObserver extends Flap$TypedResultObserver<AlsoFlippedResult> {
}
