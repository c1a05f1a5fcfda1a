package org.linphone.services.auth;

/**
 * The signed-in user's SIP account credentials.
 */
public class SipAuth {

    private String username;

    private String password;

    public String getUsername() {
        return username;
    }
}
