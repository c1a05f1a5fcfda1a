package org.linphone.services;

/**
 * The caller record that RegistrationService finds by SIP id.
 */
public class UserAuth {

    private Integer id;

    private String email;

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
