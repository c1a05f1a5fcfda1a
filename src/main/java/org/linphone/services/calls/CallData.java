package org.linphone.services.calls;

import org.linphone.services.config.CallType;

/**
 * A finished call: its id, whether the user took it as a client or a navigator, the stars the user
 * chose for it (0 is a ban, null none yet), and whether that rating was sent.
 */
public class CallData {

    private String id;

    private CallType callType;

    private Integer stars;

    private boolean applied = false;

    public CallData(String id, CallType callType) {
        this.id = id;
        this.callType = callType;
    }

    public String getId() {
        return id;
    }

    public CallType getCallType() {
        return callType;
    }

    public Integer getStars() {
        return stars;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
