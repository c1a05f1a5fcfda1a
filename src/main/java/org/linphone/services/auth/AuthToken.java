package org.linphone.services.auth;

/**
 * The session token that login answers in its X-Auth-Token header.
 */
public class AuthToken {

    private final String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
