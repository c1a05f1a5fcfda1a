/*
 * Call roles parsed leniently from text: any string matching no name, including null, yields
 * CLIENT.
 */
package org.linphone.services.config;

public enum CallType {
    CLIENT,
    NAVIGATOR;

    public static CallType fromString(String type) {
        for (CallType value : CallType.values()) {
            if (value.name().equalsIgnoreCase(type)) return value;
        }
        return CLIENT;
    }

}
