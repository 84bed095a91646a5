// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.geolocation;

public class GeoCard {
    private final double lat;
    private final double lon;

    GeoCard(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
