/*
 * Asks the server to refresh the current queue, and only when NavigatorConfig holds one. The
 * request runs on a new thread and this GeneralCmd receives the response; action returns true in
 * both cases.
 */
package org.linphone.services.queues;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class QueueRefreshCmd extends GeneralCmd<Void>  {

    private static String TAG = QueueRefreshCmd.class.getSimpleName();
    @Override
    protected String getTAG() {
        return TAG;
    }

    public QueueRefreshCmd() {
    }

    @Override
    public boolean action() {

        // The current queue is set by QueueCommand.get and checked here so no refresh is sent
        // without it.
        if(NavigatorConfig.instance().getCurrentQueue()!=null) {
            final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                    , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

            final Observable<Response<Void>> result = queuesService.refreshQueue();
            result.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(this);
        }

        return true;
    }
}
