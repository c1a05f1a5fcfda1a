/*
 * Retrofit interface for the queue endpoints. Each method returns an Observable of the raw
 * Response, so callers can check codes such as 401 themselves. Every argument travels as a query
 * parameter, including on POST and DELETE.
 */
package org.linphone.services.queues;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface QueuesService {

    @GET("api/queue/push")
    Observable<Response<ActiveQueue>> getFreeQueue(@Query("contactId") Integer id);

    @GET("api/queue/callback/push")
    Observable<Response<ActiveQueue>> getFreeQueueForCallback(@Query("member") String member);

    @POST("api/queue")
    Observable<Response<Void>> incallQueue(@Query("member") String member);

    @POST("api/queue/refresh")
    Observable<Response<Void>> refreshQueue();

    @DELETE("api/queue")
    Observable<Response<Void>> releaseQueue();

    @POST("api/queue/decline")
    Observable<Response<Void>> declineCall();

}
