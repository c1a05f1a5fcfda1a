/*
 * Gson fills these fields by their serialized names. Because the class has a no-argument
 * constructor, keys missing from the JSON keep their initial values, so an empty object reads as
 * an existing, unbanned, unlocked user with zero violations.
 */
package org.linphone.services.auth;

import com.google.gson.annotations.SerializedName;

public class UserStatus {
    @SerializedName("exists")
    private boolean exists = true;
    @SerializedName("banned")
    private boolean banned = false;
    @SerializedName("violationCount")
    private int violationCount = 0;
    /**
     * Has no setter; only deserialization or the initializer sets it.
     */
    @SerializedName("versionLocked")
    private boolean versionLocked = false;


    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public int getViolationCount() {
        return violationCount;
    }

    public void setViolationCount(int violationCount) {
        this.violationCount = violationCount;
    }

    public boolean isVersionLocked() {
        return versionLocked;
    }
}
