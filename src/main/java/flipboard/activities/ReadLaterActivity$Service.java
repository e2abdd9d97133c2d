/*
 * A read-later row holder. Title and service id start null and are set after construction.
 */
package flipboard.activities;

/**
 * One row of the read-later list: a configured service's title and id.
 */
class ReadLaterActivity$Service {
    final ReadLaterActivity activity;
    String title;
    String serviceId;

    ReadLaterActivity$Service(ReadLaterActivity activity) {
        this.activity = activity;
    }
}
