/*
 * Retrofit endpoint that posts a GeoLocation body to api/geo with leader and slave query
 * parameters, replying with a String.
 */
package org.linphone.services.geolocation;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface GeoService {

    @POST("api/geo")
    Observable<String> geo(@Body GeoLocation geoLocation,
                           @Query("leader")   String leader,
                           @Query("slave")    String slave
    );

}
