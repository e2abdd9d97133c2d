/*
 * Crash-report listener whose description is the current contents of the fragment's shared
 * StringBuffer, read each time the library asks for it.
 */
package flipboard.gui.section;

import net.hockeyapp.android.CrashManagerListener;

class SectionFragment$18 extends CrashManagerListener {
    final StringBuffer buffer;
    final SectionFragment fragment;

    SectionFragment$18(SectionFragment sectionFragment, StringBuffer stringBuffer) {
        this.fragment = sectionFragment;
        this.buffer = stringBuffer;
    }

    @Override
    public final String getDescription() {
        return this.buffer.toString();
    }
}
