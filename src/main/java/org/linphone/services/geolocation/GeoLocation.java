/*
 * Gson sends the two coordinates as a JSON object keyed latitude and longitude, which the geo
 * request body carries.
 */
package org.linphone.services.geolocation;

/**
 * A place sent with GeoService.geo.
 */
public class GeoLocation {

    private double latitude;

    private double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
