/*
 * Sets the user's online or offline status on the server and keeps NavigatorConfig's copy in step.
 * Every public method leads into changeStatus(String, Boolean), which runs the request on a new
 * thread and handles the result on the Android main thread. A 401 leads either to
 * serviceUnavailable or to stuurmanLogin and a repeat of the same request. The silent flag
 * suppresses the unavailable handling.
 */
package org.linphone.services.status;

import android.util.Log;

import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.auth.LoginCommand;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StatusCommand {

    /**
     * Toggles the stored status: "online" becomes "offline", and any other value, for example
     * "busy", becomes "online". A null status is only logged.
     */
    public void changeStatus() {

        if (NavigatorConfig.instance().getUserStatus() == null) {
            Log.d("STATUS", "User status is " + NavigatorConfig.instance().getUserStatus());
        } else {
            Log.d("STATUS", "Change user status from " + NavigatorConfig.instance().getUserStatus());
            changeStatus((NavigatorConfig.instance().getUserStatus().equals("online")) ? "offline" : "online");
        }
    }

    public void changeStatus(final String newStatus) {

        changeStatus(newStatus, false);
    }

    /**
     * Goes offline without triggering serviceUnavailable on a failed login or a thrown error.
     */
    public void silentOffline() {

        changeStatus("offline", true);
    }

    public void changeStatus(final String newStatus, final Boolean silent) {

        final UserStatusService userStatusService = RetrofitServiceGenerator.createService(UserStatusService.class
                , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

        final Observable<Response<Void>> result = userStatusService.setStatus(newStatus);
        // Unlike the queue commands, results are handled on the Android main thread.
        result.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Void>>() {
                    @Override
                    public void call(Response<Void> response) {
                        Log.d("STATUS", "response code " + response.code());
                        // The stored status changes only on exactly 200. Other codes, for example
                        // 204 or 500, leave it as it was.
                        if (response.code() == 200) {
                            NavigatorConfig.instance().setUserStatus(newStatus); // we can use newStatus when the call goes well
                        } else if (response.code() == 401) {

                            // silent only suppresses serviceUnavailable. When login has not
                            // failed, the login and the repeat still happen, and the repeat
                            // carries the same silent flag.
                            if (NavigatorConfig.instance().isLoginFailed()) {
                                if(!silent)
                                    new LoginCommand().serviceUnavailable();
                            }
                            else {
                                new LoginCommand().stuurmanLogin();
                                changeStatus(newStatus, silent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A silent call ignores thrown errors entirely and records no reason.
                        if(!silent) {
                            NavigatorConfig.instance().setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
                            new LoginCommand().serviceUnavailable();
                        }
                    }
                });
    }
}
