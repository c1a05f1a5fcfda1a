/*
 * Keeps a capped in-memory list of photo bitmaps backing a ViewPager's adapter, with the same flow
 * as the map store. The two-argument instance call creates the shared store, and add posts each
 * insert to the call activity's UI thread, dropping the oldest at the cap, notifying the adapter
 * and maximizing the fragment.
 */
package org.linphone.services.fileupload;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.linphone.CallActivity;
import org.linphone.R;

public class PhotoMemStore {

	private static PhotoMemStore _instance = null;
	private static boolean firstInstance = true;
    private final int maxPhotos;

    private ViewPager mViewPager = null;
    private ViewGroup mViewGroup = null;
    private List<Bitmap> storage = new ArrayList<Bitmap>();

	public static PhotoMemStore instance(ViewGroup viewGroup, ViewPager viewPager){
		// Only the first call or a missing instance builds a store; arguments of later calls are
		// ignored.
		if (firstInstance || _instance == null) {
			_instance = new PhotoMemStore(viewGroup, viewPager);
			PhotoMemStore.firstInstance = false;
		}

		return _instance;
	}

	public static PhotoMemStore instance(){
		return _instance;
	}

	public PhotoMemStore(ViewGroup viewGroup, ViewPager viewPager){
        mViewPager = viewPager;
        mViewGroup = viewGroup;
        // Without a call activity at construction the cap falls back to 1.
        if (CallActivity.isInstanciated()) {
            maxPhotos = CallActivity.instance().getResources().getInteger(R.integer.number_of_memory_stored_photos);
        } else {
            maxPhotos = 1;
        }
    }

    public int getCount() {
        // Shares the adapter lock with add, so a pager without an adapter makes this throw.
        synchronized (mViewPager.getAdapter()) {
            return storage.size();
        }
    }

    public PhotoMemStore add(final Bitmap bitmap) {
        // Nothing is stored when no call activity exists.
        if (CallActivity.isInstanciated()) {
            CallActivity.instance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mViewPager.getAdapter()) {
                        // Drop the oldest photo once the limit is reached
                        if (storage.size() == maxPhotos) {
                            storage.remove(0);
                        }

                        storage.add(bitmap);
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                    CallActivity.instance().maximizeFragment();
                }
            });
        }
        return this;
    }

    // Position 0 is the most recently added photo
    public Bitmap getByPosition(int position) {
        // Example: with 2 stored, position 1 reads index 0, the oldest.
        return (position >= storage.size()) ? null : storage.get(storage.size() - 1 - position);
    }
}
