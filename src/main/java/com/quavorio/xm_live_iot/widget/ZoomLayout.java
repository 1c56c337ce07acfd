/*
 * A FrameLayout that pinch-zooms and drags its first child by setting that child's scale and
 * translation, and reports taps and one-finger swipes to a ZoomListener. The touch listener tracks
 * a mode (NONE, DRAG, ZOOM) and passes every event to a ScaleGestureDetector, whose onScale
 * changes scale and offsets. The listener then clamps the offsets so the scaled child still covers
 * the view, and applies them. Dragging starts only when the child is already zoomed in. In NONE
 * mode, moves are reported by which third of the width the finger went down in.
 */
package com.quavorio.xm_live_iot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvivia.linaction.utils.AppLog;

public class ZoomLayout
        extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The third of the view width that the gesture's first finger landed in.
     */
    public enum SideEdgeType {LEFT, CENTRE, RIGHT}

    /**
     * Returns the superclass decision unchanged and only logs it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = super.onInterceptTouchEvent(ev);
        AppLog.log("onInterceptTouchEvent:" + this.hashCode() + "  " + b);
        return b;
    }

    private static final String TAG = "ZoomLayout";
    /**
     * When false, onTouch returns false at once: no zoom, no drag and no listener calls.
     */
    private boolean isUseTouchEvent = true;

    public void setUseTouchEvent(boolean useTouchEvent) {
        isUseTouchEvent = useTouchEvent;
    }

    private enum Mode {NONE, DRAG, ZOOM}

    private Mode mode = Mode.NONE;
    private float scale = 1.0f;
    /**
     * Zero means there is no previous factor to compare with.
     */
    private float lastScaleFactor = 0f;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the canvas
    private float dx = 0f;
    private float dy = 0f;
    /**
     * The offset at the end of the last gesture, so the next drag continues from where the child
     * was left.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;
    /**
     * Where the gesture began; downX alone decides the side-edge third.
     */
    private float downX;
    private float downY;
    /**
     * Read again on every down, so the thirds follow the current width.
     */
    private int view_width;

    /**
     * Scale is clamped to the range 1 to 4.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(new OnTouchListener() {
            SideEdgeType lastType;

            // Touch phase passed to onSideEdge: 1 = down, 2 = move, 3 = up or cancel
            int touchType = 0;

            /**
             * The up phase 3, sent at the end of a gesture only if a side-edge move was reported
             * during it.
             */
            private void endSideEdge(MotionEvent event) {
                if (zoomListener != null && mode == Mode.NONE && lastType != null) {
                    try {
                        touchType = 3;
                        zoomListener.onSideEdge(lastType, event.getY(), touchType);
                        touchType = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!isUseTouchEvent) return false;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        AppLog.log(TAG, "DOWN");
                        time = System.currentTimeMillis();
                        touchType = 1;
                        lastType = null;
                        view_width = ZoomLayout.this.getWidth();
                        // startX is the finger position minus the old offset, so dx becomes the
                        // old offset plus the finger's travel; with prevDx -50 and a down at 200,
                        // startX is 250, and a move to 180 gives dx -70.
                        if (scale > MIN_ZOOM) {
                            mode = Mode.DRAG;
                            startX = event.getX() - prevDx;
                            startY = event.getY() - prevDy;
                        }
                        downX = event.getX();
                        downY = event.getY();
                        if (zoomListener != null) {
                            zoomListener.onTouch(event);
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (mode == Mode.DRAG) {
                            dx = event.getX() - startX;
                            dy = event.getY() - startY;
                        } else {
                            if (zoomListener != null) {
                                zoomListener.onTouch(event);
                            }
                        }
                        if (zoomListener != null && view_width > 0) {
                            if (mode == Mode.NONE) {
                                SideEdgeType type = SideEdgeType.CENTRE;
                                // Integer division splits the width: with 900 pixels, downX 250 is
                                // LEFT, 700 is RIGHT and 450 is CENTRE.
                                if (downX < view_width / 3) {

                                    type = SideEdgeType.LEFT;
                                } else if (downX > view_width / 3 * 2) {

                                    type = SideEdgeType.RIGHT;
                                }

                                try {
                                    lastType = type;
                                    // The first move carries touchType 1 and later moves carry 2,
                                    // so phase 1 is delivered on the first move, not on the down.
                                    zoomListener.onSideEdge(type, event.getY(), touchType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                touchType = 2;
                                AppLog.log("mode:" + mode + " view_width:" + view_width +
                                        " type:" + type + " getY:" + event.getY());
                            }
                        }
                    }

                    break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger switches to zoom, which stops both the drag and the
                        // side-edge reports.
                        mode = Mode.ZOOM;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers returns to NONE, so the remaining finger's
                        // moves are reported as side-edge moves, not as a drag.
                        mode = Mode.NONE;
                        break;

                    case MotionEvent.ACTION_UP: {
                        Log.i(TAG, "UP");
                        endSideEdge(event);
                        mode = Mode.NONE;
                        // Keeps the clamped offsets for the next drag's starting point.
                        prevDx = dx;
                        prevDy = dy;
                        // A tap is a touch under 150 ms with fewer than 6 applied transform
                        // frames; when not zoomed, motion stays 0, so only the time decides.
                        if (System.currentTimeMillis() - time < 150L && motion < 6) {
                            if (zoomListener != null) {
                                zoomListener.onDown();
                            }
                        }
                        motion = 0;
                        if (zoomListener != null) {
                            zoomListener.onTouch(event);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        endSideEdge(event);
                        mode = Mode.NONE;
                        prevDx = dx;
                        prevDy = dy;
                        motion = 0;
                        break;
                    }
                }
                // Runs after the switch, so this event's mode change is already in place when
                // onScale updates scale and offsets.
                scaleDetector.onTouchEvent(event);

                if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
                    // Stops parent views from taking over the gesture while the child is being
                    // moved or zoomed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // With the pivot at the top-left, the child grows right and down, so offsets
                    // between -size*(scale-1) and 0 keep it covering the view; width 1000 at scale
                    // 2 allows dx from -1000 to 0.
                    float maxDx = child().getWidth() * (scale - 1.0f);
                    float maxDy = child().getHeight() * (scale - 1.0f);
                    dx = Math.min(Math.max(dx, -maxDx), 0);
                    dy = Math.min(Math.max(dy, -maxDy), 0);
                    motion += 1;
                    applyScaleAndTranslation();

                }


                return true;
            }
        });
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // Don’t let the object get too small or too large.
        if (lastScaleFactor == 0f || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            float prevScale = scale;
            scale *= scaleFactor;
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;

            // Zoom focus is where the fingers are centered
            float centerX = detector.getFocusX();
            float centerY = detector.getFocusY();
            // Keeps the focus point fixed on screen: going from scale 1 to 1.5 with dx 0 and focus
            // 400 gives deltaScale 0.5 and dx -200, and child x 400 maps to 400*1.5-200 = 400.
            float deltaScale = (scale / prevScale) - 1;
            dx += (dx - centerX) * deltaScale;
            dy += (dy - centerY) * deltaScale;
        } else {
            lastScaleFactor = 0;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        // Returning true makes the detector go on with the scale gesture.
        return true; // Process further events
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.i(TAG, "onScaleEnd");
    }

    private void applyScaleAndTranslation() {
        child().setScaleX(scale);
        child().setScaleY(scale);
        // A top-left pivot makes the translation the position of the child's top-left corner,
        // which the clamping in onTouch relies on.
        child().setPivotX(0);
        child().setPivotY(0);
        child().setTranslationX(dx);
        child().setTranslationY(dy);

    }

    /**
     * We assume the FrameLayout will contain only one child
     */
    private View child() {
        return getChildAt(0);
    }


    /**
     * 重置到原始状态
     */
    public void rest() {
        // Sets scale and offsets back and applies them at once.
        dx = 0f;
        dy = 0f;
        scale = 1.0f;
        applyScaleAndTranslation();
    }

    public void setZoomListener(ZoomListener zoomListener) {
        // Replaces the default listener below.
        this.zoomListener = zoomListener;
    }

    /**
     * Down time and the count of applied transform frames, both used by the tap test on up.
     */
    private long time = 0L;
    private int motion = 0;
    /**
     * The default listener ignores taps and touches, and only records the y of phase-1 side-edge
     * reports.
     */
    ZoomListener zoomListener = new ZoomListener() {
        private float firstY;

        @Override
        public void onDown() {

        }

        @Override
        public void onTouch(MotionEvent event) {

        }

        @Override
        public void onSideEdge(SideEdgeType type, float y, int touchType) {
            AppLog.log("----- onSideEdge:" + touchType);
            if (touchType == 1) {
                firstY = y;
            }
        }
    };


    /**
     * onDown gets quick taps, onTouch gets down, up and non-drag move events, and onSideEdge gets
     * the third, the y and the phase.
     */
    public interface ZoomListener {

        void onDown();

        void onTouch(MotionEvent event);

        void onSideEdge(SideEdgeType type, float y, int touchType);
    }

}
