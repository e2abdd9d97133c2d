/*
 * A header row of the mute list. It keeps its owning adapter and the title given at construction.
 */
package flipboard.activities;

/**
 * A group's header row in the mute list; it shows its title upper-cased and cannot be selected.
 */
class MuteActivity$MuteListAdapter$Header {
    final MuteActivity$MuteListAdapter adapter;
    String title;

    MuteActivity$MuteListAdapter$Header(MuteActivity$MuteListAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }
}
