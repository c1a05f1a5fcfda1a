/*
 * Asks the server to mark this client offline through the presence DELETE endpoint, without
 * waiting for the reply.
 */
package org.linphone.services.presence;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PresenceOfflineCmd extends GeneralCmd<Void> {

    private static String TAG = PresenceOfflineCmd.class.getSimpleName();

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public boolean action() {
        PresenceService presenceService = RetrofitServiceGenerator.createService(
                PresenceService.class,
                NavigatorConfig.instance().getBaseUrl(),
                NavigatorConfig.instance().getxAuthToken());
        Observable<Response<Void>> result = presenceService.setStatusOffline();
        // The request runs on a fresh thread, and its result is delivered to this command on
        // another new thread.
        result
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe(this);

        // True only means the request was started.
        return true;
    }
}
