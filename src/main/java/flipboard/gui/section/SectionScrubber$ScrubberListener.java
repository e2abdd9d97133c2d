package flipboard.gui.section;

public interface SectionScrubber$ScrubberListener {
    /**
     * Receives the page index computed from the seek bar; only called for user drags that change
     * it.
     */
    void onPositionChanged(int sectionIndex);

    /**
     * Called when the user stops dragging the scrubber's seek bar.
     */
    void onScrubStopped();
}
