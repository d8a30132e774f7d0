/*
 * Pairs a display label with a submitted value. toString returns the label, so any view that
 * renders items by toString shows it, while getValue gives the value.
 */
package flipboard.activities;

final class IssueChoice {
    final ReportIssueActivity activity;
    private String label;

    public IssueChoice(ReportIssueActivity activity, String label, String value) {
        this.activity = activity;
        this.label = label;
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    private String value;
}
