/*
 * Draws an expanding red circle over this layout's children at the pointer position shared through
 * NavigatorConfig. Positions are in thousandths of a source frame that is scaled to fit inside the
 * view and centred, leaving bars on one axis. correction() and getCorrectedPointer() store the
 * fitted frame size and the bar offsets that dispatchDraw then uses. getCorrectedPointer() also
 * converts a view coordinate back to thousandths. Each new pointer grows the circle for 500 ms,
 * then clears the shared pointer, which stops the redraw loop.
 */
package org.linphone.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.config.PointerData;

public class DrawableLinearLayout extends LinearLayout {
    private static String TAG = DrawableLinearLayout.class.getSimpleName();
    private long startTime;
    private long radius;
    private int framesPerSecond;
    private long animationDuration;
    private PointerData pointerData;
    /**
     * Pixel size of the fitted source frame, and below it the offsets of its top-left corner
     * inside the view; these are written by correction() and getCorrectedPointer() and read by
     * dispatchDraw.
     */
    private int width = 0;
    private int height = 0;
    private int corrWidth = 0;
    private int corrHeight = 0;
    public DrawableLinearLayout(Context context) {
        super(context);
        init();
    }

    public DrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PointerData getCorrectedPointer( int width, int height, float  x, float y){
        // The scale from the source frame to this view; the smaller one fits the frame.
        float xmod = (float)getWidth() / width;

        float ymod = (float)getHeight() / height;

        // Example: a 1080x1920 view and a 640x480 frame give xmod 1.6875 and ymod 4.0, so the
        // frame becomes 1080x810 with corrHeight (1920-810)/2 = 555.
        if (xmod < ymod) {
            this.width = getWidth();
            this.height = (int) (height * ((float) getWidth() / width));
            this.corrHeight = (getHeight() - this.height) / 2;
            this.corrWidth = 0;
        }
        else if (xmod > ymod){
            this.height = getHeight();
            this.width = (int) (width * ((float) getHeight() / height));
            this.corrWidth = (getWidth() - this.width) / 2;
            this.corrHeight = 0;
        }
        else {
            this.height = getHeight();
            this.width = getWidth();
            this.corrHeight = 0;
            this.corrWidth = 0;
        }
        PointerData pointerData = null;
        // Points in the bars outside the fitted frame give null; the frame edges themselves count
        // as inside.
        if (x < corrWidth || x > corrWidth + this.width || y <corrHeight || y > corrHeight + this.height){
            pointerData = null;
        }
        else {
            float relX = x - corrWidth;
            float relY = y - corrHeight;
            // Continuing the example, a touch at (540, 960) gives relX 540 and relY 405, which
            // maps to (500, 500).
            int xpp = (int) (relX / (this.width / 1000.0));
            int ypp = (int) (relY / (this.height / 1000.0));
            pointerData = new PointerData(xpp, ypp);
        }
        return pointerData;
    }

    /**
     * Performs the same fit as getCorrectedPointer() without mapping a point; dispatchDraw
     * positions circles only after one of the two has run with the source frame size, and the
     * return of this allows chaining.
     */
    public DrawableLinearLayout correction( int width, int height){
        float xmod = (float)getWidth() / width;

        float ymod = (float)getHeight() / height;

        if (xmod < ymod) {
            this.width = getWidth();
            this.height = (int) (height * ((float) getWidth() / width));
            this.corrHeight = (getHeight() - this.height) / 2;
            this.corrWidth = 0;
        }
        else if (xmod > ymod){
            this.height = getHeight();
            this.width = (int) (width * ((float) getHeight() / height));
            this.corrWidth = (getWidth() - this.width) / 2;
            this.corrHeight = 0;
        }
        else {
            this.height = getHeight();
            this.width = getWidth();
            this.corrHeight = 0;
            this.corrWidth = 0;
        }
        Log.i(TAG,"Correction with width "+ width + " original width "+getWidth() +" and correction "+corrWidth);
        Log.i(TAG,"Correction with height "+ height + " original height "+getHeight() +" and correction "+corrHeight);
        return this;
    }

    /**
     * Restarts the animation clock and radius, and is also called from dispatchDraw for each new
     * pointer; width and height are read from the view only while they are still zero.
     */
    private void init(){
        startTime =  System.currentTimeMillis();
        radius = 0;
        framesPerSecond = 180;
        animationDuration = 500;
        pointerData = null;
        if (this.width == 0)
            this.width = getWidth();
        if (this.height == 0)
            this.height = getHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        long elapsedTime = System.currentTimeMillis() - startTime;
        // The comparison is by reference, so any new PointerData object restarts the animation,
        // even with the same coordinates.
        if (pointerData != NavigatorConfig.instance().getPointerData()) {
            init();
            elapsedTime = 0;
            pointerData = NavigatorConfig.instance().getPointerData();
        }
         if (pointerData != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.RED);
            // Converts thousandths back to view pixels; with the example, x = 500 gives 0 + 540.
            int xpp = corrWidth + (int) ((this.width / 1000.0) * pointerData.getX());
            int ypp = corrHeight + (int) ((this.height / 1000.0) * pointerData.getY());
            canvas.drawCircle(xpp, ypp, radius, paint);
            // The radius grows by 1 px every 4 ms, to about 125 px at 500 ms, and is set after the
            // circle is drawn, so each frame shows the previous frame's radius.
            if (elapsedTime < animationDuration) {
                radius = elapsedTime/4;
            }else {
                // After the pointer is cleared, the next frame sees the field differs from
                // NavigatorConfig's null, resets it to null, and stops drawing.
                init();
                NavigatorConfig.instance().setPointerData(null);

            }
            // The integer division gives a 5 ms delay; redrawing is scheduled only while a pointer
            // is being shown.
            postInvalidateDelayed(1000 / framesPerSecond);
        }
    }
}
