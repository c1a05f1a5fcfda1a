/*
 * Retrofit interface that fetches caller auth data for a SIP id, sent as the sip_id query
 * parameter of psCallerBySipId.
 */
package org.linphone.services;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RegistrationService {

    @GET("psCallerBySipId")
    Observable<UserAuth> getRegistration(@Query("sip_id") String sipId);

}
