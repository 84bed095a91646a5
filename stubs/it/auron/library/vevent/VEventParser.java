// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.vevent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VEventParser {

    // Reads BEGIN:VEVENT .. END:VEVENT with LF or CRLF lines; parameters such as ;TZID=.. are dropped.
    public static VEvent parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("No VEVENT text");
        }
        VEvent event = new VEvent();
        int depth = 0;
        for (String line : unfold(text)) {
            int colon = valueStart(line);
            if (colon < 0) {
                continue;
            }
            String head = line.substring(0, colon);
            int semicolon = head.indexOf(';');
            String name = (semicolon < 0 ? head : head.substring(0, semicolon)).trim().toUpperCase(Locale.ROOT);
            String value = unescape(line.substring(colon + 1));
            if (name.equals("BEGIN")) {
                depth++;
            } else if (name.equals("END")) {
                depth--;
            } else if (depth <= 1) {
                // Deeper lines belong to nested components such as VALARM.
                if (name.equals("SUMMARY") && event.getSummary() == null) {
                    event.setSummary(value);
                } else if (name.equals("DESCRIPTION") && event.getDescription() == null) {
                    event.setDescription(value);
                } else if (name.equals("LOCATION") && event.getLocation() == null) {
                    event.setLocation(value);
                } else if (name.equals("DTSTART") && event.getDtStart() == null) {
                    event.setDtStart(value);
                } else if (name.equals("DTEND") && event.getDtEnd() == null) {
                    event.setDtEnd(value);
                }
            }
        }
        return event;
    }

    // Splits into lines and joins folded lines (those starting with a space or tab).
    private static List<String> unfold(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n")) {
            if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
                int last = lines.size() - 1;
                lines.set(last, lines.get(last) + line.substring(1));
            } else {
                lines.add(line);
            }
        }
        return lines;
    }

    // Index of the first ':' that is neither backslash-escaped nor inside a quoted parameter.
    private static int valueStart(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
