// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.wifi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiCardParser {
    private static final String PREFIX = "WIFI:";
    // T:, S:, P: or H: and a value that may hold backslash escapes of \ ; , : and "
    private static final Pattern FIELD = Pattern.compile("([A-Za-z]):((?:\\\\.|[^;\\\\])*)");

    // Reads "WIFI:T:WPA;S:net;P:pass;;" in any field order; H: and unknown fields are ignored.
    public static WifiCard parse(String text) {
        if (text == null || !text.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            throw new IllegalArgumentException("Not a WIFI code: " + text);
        }
        WifiCard card = new WifiCard();
        Matcher field = FIELD.matcher(text.substring(PREFIX.length()));
        while (field.find()) {
            String value = field.group(2).replaceAll("\\\\(.)", "$1");
            switch (field.group(1).toUpperCase()) {
                case "S":
                    card.sid = card.sid == null ? value : card.sid;
                    break;
                case "T":
                    card.type = card.type == null ? value : card.type;
                    break;
                case "P":
                    card.password = card.password == null ? value : card.password;
                    break;
            }
        }
        return card;
    }
}
