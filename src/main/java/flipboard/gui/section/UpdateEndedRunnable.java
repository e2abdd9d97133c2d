/*
 * Runs when a section update ends: it stops the scrubber's loading state and, only for the service
 * named by the literal below, also resets the scrubber's badge.
 */
package flipboard.gui.section;

class UpdateEndedRunnable implements Runnable {
    final SectionMessageObserver outer;

    UpdateEndedRunnable(SectionMessageObserver sectionMessageObserver) {
        this.outer = sectionMessageObserver;
    }

    @Override
    public void run() {
        this.outer.fragment.scrubber.setLoading(false);
        String serviceName = this.outer.fragment.section.tocSection.service;
        // The null check comes first because the service name can be missing.
        if (serviceName != null && serviceName.equals("nytimes")) {
            this.outer.fragment.scrubber.resetBadge();
        }
    }
}
