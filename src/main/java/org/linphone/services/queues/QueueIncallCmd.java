/*
 * Posts the given member to the queue endpoint, but only while NavigatorConfig holds a current
 * queue set by QueueCommand. The request runs on a new thread with this command as its subscriber.
 */
package org.linphone.services.queues;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class QueueIncallCmd extends GeneralCmd<Void> {

    private static String TAG = QueueIncallCmd.class.getSimpleName();
    @Override
    protected String getTAG() {
        return TAG;
    }

    private String member;

    public QueueIncallCmd(String member) {

        this.member = member;
    }

    @Override
    public boolean action() {

        // With no current queue, nothing is sent.
        if(NavigatorConfig.instance().getCurrentQueue()!=null) {
            final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                    , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

            final Observable<Response<Void>> result = queuesService.incallQueue(this.member);
            result.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(this);
        }

        // true is returned whether or not a request was sent, so a caller cannot tell the skipped
        // case from a sent one.
        return true;
    }
}
