package at.bellador.locationsearchactivity.model;

import android.location.Address;

import java.io.Serializable;

/**
 * A place found by the search: its name, street address, city, country code and coordinates. It
 * is Serializable to travel in an Intent extra, and Gson stores it in LastSearches.
 */
public class LocationResult implements Serializable {

    private String name;
    private String address;
    private String city;
    private String countryCode;
    private double latitude;
    private double longitude;

    public LocationResult(Address address) {
        name = address.getFeatureName();
        this.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        city = address.getLocality();
        countryCode = address.getCountryCode();
        latitude = address.getLatitude();
        longitude = address.getLongitude();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
