/*
 * Same mapping as the queued-section formatter, but applied directly to Section objects rather
 * than to section infos.
 */
package flipboard.service;

import flipboard.util.Format$Formatter;

/**
 * Writes a cover section as its section id, for the "coverSections" parameter of the update
 * request.
 */
class Flap$UpdateRequest$2 implements Format$Formatter<Section> {
    final Flap$UpdateRequest request;

    Flap$UpdateRequest$2(Flap$UpdateRequest request) {
        this.request = request;
    }

    @Override
    public final String format(Section section) {
        return section.getSectionId();
    }
}
