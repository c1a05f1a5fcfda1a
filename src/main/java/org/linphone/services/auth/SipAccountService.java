/*
 * Retrofit endpoint that fetches SIP auth data from api/sipaccount as a full Response.
 */
package org.linphone.services.auth;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface SipAccountService {
    @GET("api/sipaccount")
    Observable<Response<SipAuth>> getSipAuth();
}
