/*
 * Releases the current queue with a DELETE on the queue endpoint, and only while NavigatorConfig
 * holds a queue. The request runs on a new thread and this GeneralCmd is its subscriber; action
 * always returns true.
 */
package org.linphone.services.queues;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class QueueReleaseCmd extends GeneralCmd<Void>  {

    private static String TAG = QueueReleaseCmd.class.getSimpleName();
    @Override
    protected String getTAG() {
        return TAG;
    }

    public QueueReleaseCmd() {
    }

    @Override
    public boolean action() {

        // Nothing is sent when no queue is held.
        if(NavigatorConfig.instance().getCurrentQueue()!=null) {
            final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                    , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

            final Observable<Response<Void>> result = queuesService.releaseQueue();
            result.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(this);
        }

        return true;
    }
}
