package org.linphone.services.auth;

/**
 * The login body: the user's name and password, sent as JSON.
 */
public class UserPass {

    private String username;

    private String password;

    public UserPass(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
