/*
 * Retrofit endpoints for signing in and out: the user-status and ban checks take the email as a
 * path segment, and login posts the credentials as a JSON body. Each call yields the full Response
 * inside an rx Observable, so callers can check HTTP codes such as the 401 that GeneralCmd
 * handles.
 */
package org.linphone.services.auth;

import org.linphone.services.ApiResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface LoginService {
    @GET("api/site/userstatus/{email}")
    Observable<Response<UserStatus>> userstatus(@Path("email") String email);

    @Headers("Content-Type: application/json")
    @POST("login")
    Observable<Response<Void>> basicLogin(@Body UserPass userPass);

    @POST("logout")
    Observable<Response<Void>> basicLogout();

    @GET("api/site/checkban/{email}")
    Observable<Response<ApiResponse<Integer>>> checkban(@Path("email") String email);
}
