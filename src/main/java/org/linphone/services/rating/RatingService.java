/*
 * Retrofit interface for the two rating endpoints. Member and stars travel as query parameters on
 * POST, and the raw Response is returned.
 */
package org.linphone.services.rating;

import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RatingService {

    @POST("api/rate/slave")
    Observable<Response<Void>> rateBySlave(@Query("member") String member, @Query("stars") Integer stars);

    @POST("api/rate/leader")
    Observable<Response<Void>> rateByLeader(@Query("member") String member, @Query("stars") Integer stars);

}
