// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.mecard;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeCardParser {
    private static final String PREFIX = "MECARD:";
    // KEY:value; where the value may hold backslash escapes such as \; and \:
    private static final Pattern FIELD = Pattern.compile("([A-Za-z-]+):((?:\\\\.|[^;\\\\])*)");

    // Reads "MECARD:N:..;TEL:..;..;" in any field order; only the first of each single field is kept.
    public static MeCard parse(String text) {
        if (text == null || !text.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            throw new IllegalArgumentException("Not a MECARD: " + text);
        }
        MeCard card = new MeCard();
        Matcher field = FIELD.matcher(text.substring(PREFIX.length()));
        while (field.find()) {
            String key = field.group(1).toUpperCase(Locale.ROOT);
            String value = field.group(2).replaceAll("\\\\(.)", "$1");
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
}
