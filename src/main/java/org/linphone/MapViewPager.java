package org.linphone;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of map_view_pager, which MapPagerFragment fills with MapMemStore's maps.
 */
public class MapViewPager extends ViewPager {

    public MapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
