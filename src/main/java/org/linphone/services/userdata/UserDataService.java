/*
 * Declares the two user-data endpoints as Retrofit GET calls. Each returns the whole Response
 * inside an RxJava Observable, so callers can check the HTTP status code, such as 401, before
 * using the body.
 */
package org.linphone.services.userdata;

import org.linphone.services.userdtos.UserClientDto;
import org.linphone.services.userdtos.UserDataDto;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UserDataService {

    @GET("api/users/current")
    public Observable<Response<UserClientDto>> findCurrent();

    @GET("api/user/databycid")
    public Observable<Response<UserDataDto>> findDataByCid(@Query("cid") String cid,
                                                           @Query("lang") String lang );

}
