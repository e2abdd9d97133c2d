/*
 * Section observer that SyncJob attaches to every section it requests. IN_PROGRESS with true means
 * the section is still updating and is ignored. Any other message, including IN_PROGRESS with
 * false, detaches the observer and passes the section to onSectionReady.
 */
package flipboard.service;

import flipboard.util.Observer;

class SyncJob$6 implements Observer<Section, Section$Message, Object> {
    final SyncJob job;

    SyncJob$6(SyncJob job) {
        this.job = job;
    }

    @Override
    public final void onUpdate(Section section, Section$Message val, Object arg) {
        switch (val) {
            case IN_PROGRESS:
                if ((Boolean) arg) {
                    return;
                }
                break;
        }
        section.removeObserver(this);
        job.onSectionReady(section);
    }
}
