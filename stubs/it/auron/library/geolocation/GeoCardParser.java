// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.geolocation;

public class GeoCardParser {
    private static final String PREFIX = "geo:";

    // Reads "geo:<lat>,<lon>"; spaces are allowed, and anything after ';' or a third value is ignored.
    public static GeoCard parse(String text) {
        String s = text == null ? "" : text.trim();
        if (!s.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            throw new IllegalArgumentException("Not a geo URI: " + text);
        }
        s = s.substring(PREFIX.length());
        int semicolon = s.indexOf(';');
        if (semicolon >= 0) {
            s = s.substring(0, semicolon);
        }
        String[] parts = s.split(",");
        if (parts.length < 2) {
            throw new IllegalArgumentException("Missing longitude: " + text);
        }
        return new GeoCard(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }
}
