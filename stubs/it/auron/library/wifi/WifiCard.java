// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.wifi;

public class WifiCard {
    String sid;
    String type;
    String password;

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }
}
