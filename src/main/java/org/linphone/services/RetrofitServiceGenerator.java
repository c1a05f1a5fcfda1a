package org.linphone.services;

import org.linphone.services.auth.AuthToken;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the REST back end: RxJava 1 calls, plain String bodies as they
 * are and everything else as JSON, and the session's token in the X-Auth-Token header.
 */
public class RetrofitServiceGenerator {

    public static final String AUTH_HEADER = "X-Auth-Token";

    public static <S> S createService(Class<S> serviceClass, String baseUrl, final AuthToken authToken) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (authToken != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header(AUTH_HEADER, authToken.getToken())
                    .build()));
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
