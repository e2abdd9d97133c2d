/*
 * Adds a cancel hook to the JSON result observer.
 */
package flipboard.service;

public interface Flap$CancellableJSONResultObserver extends Flap$JSONResultObserver {

  public void cancel(); // instruct the request object that we are no longer interested in the result

}
