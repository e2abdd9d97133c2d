/*
 * Captures an input together with its arguments, so they can be replayed later, unchanged, through
 * owner.processInput when the runnable runs.
 */
package flipboard.gui;

/**
 * Hands an input posted from another thread to FLSearchView.processInput on the main thread.
 */
class FLSearchView$7 implements Runnable {
    final FLSearchView owner;
    final FLSearchView$Input input;
    final Object[] args;

    FLSearchView$7(FLSearchView owner, FLSearchView$Input input, Object[] args) {
        this.owner = owner;
        this.input = input;
        this.args = args;
    }

    @Override
    public void run() {
        owner.processInput(input, args);
    }
}
