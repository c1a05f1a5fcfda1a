/*
 * Holds app-wide session state in one shared instance: credentials, auth token, current user and
 * status, last call, call timers, pointer mode, flashlight and failed-login tracking. Only the
 * setters for pointer data, pointer mode, user status, last call and current user notify
 * observers; all other setters change state silently. Notification is synchronous, on the caller's
 * thread, and follows registration order. Call timer tasks gathered through addCallTimerTasks are
 * all cancelled together by setCallTimer(null).
 */
package org.linphone.services.config;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.LinphonePreferences;
import org.linphone.services.auth.AuthToken;
import org.linphone.services.calls.CallData;
import org.linphone.services.queues.ActiveQueue;
import org.linphone.services.userdtos.UserClientDto;

public class NavigatorConfig {

    private String userName;

    private String userPass;

    private String userStatus = "offline";

    private UserClientDto currentUser;

    private String baseUrl;

    private AuthToken xAuthToken;

    private ActiveQueue currentQueue;

    private boolean isFlashlightExists = false;

    private boolean flashLightEnabled = false;

    private boolean callGoing = false;

    /**
     * Tasks are collected here so that one setCallTimer(null) call can cancel them all.
     */
    private List<TimerTask> callTimerTasks = new ArrayList<>();

    private Timer callTimer;

    private List<NavigatorConfigObserver> observerList = new ArrayList<NavigatorConfigObserver>();

    /**
     * Held in seconds; getRedial converts it to milliseconds.
     */
    private Integer redial = 30;
    private LoginResultReason loginResultReason = LoginResultReason.NOLOGIN;

    private boolean videoEnabled = true;
    private Set<String> locked = new HashSet<>();

    private String dispathNumber = "1313";
    private String dispathName = "1313";

    private int rotation = 0;
    private Boolean logIn = false;
    private boolean pointerMode = false;

    private PointerData pointerData;

    private Integer livePeriod = 60;
    private String versionName = "";
    private CallType callType = CallType.CLIENT;
    private CallData lastCall;
    private String language;
    /**
     * A limit of 0 turns the failed-login check off; a successful login resets the counter.
     */
    private Integer failedLoginCounter = 0;
    private Integer failedLoginLimit = 0;

    private static String TAG = NavigatorConfig.class.getSimpleName();


    /**
     * Created eagerly when the class loads, so instance() only returns it and never builds a
     * second one.
     */
    static NavigatorConfig _instance = new NavigatorConfig();

    public static synchronized NavigatorConfig instance() {
        return _instance;
    }

    public boolean isFlashlightExists() {
        return isFlashlightExists;
    }

    public void setFlashlightExists(boolean flashlightExists) {
        isFlashlightExists = flashlightExists;
    }

    /**
     * There is no duplicate check: an observer added twice is notified twice per change, and each
     * unwatch removes one occurrence.
     */
    public void watch(NavigatorConfigObserver observer) {
        observerList.add(observer);
        Log.d(TAG, "There are " + observerList.size() + " observers. One added");
    }

    public void unwatch(NavigatorConfigObserver observer) {
        observerList.remove(observer);
        Log.d(TAG, "There are " + observerList.size() + " observers. One removed");
    }


    /**
     * Runs on the caller's thread, so observers must move any UI work to the UI thread themselves,
     * as RatingFragment does.
     */
    private void process() {
        for (NavigatorConfigObserver observer: observerList) {
            Log.e(TAG, "Process observer: " + observer.getClass().getSimpleName());
            observer.processNavigatorConfig();
        }
    }

    public enum LoginResultReason {
        NOLOGIN,
        SUCCESS,
        INVALID_PASSWORD,
        SERVER_UNAVAILABLE,
        VERSION_LOCKED,
        BANNED,

    }

    public NavigatorConfig() {

        // Starts from the device locale's language; setLanguage overrides it.
        language = Locale.getDefault().getLanguage();
        Log.d(TAG, "Language is " + language);

    }

    public LoginResultReason getLoginResultReason() {
        return loginResultReason;
    }

    public void setLoginResultReason(LoginResultReason loginResultReason) {
        this.loginResultReason = loginResultReason;
    }

    public boolean isFlashLightEnabled() {
        // The default-flashlight preference forces true, whatever the stored flag or
        // isFlashlightExists says.
        if (LinphonePreferences.instance().isDefaultFlashlightEnabled()) return true;
        return flashLightEnabled;
    }

