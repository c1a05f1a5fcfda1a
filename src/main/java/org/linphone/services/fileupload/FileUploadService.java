package org.linphone.services.fileupload;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface whose upload sends the image together with the leader and slave identifiers
 * as query parameters.
 */
public interface FileUploadService {

    // The part name carries the filename so the server receives the body as a file named image.jpg
    @Multipart
    @POST("api/photo")
    Observable<String> upload (@Part("file\"; filename=\"image.jpg\" ") RequestBody file,
                               @Query("leader")   String leader,
                               @Query("slave")    String slave);

    /**
     * Wrapped in Response so the caller gets the HTTP status and headers along with the raw body
     * bytes.
     */
    @GET("api/photo")
    Observable<Response<ResponseBody>> download (@Query("id")  Long id);
}
