/*
 * Retrofit endpoints for presence: register a regId, refresh, go offline via DELETE and log an
 * action description, each answering with a bodiless Response observable.
 */
package org.linphone.services.presence;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PresenceService {

    @POST("api/presence/registration")
    Observable<Response<Void>> registration(@Query("regId") String regId);

    @POST("api/presence/refresh")
    Observable<Response<Void>> refresh();

    @DELETE("api/presence/offline")
    Observable<Response<Void>> setStatusOffline();

    @POST("api/presence/log")
    Observable<Response<Void>> logPresenceAction(@Query("description") String description);
}
