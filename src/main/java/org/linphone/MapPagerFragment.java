/*
 * Shows bitmaps held by MapMemStore as zoomable pages in a pager. onCreateView inflates the
 * layout, attaches the adapter and passes the container and pager to MapMemStore. The adapter asks
 * the store again on every call: the page count comes from its count, and each page is a PhotoView
 * of the bitmap at that position, or the wallpaper drawable when no store instance exists.
 */
package org.linphone;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.linphone.services.fileupload.MapMemStore;

import uk.co.senab.photoview.PhotoView;

public class MapPagerFragment extends Fragment
{
	static class SamplePagerAdapter extends PagerAdapter
	{
		private static final int sDrawable = R.drawable.wallpaper;

		public SamplePagerAdapter() {}

		/**
		 * Gives zero pages while MapMemStore.instance() returns null.
		 */
		public int getCount() {
			MapMemStore instance = MapMemStore.instance();
			int count = 0;

			if (instance != null) {
				count = instance.getCount();
			}

			return count;
		}

		public View instantiateItem(ViewGroup viewGroup, int position)
		{
			Log.i("ViewPager", "Get position : " + position);
			PhotoView photoView = new PhotoView(viewGroup.getContext());
			// Lets a page be zoomed up to ten times its base scale.
			photoView.setMaximumScale(10.0F);
			MapMemStore instance = MapMemStore.instance();

			if (instance != null) {
				photoView.setImageDrawable(new BitmapDrawable(instance.getByPosition(position)));
			}
			else {
				photoView.setImageResource(R.drawable.wallpaper);
			}

			// The view serves as its own page key, so isViewFromObject compares by identity and
			// destroyItem casts the key back to remove the view.
			viewGroup.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewGroup.refreshDrawableState();
			return photoView;
		}

		public boolean isViewFromObject(View view, Object obj)
		{
			return view == obj;
		}

		public void destroyItem(ViewGroup viewGroup, int position, Object obj) { viewGroup.removeView((View)obj); }

		// A new image moves every other one a page on, so each page is made again on a change.
		public int getItemPosition(Object obj) { return POSITION_NONE; }
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.map_view_pager, container, false);
		// Lets the container's drawable state follow that of its children.
		container.setAddStatesFromChildren(true);
		ViewPager viewPager = view.findViewById(R.id.map_view_pager);

		viewPager.setAdapter(new SamplePagerAdapter());
		MapMemStore.instance(container, viewPager);

		return view;
	}
}
