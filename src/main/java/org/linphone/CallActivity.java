package org.linphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.config.NavigatorConfigObserver;
import org.linphone.ui.DrawableLinearLayout;

/**
 * The start: the call screen. Its call area draws NavigatorConfig's pointer over the photo and map
 * pagers, and the rating panel rates the last call.
 */
public class CallActivity extends Activity implements NavigatorConfigObserver {

    private static CallActivity instance;

    private DrawableLinearLayout callArea;

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static CallActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the photo and map stores read it when the pager fragments make them.
        instance = this;
        super.onCreate(savedInstanceState);

        NavigatorConfig.instance().setBaseUrl(getString(R.string.base_url));
        NavigatorConfig.instance().setFailedLoginLimit(getResources().getInteger(R.integer.failed_login_limit));
        LinphonePreferences.instance().setContext(getApplicationContext());

        setContentView(R.layout.call);
        callArea = findViewById(R.id.call_area);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.photo_container, new PhotoPagerFragment())
                    .add(R.id.map_container, new MapPagerFragment())
                    .add(R.id.rating_container, new RatingFragment())
                    .commit();
        }
        NavigatorConfig.instance().watch(this);
    }

    /**
     * Shows the photo and map pagers, which then fill the call area.
     */
    public void maximizeFragment() {
        findViewById(R.id.photo_container).setVisibility(View.VISIBLE);
        findViewById(R.id.map_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void processNavigatorConfig() {
        // Notifications come on the setter's thread; postInvalidate redraws on the UI thread, so
        // a new pointer shows.
        callArea.postInvalidate();
    }

    @Override
    protected void onDestroy() {
        NavigatorConfig.instance().unwatch(this);
        instance = null;
        super.onDestroy();
    }
}
