package flipboard.gui.section;

class SectionFragment$2$1 implements Runnable {
    final SectionFragment$2 outer;

    SectionFragment$2$1(SectionFragment$2 sectionFragment$2) {
        this.outer = sectionFragment$2;
    }

    @Override
    public void run() {
        // Ends the loading state. For the "nytimes" service the badge is reset too.
        this.outer.fragment.scrubber.setLoading(false);
        String serviceName = this.outer.fragment.section.tocSection.service;
        if (serviceName != null && serviceName.equals("nytimes")) {
            this.outer.fragment.scrubber.resetBadge();
        }
    }
}
