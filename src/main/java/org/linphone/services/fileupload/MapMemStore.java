/*
 * Holds a capped in-memory list of bitmaps shown through a ViewPager's adapter. The two-argument
 * instance call creates the shared store, and the no-argument one returns null until then. add
 * queues each insert on the call activity's UI thread, where it evicts the oldest entry at the
 * cap, refreshes the adapter and maximizes the fragment.
 */
package org.linphone.services.fileupload;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.linphone.CallActivity;
import org.linphone.R;

public class MapMemStore {

	private static MapMemStore _instance = null;
	private static boolean firstInstance = true;
    private final int maxPhotos;

    private ViewPager mViewPager = null;
    private ViewGroup mViewGroup = null;
    private List<Bitmap> storage = new ArrayList<Bitmap>();

	/**
	 * Later calls return the existing store and ignore their arguments.
	 */
	public static MapMemStore instance(ViewGroup viewGroup, ViewPager viewPager){
		if (firstInstance || _instance == null) {
			_instance = new MapMemStore(viewGroup, viewPager);
			MapMemStore.firstInstance = false;
		}

		return _instance;
	}

	public static MapMemStore instance(){
		return _instance;
	}

	public MapMemStore(ViewGroup viewGroup, ViewPager viewPager){
        mViewPager = viewPager;
        mViewGroup = viewGroup;
        // The cap comes from an integer resource when a call activity exists, else it is 1.
        if (CallActivity.isInstanciated()) {
            maxPhotos = CallActivity.instance().getResources().getInteger(R.integer.number_of_memory_stored_photos);
        } else {
            maxPhotos = 1;
        }
    }

    public int getCount() {
        // Locks the pager's adapter like add does, so an adapter must be set first or the lock
        // throws.
        synchronized (mViewPager.getAdapter()) {
            return storage.size();
        }
    }

    public MapMemStore add(final Bitmap bitmap) {
        // Without a call activity the bitmap is dropped; otherwise it is stored only after this
        // returns.
        if (CallActivity.isInstanciated()) {
            CallActivity.instance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mViewPager.getAdapter()) {
                        // Drop the oldest image once the limit is reached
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

    // Position 0 is the most recently added image
    public Bitmap getByPosition(int position) {
        Log.i("MapMemStore", "Position " + position + " from " + storage.size());
        // With 3 stored, position 0 reads index 2 and position 3 gives null.
        return (position >= storage.size()) ? null : storage.get(storage.size() - 1 - position);
    }
}
