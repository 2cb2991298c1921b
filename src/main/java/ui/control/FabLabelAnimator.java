/*
 * A Runnable that shows or hides a floating button label, so the change can be posted to run
 * later.
 */
package ui.control;

import android.view.View;
import android.widget.TextView;

import com.dorberix.octoremote.view.component.FABLabel;

public final class FabLabelAnimator implements Runnable {
    public final FABLabel label;
    public final int action;

    public FabLabelAnimator(com.dorberix.octoremote.view.component.FABLabel label, int action) {
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                // Showing is skipped when the label is already visible, so repeated posts don't
                // restart the 100 ms pop-in from zero scale and alpha.
                if (this.label.getVisibility() != View.VISIBLE) {
                    this.label.setScaleX(0.0f);
                    this.label.setScaleY(0.0f);
                    this.label.setAlpha(0.0f);
                    this.label.setVisibility(View.VISIBLE);
                    this.label.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100);
                    return;
                }
                return;
            default:
                // Any action other than 0 hides the label at once, without animation.
                this.label.setVisibility(View.GONE);
        }
    }
}