    public void setFlashLightEnabled(boolean flashLightEnabled) {
        // Without a flashlight the flag is forced to false. setFlashlightExists must therefore run
        // first, or an earlier enable request is stored as false.
        if (isFlashlightExists) {
            this.flashLightEnabled = flashLightEnabled;
        } else {
            this.flashLightEnabled = false;
        }
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public Integer getRedial() {
        // Converts seconds to milliseconds; the default of 30 gives 30000.
        return redial * 1000;
    }

    public void setRedial(Integer redial) {
        // A null argument is ignored and the previous value kept.
        if (redial != null)
            this.redial = redial;
    }

    public boolean isCallGoing() {
        return callGoing;
    }

    public void setCallGoing(boolean callGoing) {
        this.callGoing = callGoing;
    }

    public Timer getCallTimer() {
        return callTimer;
    }

    public void setCallTimer(Timer callTimer) {
        // Passing null tears everything down: it cancels and purges the old timer, cancels each
        // registered task and empties the list. Passing a timer only replaces the reference and
        // leaves the previous timer and tasks running.
        if (callTimer == null && callTimerTasks != null) {
            if (this.callTimer != null) {
                this.callTimer.cancel();
                this.callTimer.purge();
            }
            for (TimerTask timerTask : callTimerTasks) {
                timerTask.cancel();
            }
            callTimerTasks.clear();
        }
        this.callTimer = callTimer;
    }

    public void addCallTimerTasks(TimerTask timerTask) {
        callTimerTasks.add(timerTask);
    }

    public PointerData getPointerData() {
        return pointerData;
    }

    public void setPointerData(PointerData pointerData) {
        this.pointerData = pointerData;
        process();
    }

    public boolean isPointerMode() {
        return pointerMode;
    }

    public void setPointerMode(boolean pointerMode) {
        this.pointerMode = pointerMode;
        process();
    }

    public Integer getLivePeriod() {
        return livePeriod;
    }

    public void setLivePeriod(Integer livePeriod) {
        this.livePeriod = livePeriod;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isUserPassExists() {
        // Needs both values; empty strings still count as present.
        return userName != null && userPass != null;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public String getDispathNumber() {
        return dispathNumber;
    }

    public void setDispathNumber(String dispathNumber) {
        this.dispathNumber = dispathNumber;
    }

    public String getDispathName() {
        return dispathName;
    }

    public void setDispathName(String dispathName) {
        this.dispathName = dispathName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Returns the stored set itself, so changes made by the caller are seen here.
     */
    public Set<String> getLocked() {
        return locked;
    }

    public void setLocked(Set<String> locked) {
        this.locked = locked;
    }

    public Boolean getLogIn() {
        return logIn;
    }

    public void setLogIn(Boolean logIn) {
        // Unboxes the argument, so null throws a NullPointerException. Only true resets the
        // failed-login counter; false keeps it.
        if (logIn) {
            Log.d(TAG, "Reset failed login counter");
            failedLoginCounter = 0;
        }
        this.logIn = logIn;
    }

    public AuthToken getxAuthToken() {
        return xAuthToken;
    }

    public void setxAuthToken(AuthToken xAuthToken) {
        this.xAuthToken = xAuthToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
        process();
    }

    public CallData getLastCall() {
        return lastCall;
    }

    public void setLastCall(CallData lastCall) {
        this.lastCall = lastCall;
        process();
    }

    public UserClientDto getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserClientDto currentUser) {
        // The status is updated before the user is stored, so observers notified by setUserStatus
        // still see the old user; the process() below then notifies them again with both updated.
        // A null user or null SIP status leaves the status unchanged.
        if (currentUser != null && currentUser.getSipStatus() != null)
            setUserStatus(currentUser.getSipStatus());
        this.currentUser = currentUser;
        process();
    }

    public ActiveQueue getCurrentQueue() {
        return currentQueue;
    }

    public void setCurrentQueue(ActiveQueue currentQueue) {
        this.currentQueue = currentQueue;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Limit 0 never reports failure. Otherwise it reports failure once the counter reaches the
     * limit: with limit 3, the third increment makes the counter 3, and 3 >= 3 gives true.
     */
    public Boolean isLoginFailed() {
        if (failedLoginLimit == 0) return false;
        if (failedLoginCounter >= failedLoginLimit) return true;
        return false;
    }

    public void incrementFailedLoginCounter() {
        // Logs the count before incrementing it, so the first failure logs 0.
        Log.e(TAG, "Failed login number: " + failedLoginCounter);
        failedLoginCounter++;
    }



    /**
     * A null limit is stored as is, and the unboxing in isLoginFailed then throws.
     */
    public void setFailedLoginLimit(Integer failedLoginLimit) {
        Log.d(TAG, "Failed login limit " + failedLoginLimit);
        this.failedLoginLimit = failedLoginLimit;
    }




}
