/*
 * Permission names kept as string constants, one app-specific and one for the platform flashlight.
 */
package org.linphone;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "by.sibel.stuurman.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
