package org.linphone.services.auth;

import android.util.Log;

import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

/**
 * Signs in with NavigatorConfig's user name and password, and ends the session when the service
 * can't be had.
 */
public class LoginCommand {

    private static String TAG = LoginCommand.class.getSimpleName();

    /**
     * Logs in synchronously, so the caller's retry finds the new token in NavigatorConfig.
     */
    public void stuurmanLogin() {
        NavigatorConfig config = NavigatorConfig.instance();
        LoginService loginService = RetrofitServiceGenerator.createService(LoginService.class,
                config.getBaseUrl(), null);
        try {
            Response<Void> response = loginService.basicLogin(
                    new UserPass(config.getUserName(), config.getUserPass())).toBlocking().first();
            String token = response.headers().get(RetrofitServiceGenerator.AUTH_HEADER);
            if (response.isSuccessful() && token != null) {
                config.setxAuthToken(new AuthToken(token));
                config.setLogIn(true);
                config.setLoginResultReason(NavigatorConfig.LoginResultReason.SUCCESS);
            } else {
                config.incrementFailedLoginCounter();
                config.setLoginResultReason(NavigatorConfig.LoginResultReason.INVALID_PASSWORD);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Login failed: " + e.getMessage());
            config.setLoginResultReason(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE);
        }
    }

    /**
     * Ends the session; the login result reason stays as set.
     */
    public void serviceUnavailable() {
        Log.e(TAG, "Service unavailable: " + NavigatorConfig.instance().getLoginResultReason());
        NavigatorConfig.instance().setLogIn(false);
    }
}
