/*
 * Posts a presence refresh to the server each time action runs, building a new Retrofit service
 * from the current config.
 */
package org.linphone.services.presence;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PresenceRefreshCmd extends GeneralCmd<Void> {

    private static String TAG = PresenceRefreshCmd.class.getSimpleName();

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
        Observable<Response<Void>> result = presenceService.refresh();
        // Subscribing starts the call; this command receives the bodiless response or the error
        // asynchronously.
        result
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe(this);

        // Success is reported before any reply arrives.
        return true;
    }
}
