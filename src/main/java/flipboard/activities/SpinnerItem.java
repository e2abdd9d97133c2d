/*
 * Label and value are fixed at construction; code that needs the value must keep the SpinnerItem,
 * because the spinner's display text is only the label.
 */
package flipboard.activities;

/**
 * A choice of ReportIssueActivity's spinners: the label it shows (toString, which ArrayAdapter
 * displays) and the value sent with the issue.
 */
class SpinnerItem {
    final String label;
    final String value;

    /**
     * @param activity the screen whose spinner shows the item
     */
    SpinnerItem(ReportIssueActivity activity, String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
