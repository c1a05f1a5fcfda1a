/*
 * Base for REST commands that observe a Retrofit Response stream. On an HTTP 401 reply it logs in
 * again and reruns the same command through action(). If NavigatorConfig reports that the
 * failed-login limit has been reached, it takes LoginCommand's service-unavailable path instead.
 * Errors are only logged, under the tag the subclass supplies.
 */
package org.linphone.services;

import android.util.Log;

import org.linphone.services.auth.LoginCommand;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observer;

/**
 * Base class for all REST command requests
 * @param <T> type of return data
 */
public abstract class GeneralCmd<T> implements Observer<Response<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf turns a null message into the text "null" rather than passing null to the
        // logger.
        Log.e(getTAG(), String.valueOf(e.getMessage()));
    }

    @Override
    public void onNext(Response<T> tResponse) {
        if (tResponse.code() == 401) {
            if (NavigatorConfig.instance().isLoginFailed()) {
                new LoginCommand().serviceUnavailable();
            } else {
                new LoginCommand().stuurmanLogin();
                action();
            }
        }
    }

    public abstract boolean action();

    protected abstract String getTAG();
}
