/*
 * Drives CallActivity through Robolectric against the per-test REST server and checks the result
 * on screen and in NavigatorConfig. It covers the settings written at start, the photo and map
 * pagers showing the newest bitmaps first and becoming visible, the rating panel recolouring its
 * icons and sending ratings, and the pointer circle being drawn and then cleared. Small helpers
 * turn views and icons into bitmaps and search their pixels. Every test that builds the activity
 * stores its controller, so the teardown can destroy it and confirm the static instance is gone.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.linphone.services.calls.CallData;
import org.linphone.services.config.CallType;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.config.PointerData;
import org.linphone.services.fileupload.MapMemStore;
import org.linphone.services.fileupload.PhotoMemStore;
import org.linphone.ui.DrawableLinearLayout;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.senab.photoview.PhotoView;

public class CallActivityTest extends AppTestBase {

    /**
     * Null when a test never builds the activity, as in the fitted-frame test; the teardown then
     * skips the lifecycle calls.
     */
    private ActivityController<CallActivity> controller;

    /**
     * setup() runs create, start and resume, and onCreate overwrites the base URL with the
     * resource value. The signIn call afterwards points NavigatorConfig back at this test's
     * server.
     */
    private CallActivity start() {
        controller = Robolectric.buildActivity(CallActivity.class).setup();
        CallActivity activity = controller.get();
        // The settings point at the port the stand-in listens on in production; tests use their own.
        signIn("nav@example.com", "secret");
        return activity;
    }

    @After
    public void destroy() {
        // Destroying runs onDestroy, which unwatches NavigatorConfig and nulls the static
        // instance; the assertion below checks that this happened.
        if (controller != null) controller.pause().stop().destroy();
        assertFalse(CallActivity.isInstanciated());
    }

    /**
     * Each call returns a new 4x4 bitmap, so assertSame can tell pages apart by object identity.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Idles before and after a jump without animation so the pager has laid out its pages. The
     * visible page is the child whose left edge equals the scroll offset: with 480 px pages, page
     * 2 scrolls to 960 and the child at left 960 is returned. Returns null if no child lines up.
     * It assumes each page is a PhotoView holding a BitmapDrawable.
     */
    private static Bitmap shown(ViewPager pager, int page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) {
                return ((BitmapDrawable) ((PhotoView) child).getDrawable()).getBitmap();
            }
        }
        return null;
    }

    /**
     * Compares icons by their centre pixel, so filled and empty stars can be told apart without
     * knowing their drawables.
     */
    private static int centreColor(ImageView icon) {
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void startShowsPagersAndRatingWithSettings() {
        // Built without start(), so the base URL is still the one onCreate read from resources.
        controller = Robolectric.buildActivity(CallActivity.class).setup();
        CallActivity activity = controller.get();
        assertTrue(CallActivity.isInstanciated());
        assertNotNull(activity.findViewById(R.id.photo_view_pager));
        assertNotNull(activity.findViewById(R.id.map_view_pager));
        assertNotNull(activity.findViewById(R.id.rate_ban));
        assertEquals(activity.getString(R.string.base_url), NavigatorConfig.instance().getBaseUrl());
        // The photo container stays hidden until a photo arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.photo_container).getVisibility());
    }

    @Test
    public void photosShowNewestFirstUpToTheLimitAndMaximize() {
        CallActivity activity = start();
        // One more photo than the store keeps is added, so the oldest must drop out. With a limit
        // of 5, six photos go in, the pager has 5 pages, and pages 0 to 4 show photos 5 down to 1.
        int limit = activity.getResources().getInteger(R.integer.number_of_memory_stored_photos);
        Bitmap[] photos = new Bitmap[limit + 1];
        for (int i = 0; i <= limit; i++) {
            photos[i] = solid(Color.rgb(i, 0, 0));
            PhotoMemStore.instance().add(photos[i]);
        }
        // Lets the main-thread work from the adds run, which updates the pager and makes the
        // container visible.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_container).getVisibility());
        assertEquals(limit, pager.getAdapter().getCount());
        assertSame(photos[limit], shown(pager, 0));
        assertSame(photos[1], shown(pager, limit - 1));
    }

    @Test
    public void mapsShowNewestFirstAndMaximize() {
        CallActivity activity = start();
        Bitmap older = solid(Color.BLUE);
        Bitmap newer = solid(Color.GREEN);
        // add returns the store, so calls chain; the bitmap added last must be on page 0.
        MapMemStore.instance().add(older).add(newer);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.map_view_pager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_container).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertSame(newer, shown(pager, 0));
    }

    @Test
    public void starsRedrawAndApplySendsTheClientRating() throws Exception {
        CallActivity activity = start();
        // A client-type call is expected to be rated through the slave endpoint. The apply button
        // stays invisible until a rating is picked.
        CallData call = new CallData("102", CallType.CLIENT);
        NavigatorConfig.instance().setLastCall(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rate_apply).getVisibility());
        // The colour of a star that is not selected, taken before any click.
        int no = centreColor(activity.findViewById(R.id.rate_1_star));

        // Picking two stars must fill stars one and two with the same colour and leave star three
        // unfilled.
        activity.findViewById(R.id.rate_2_stars).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int ok = centreColor(activity.findViewById(R.id.rate_1_star));
        assertTrue(ok != no);
        assertEquals(ok, centreColor(activity.findViewById(R.id.rate_2_stars)));
        assertEquals(no, centreColor(activity.findViewById(R.id.rate_3_stars)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_apply).getVisibility());

        // The call is marked applied at once, before the server answers. The first log line is a
        // 401 because every test starts signed out, so the command logs in and sends again.
        activity.findViewById(R.id.rate_apply).performClick();
        assertTrue(call.isApplied());
        awaitServer("POST /api/rate/slave 200 102 rated 2 by slave nav@example.com");
        assertTrue(server.log().get(0).contains("401"));
    }

    @Test
    public void banAsksFirstAndNoSendsNothing() throws Exception {
        CallActivity activity = start();
        // A navigator-type call goes to the leader endpoint, and a ban counts as 0 stars.
        CallData call = new CallData("102", CallType.NAVIGATOR);
        NavigatorConfig.instance().setLastCall(call);
        int banNo = centreColor(activity.findViewById(R.id.rate_ban));
        activity.findViewById(R.id.rate_ban).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banNo != centreColor(activity.findViewById(R.id.rate_ban)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_apply).getVisibility());

        // The ban first asks for confirmation. The negative button must leave the call unapplied
        // and send nothing, not even a login.
        activity.findViewById(R.id.rate_apply).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.isApplied());
        assertTrue(server.log().isEmpty());

        // The positive button sends the 0-star rating, and the server bans the other party. A
        // single "rated" line proves the declined attempt sent nothing.
        activity.findViewById(R.id.rate_apply).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isApplied());
        awaitServer("/api/rate/leader 200 102 rated 0 by leader", "client@example.com banned");
        assertEquals(1, server.log().stream().filter(line -> line.contains("rated")).count());
    }

    /**
     * Renders the view at its laid-out size, so the view must already have a non-zero width and
     * height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The centre of the red pixels, or null when there are none. */
    private static int[] redCentre(Bitmap bitmap) {
        // Bounding box of the strongly red pixels; maxX stays -1 when there are none. Red pixels
        // spanning x from 280 to 320 give a centre x of 300.
        int minX = Integer.MAX_VALUE, maxX = -1, minY = Integer.MAX_VALUE, maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        return maxX < 0 ? null : new int[] {(minX + maxX) / 2, (minY + maxY) / 2};
    }

    @Test
    public void pointerDrawsAGrowingCircleThenClears() throws Exception {
        CallActivity activity = start();
        DrawableLinearLayout area = activity.findViewById(R.id.call_area);
        // Clearing the flag first means the later check proves that setPointerData caused the
        // redraw through processNavigatorConfig.
        shadowOf(area).clearWasInvalidated();
        NavigatorConfig.instance().setPointerData(new PointerData(600, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(area).wasInvalidated());

        // A one-element array lets the lambda keep the centre it found.
        int[][] centre = new int[1][];
        await(() -> (centre[0] = redCentre(draw(area))) != null);
        // Pointer (600, 400) in per-mille lands at 60% of the width and 40% of the height, within
        // 3 px.
        assertEquals(area.getWidth() * 0.6, centre[0][0], 3);
        assertEquals(area.getHeight() * 0.4, centre[0][1], 3);

        // The circle must vanish, and NavigatorConfig's pointer must return to null without
        // further calls, within await's ten seconds.
        await(() -> redCentre(draw(area)) == null && NavigatorConfig.instance().getPointerData() == null);
    }

    @Test
    public void correctedPointerIsPerMilleOfTheFittedFrame() throws Exception {
        // A bare view outside any activity. Laying it out at 1000x1000 makes view pixels equal to
        // per-mille values.
        DrawableLinearLayout view = new DrawableLinearLayout(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        // 640x480 fits as 1000x750, 125 from the top.
        PointerData centre = view.getCorrectedPointer(640, 480, 500, 500);
        // Trace: y pixel 500 is 375 below the frame's top edge at 125, and 375 of 750 is 500
        // per-mille.
        assertEquals(500, centre.getX());
        assertEquals(500, centre.getY());
        // y 100 falls in the empty band above the frame, which ends at 125, so there is no
        // pointer.
        assertNull(view.getCorrectedPointer(640, 480, 500, 100));
        // 480x640 fits as 750x1000, 125 from the left.
        assertEquals(500, view.getCorrectedPointer(480, 640, 500, 10).getX());
        // x 100 lies left of the frame, which starts at 125.
        assertNull(view.getCorrectedPointer(480, 640, 100, 500));
        // A frame larger than the view is scaled down: 2000x1000 fits as 1000x500, 250 from the top.
        PointerData corner = view.getCorrectedPointer(2000, 1000, 1000, 750);
        // The view's bottom-right corner is also the frame's: y (750 - 250) / 500 gives 1000
        // per-mille.
        assertEquals(1000, corner.getX());
        assertEquals(1000, corner.getY());
        // y 200 is above the frame's top edge at 250.
        assertNull(view.getCorrectedPointer(2000, 1000, 500, 200));
        // correction fits the drawn circle the same way: in 400x400, 800x400 fits as 400x200, 100
        // from the top, so (500, 250) is drawn at (200, 150).
        view.layout(0, 0, 400, 400);
        view.correction(800, 400);
        NavigatorConfig.instance().setPointerData(new PointerData(500, 250));
        int[][] circle = new int[1][];
        // The null check first keeps the centre from the first hit, so the later idling can't
        // overwrite it.
        await(() -> circle[0] != null || (circle[0] = redCentre(draw(view))) != null);
        assertEquals(200, circle[0][0], 3);
        assertEquals(150, circle[0][1], 3);
    }
}
