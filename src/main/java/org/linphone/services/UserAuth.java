package org.linphone.services;

/**
 * The caller record that RegistrationService finds by SIP id.
 */
public class UserAuth {

    private String email;

    public String getEmail() {
        return email;
    }
}
