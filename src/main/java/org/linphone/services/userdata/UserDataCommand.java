/*
 * Fetches the signed-in user's data, or another user's data by cid, through a Retrofit service
 * built from NavigatorConfig's base URL and auth token, and hands the result to caller-supplied
 * callbacks. Both methods follow the same flow. A 401 reply triggers a LoginCommand login and then
 * the same request again, unless NavigatorConfig already reports a failed login, in which case the
 * service is marked unavailable. A thrown error goes to the error callback, records
 * SERVER_UNAVAILABLE as the login result reason and also marks the service unavailable.
 */
package org.linphone.services.userdata;

import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.auth.LoginCommand;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.userdtos.UserClientDto;
import org.linphone.services.userdtos.UserDataDto;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserDataCommand {


    public void getUserData(final Action1<UserClientDto> functionCallBack, final Action1<String> errorCallBack) {
        // The service is built on every call, so the retry after a 401 reads the auth token from
        // NavigatorConfig again instead of reusing the old one.
        final UserDataService userDataService =  RetrofitServiceGenerator.createService(UserDataService.class, NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());
        Observable<Response<UserClientDto>> userClientDtoObservable = userDataService.findCurrent();

        // The request and both callbacks run on new threads from Schedulers.newThread(), not the
        // Android main thread, so callers must switch threads before touching views.
        userClientDtoObservable.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Action1<Response<UserClientDto>>() {
            @Override
            public void call(Response<UserClientDto> userClientDtoResponse) {
                // Any status other than 401, including other error codes, goes to
                // functionCallBack; Retrofit's body() is null for non-2xx replies, so the callback
                // can receive null.
                if (userClientDtoResponse.code() != 401) {
                    functionCallBack.call(userClientDtoResponse.body());
                } else if (userClientDtoResponse.code() == 401) {
                    // Repeated 401 replies keep logging in and retrying for as long as
                    // isLoginFailed() stays false.
                    if(NavigatorConfig.instance().isLoginFailed()) {
                        new LoginCommand().serviceUnavailable();
                    }else {
                        new LoginCommand().stuurmanLogin();
                        getUserData(functionCallBack, errorCallBack);
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // getMessage() can be null for some exceptions, so the error callback may receive
                // null.
                errorCallBack.call(error.getMessage());
                NavigatorConfig.instance().setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
                new LoginCommand().serviceUnavailable();
            }
        });
    }

    public void getUserDataByCid(final Action1<UserDataDto> functionCallBack, final Action1<String> errorCallBack, final String cid) {
        final UserDataService userDataService =  RetrofitServiceGenerator.createService(UserDataService.class,
                                                                                        NavigatorConfig.instance().getBaseUrl(),
                                                                                        NavigatorConfig.instance().getxAuthToken());
        // The current language from NavigatorConfig is sent with the cid as a query parameter.
        Observable<Response<UserDataDto>> userDataDtoObservable = userDataService.findDataByCid(cid, NavigatorConfig.instance().getLanguage());

        userDataDtoObservable.subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Action1<Response<UserDataDto>>() {
            @Override
            public void call(Response<UserDataDto> userDataDtoResponse) {
                if (userDataDtoResponse.code() != 401) {
                    functionCallBack.call(userDataDtoResponse.body());
                } else if (userDataDtoResponse.code() == 401) {
                    if(NavigatorConfig.instance().isLoginFailed()) {
                        new LoginCommand().serviceUnavailable();
                    }else {
                        new LoginCommand().stuurmanLogin();
                        // The retry passes the same callbacks and cid, so the caller sees only the
                        // final outcome.
                        getUserDataByCid(functionCallBack, errorCallBack, cid);
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                errorCallBack.call(error.getMessage());
                NavigatorConfig.instance().setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
                new LoginCommand().serviceUnavailable();

            }
        });
    }


}
