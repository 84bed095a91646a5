// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.vevent;

public class VEvent {
    private String summary;
    private String description;
    private String location;
    private String dtStart;
    private String dtEnd;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDtStart() {
        return dtStart;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    // BEGIN:VEVENT, one line per non-null property, END:VEVENT, joined with "\n".
    public String buildString() {
        StringBuilder sb = new StringBuilder("BEGIN:VEVENT");
        append(sb, "SUMMARY", summary);
        append(sb, "DESCRIPTION", description);
        append(sb, "LOCATION", location);
        append(sb, "DTSTART", dtStart);
        append(sb, "DTEND", dtEnd);
        return sb.append("\nEND:VEVENT").toString();
    }

    // Values get iCalendar text escaping (\\ \; \, \n) so every value fits on one line.
    private static void append(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        sb.append('\n').append(name).append(':');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == ';' || c == ',') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c != '\r') {
                sb.append(c);
            }
        }
    }
}
