package a9;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.component.GCodeView;

import app.control.GCodeFragment;

/**
 * Gestures on the G-code view: one finger moves the drawing, two fingers pinch to zoom it around
 * their centre (the recenter button fits it to the model again). While a finger is down the pager
 * and the page's scroll view are locked, so the gesture stays on the view.
 */
public class GCodeTouchListener implements View.OnTouchListener {
    public final GCodeView view;
    public final MainActivity activity;
    public final GCodeFragment fragment;
    public final ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;

    public GCodeTouchListener(GCodeView view, MainActivity activity, GCodeFragment fragment) {
        this.view = view;
        this.activity = activity;
        this.fragment = fragment;
        this.scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(1.0f / detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.lockPager();
                fragment.binding.scrollView.locked = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    move(event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view goes on moving from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.unlockPager();
                fragment.binding.scrollView.locked = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Moves the drawing by the given pixels; screen Y grows downward, world Y upward.
     */
    public final void move(float dx, float dy) {
        float unitsX = dx / view.getWidth() * (view.maxX - view.minX);
        float unitsY = dy / view.getHeight() * (view.maxY - view.minY);
        view.minX -= unitsX;
        view.maxX -= unitsX;
        view.minY += unitsY;
        view.maxY += unitsY;
        view.redraw();
    }

    /**
     * Scales the shown range by factor around the pixel (focusX, focusY), which stays in place.
     */
    public final void zoom(float factor, float focusX, float focusY) {
        float x = view.minX + focusX / view.getWidth() * (view.maxX - view.minX);
        float y = view.maxY - focusY / view.getHeight() * (view.maxY - view.minY);
        view.minX = x + (view.minX - x) * factor;
        view.maxX = x + (view.maxX - x) * factor;
        view.minY = y + (view.minY - y) * factor;
        view.maxY = y + (view.maxY - y) * factor;
        view.updateStrokeWidths();
        view.redraw();
    }
}
