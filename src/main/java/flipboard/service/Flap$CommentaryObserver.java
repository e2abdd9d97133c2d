/*
 * Typed result observer fixed to CommentaryResult.
 */
package flipboard.service;

import flipboard.objs.CommentaryResult;

public interface Flap$CommentaryObserver extends Flap$TypedResultObserver<CommentaryResult> {
}
