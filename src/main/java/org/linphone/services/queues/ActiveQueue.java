package org.linphone.services.queues;

/**
 * A queue the server handed out; callBack tells whether it was taken for a callback member.
 */
public class ActiveQueue {

    private String id;

    private boolean callBack;

    public String getId() {
        return id;
    }

    public boolean isCallBack() {
        return callBack;
    }

    public void setCallBack(boolean callBack) {
        this.callBack = callBack;
    }
}
