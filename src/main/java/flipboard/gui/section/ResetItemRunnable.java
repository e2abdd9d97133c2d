/*
 * Clears the fragment's profile item by passing null to updateProfileItem.
 */
package flipboard.gui.section;

class ResetItemRunnable implements Runnable {
    final SectionFragment fragment;

    ResetItemRunnable(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.updateProfileItem(null);
    }
}
