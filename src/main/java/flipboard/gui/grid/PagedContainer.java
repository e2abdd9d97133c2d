/*
 * Host interface the grid uses for the current page, Y updates and interception.
 */
package flipboard.gui.grid;

public interface PagedContainer {
    int getCurrentPage();

    void notifyPageChanged(int yPos);

    void allowInterception();

    void disallowInterception();
}
