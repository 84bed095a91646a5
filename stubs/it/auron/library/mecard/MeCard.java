// Stands in for the it.auron parsing library (written from the app's calls).
package it.auron.library.mecard;

import java.util.ArrayList;
import java.util.List;

public class MeCard {
    String name;
    String org;
    String note;
    String email;
    String address;
    final List<String> telephones = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getOrg() {
        return org;
    }

    public String getNote() {
        return note;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
