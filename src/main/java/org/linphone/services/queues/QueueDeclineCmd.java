/*
 * Sends a decline request to the queue server. action starts it on a new thread and returns true
 * at once, and this GeneralCmd is the subscriber that receives the response or error.
 */
package org.linphone.services.queues;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class QueueDeclineCmd extends GeneralCmd<Void> {

    private static String TAG = QueueDeclineCmd.class.getSimpleName();
    @Override
    protected String getTAG() {
        return TAG;
    }

    public QueueDeclineCmd() {
    }

    @Override
    public boolean action() {

        final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

        // Unlike the refresh, release and in-call commands, this sends without checking for a
        // current queue.
        final Observable<Response<Void>> result = queuesService.declineCall();
        result.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(this);

        return true;
    }
}
