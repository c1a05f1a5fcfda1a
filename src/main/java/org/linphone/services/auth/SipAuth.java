package org.linphone.services.auth;

/**
 * The signed-in user's SIP account; the app reads its user name.
 */
public class SipAuth {

    private String username;

    public String getUsername() {
        return username;
    }
}
