/*
 * Registers a client id with the presence service, sending the id held from construction as the
 * regId query parameter.
 */
package org.linphone.services.presence;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PresenceRegistrationCmd extends GeneralCmd<Void> {

    private static String TAG = PresenceRegistrationCmd.class.getSimpleName();
    private String regId;

    public PresenceRegistrationCmd(String regId) {
        // Kept unchanged until action sends it.
        this.regId = regId;
    }

    @Override
    public boolean action() {
        PresenceService presenceService = RetrofitServiceGenerator.createService(
                PresenceService.class,
                NavigatorConfig.instance().getBaseUrl(),
                NavigatorConfig.instance().getxAuthToken());
        Observable<Response<Void>> result = presenceService.registration(regId);
        // Subscribing triggers the POST on a new thread and routes its result to this command on
        // another.
        result
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(this);

        // The caller gets true whether or not registration later succeeds.
        return true;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
