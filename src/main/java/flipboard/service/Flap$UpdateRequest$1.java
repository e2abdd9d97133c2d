/*
 * Formatter that maps each queued section info to its section's id, so the request can write the
 * queue as a list of ids.
 */
package flipboard.service;

import flipboard.util.Format$Formatter;

/**
 * Writes a queued section as its section id, for the "sections" parameter of the update request.
 */
class Flap$UpdateRequest$1 implements Format$Formatter<Flap$SectionInfo> {
    final Flap$UpdateRequest request;

    Flap$UpdateRequest$1(Flap$UpdateRequest request) {
        this.request = request;
    }

    @Override
    public final String format(Flap$SectionInfo sinfo) {
        return sinfo.section.getSectionId();
    }
}
