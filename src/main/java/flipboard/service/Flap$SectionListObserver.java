/*
 * Typed result observer that receives SectionListResult objects from section list and share list
 * requests.
 */
package flipboard.service;

import flipboard.objs.SectionListResult;

public interface Flap$SectionListObserver extends Flap$TypedResultObserver<SectionListResult> {
}
