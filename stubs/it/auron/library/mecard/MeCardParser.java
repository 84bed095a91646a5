// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.mecard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MeCardParser {
    private static final String PREFIX = "MECARD:";

    // Reads "MECARD:N:..;TEL:..;..;" in any field order; only the first of each single field is kept.
    public static MeCard parse(String text) {
        if (text == null || !text.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            throw new IllegalArgumentException("Not a MECARD: " + text);
        }
        MeCard card = new MeCard();
        for (String field : split(text.substring(PREFIX.length()))) {
            int colon = field.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = field.substring(0, colon).trim().toUpperCase(Locale.ROOT);
            String value = unescape(field.substring(colon + 1));
            if (key.equals("TEL")) {
                card.telephones.add(value);
            } else if (key.equals("N") && card.name == null) {
                card.name = value;
            } else if (key.equals("ORG") && card.org == null) {
                card.org = value;
            } else if (key.equals("NOTE") && card.note == null) {
                card.note = value;
            } else if (key.equals("EMAIL") && card.email == null) {
                card.email = value;
            } else if (key.equals("ADR") && card.address == null) {
                card.address = value;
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
