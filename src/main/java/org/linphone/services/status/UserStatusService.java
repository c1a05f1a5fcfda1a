/*
 * Retrofit interface that posts the new status as a query parameter and returns the raw Response.
 */
package org.linphone.services.status;

import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserStatusService {

    @POST("api/user/status")
    Observable<Response<Void>> setStatus(@Query("status")String status);
}
