// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.wifi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiCardParser {
    private static final String PREFIX = "WIFI:";

    // Reads "WIFI:T:WPA;S:net;P:pass;;" in any field order; H: and unknown fields are ignored.
    public static WifiCard parse(String text) {
        if (text == null || !text.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            throw new IllegalArgumentException("Not a WIFI code: " + text);
        }
        WifiCard card = new WifiCard();
        for (String field : split(text.substring(PREFIX.length()))) {
            int colon = field.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = field.substring(0, colon).trim().toUpperCase(Locale.ROOT);
            String value = unescape(field.substring(colon + 1));
            if (key.equals("S") && card.sid == null) {
                card.sid = value;
            } else if (key.equals("T") && card.type == null) {
                card.type = value;
            } else if (key.equals("P") && card.password == null) {
                card.password = value;
            }
        }
        return card;
    }

    // Splits on ';' not preceded by a backslash escape; escapes are kept for unescape().
    private static List<String> split(String s) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                part.append(c).append(s.charAt(++i));
            } else if (c == ';') {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return parts;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            out.append(c == '\\' && i + 1 < s.length() ? s.charAt(++i) : c);
        }
        return out.toString();
    }
}
