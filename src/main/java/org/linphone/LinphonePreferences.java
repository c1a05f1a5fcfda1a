package org.linphone;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences. The start hands it its Context.
 */
public class LinphonePreferences {

    private static final String DEFAULT_FLASHLIGHT = "default_flashlight";

    private static LinphonePreferences _instance;

    private Context context;

    public static synchronized LinphonePreferences instance() {
        if (_instance == null) {
            _instance = new LinphonePreferences();
        }
        return _instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * False while the setting has never been set.
     */
    public boolean isDefaultFlashlightEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DEFAULT_FLASHLIGHT, false);
    }
}
