package chart;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A view step run after a delay or at the end of an animation, chosen by constructor: kind 0
 * takes a faded-out view out of the layout, kind 1 shows a speed-dial button.
 */
public final class ChartInitRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ChartInitRunnable(View view) {
        this.kind = 0;
        this.target = view;
    }

    public ChartInitRunnable(FloatingActionButton fab) {
        this.kind = 1;
        this.target = fab;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((FloatingActionButton) target).show();
                return;
            default:
                ((View) target).setVisibility(View.GONE);
        }
    }
}
