package org.linphone.services.userdtos;

/**
 * The signed-in user as the server knows them, with their SIP status.
 */
public class UserClientDto {

    private String email;

    private String sipStatus;

    public String getEmail() {
        return email;
    }

    public String getSipStatus() {
        return sipStatus;
    }
}
