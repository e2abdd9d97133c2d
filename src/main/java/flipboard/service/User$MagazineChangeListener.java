/*
 * User calls this before telling its observers that the magazine lists changed.
 */
package flipboard.service;

/**
 * Told when the user's list of magazines changes.
 */
public interface User$MagazineChangeListener {
    void onMagazinesChanged();
}
