/*
 * Fetches a free queue from the server, either by contact id or by callback member, and stores it
 * as NavigatorConfig's current queue. QueueIncallCmd, QueueRefreshCmd and QueueReleaseCmd check
 * for that queue before they send anything. Both overloads run the request off the caller's thread
 * and pass the queue id, or null, to success. A 401 either ends in LoginCommand.serviceUnavailable
 * or runs stuurmanLogin and repeats the same request.
 */
package org.linphone.services.queues;

import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.auth.LoginCommand;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.userdtos.ContactFullDto;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QueueCommand {

    /**
     * Requests a free queue for the contact's id. The contact must be non-null, because its id is
     * read before the request is built.
     */
    public void get(ContactFullDto contact, Action1<String> success, Action1<String> failure) {

        // The base URL and token are read from NavigatorConfig on each call, including the repeat
        // after a login.
        final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                ,NavigatorConfig.instance().getBaseUrl(),NavigatorConfig.instance().getxAuthToken());

        final Observable<Response<ActiveQueue>> activeQueueObservable = queuesService.getFreeQueue(contact.getId());
        // Both the request and the callbacks run on new threads, so success and failure are not
        // delivered on the Android main thread.
        activeQueueObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<Response<ActiveQueue>>() {
                    @Override
                    public void call(Response<ActiveQueue> activeQueueResponse) {

                        String id = null;

                        // Every status except 401 counts as answered. Retrofit gives a null body
                        // for non-2xx codes, so a 500 reaches success with a null id, not failure.
                        if (activeQueueResponse.code() != 401) {

                            ActiveQueue aq = activeQueueResponse.body();
                            if((aq!=null)&&(aq.getId()!=null)) {

                                // false marks the stored queue as a contact push; the member
                                // overload sets true.
                                aq.setCallBack(false);

                                NavigatorConfig.instance().setCurrentQueue(aq);

                                id = aq.getId();
                            }
                            success.call(id);
                        } else if (activeQueueResponse.code() == 401) {

                            // If login had already failed, nothing is retried and neither callback
                            // runs. Otherwise the same get is issued again with the same
                            // callbacks, so success comes from the repeated request.
                            if(NavigatorConfig.instance().isLoginFailed()) {
                                new LoginCommand().serviceUnavailable();
                            }
                            else {
                                new LoginCommand().stuurmanLogin();
                                get(contact, success, failure);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only thrown errors, such as network failures, reach failure. The reason
                        // SERVER_UNAVAILABLE is then recorded before serviceUnavailable runs.
                        failure.call(throwable.getMessage());
                        NavigatorConfig.instance().setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
                        new LoginCommand().serviceUnavailable();
                    }
                });
    }
    /**
     * Takes the same path as the contact overload, but queries the callback endpoint by member
     * string.
     */
    public void get(String member, Action1<String> success, Action1<String> failure) {

        final QueuesService queuesService = RetrofitServiceGenerator.createService(QueuesService.class
                ,NavigatorConfig.instance().getBaseUrl(),NavigatorConfig.instance().getxAuthToken());

        final Observable<Response<ActiveQueue>> activeQueueObservable = queuesService.getFreeQueueForCallback(member);
        activeQueueObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<Response<ActiveQueue>>() {
                    @Override
                    public void call(Response<ActiveQueue> activeQueueResponse) {

                        String id = null;

                        if (activeQueueResponse.code() != 401) {

                            ActiveQueue aq = activeQueueResponse.body();
                            if((aq!=null)&&(aq.getId()!=null)) {

                                // true records that the current queue came from a callback
                                // request.
                                aq.setCallBack(true);

                                NavigatorConfig.instance().setCurrentQueue(aq);

                                id = aq.getId();
                            }
                            success.call(id);
                        } else if (activeQueueResponse.code() == 401) {

                            if(NavigatorConfig.instance().isLoginFailed()) {
                                new LoginCommand().serviceUnavailable();
                            }
                            else {
                                new LoginCommand().stuurmanLogin();
                                get(member, success, failure);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        failure.call(throwable.getMessage());
                        NavigatorConfig.instance().setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
                        new LoginCommand().serviceUnavailable();
                    }
                });
    }

}
