/*
 * Sends one presence action name to the server's log endpoint as an asynchronous command.
 */
package org.linphone.services.presence;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PresenceLogCmd extends GeneralCmd<Void> {

    private static String TAG = PresenceLogCmd.class.getSimpleName();
    private String description;

    public PresenceLogCmd(DictActions dictAction) {
        // The enum constant's name becomes the description query parameter.
        this.description = dictAction.name();
    }

    @Override
    public boolean action() {
        // Base URL and token are read from the config on every call, so config changes apply to
        // the next action.
        PresenceService presenceService = RetrofitServiceGenerator.createService(
                PresenceService.class,
                NavigatorConfig.instance().getBaseUrl(),
                NavigatorConfig.instance().getxAuthToken());
        Observable<Response<Void>> result = presenceService.logPresenceAction(description);
        result
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .subscribe(this);

        // Returns true at once; the outcome reaches this command, as subscriber, on a separate
        // thread.
        return true;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
