package org.linphone.services.userdtos;

/**
 * A user's data found by cid, in the language it was asked for.
 */
public class UserDataDto {

    private String name;

    private Gender gender;

    private String language;

    public String getName() {
        return name;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }
}
