/*
 * Packages one float with a target object and, when run, acts on that target in one of two ways,
 * chosen by which constructor built it. An UploadFileTask target has the float passed to its
 * callback as upload progress, if a callback is set. A ControlFragment target has its webcam card
 * resized so that its height equals its width divided by the float, and the card is then redrawn.
 */
package app.tasks;

import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

import task.BaseTask;
import viewholder.WebcamCardBinding;
import app.control.ControlFragment;

public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final float aspectRatio;
    /**
     * Branch selector set only by the constructors: 0 for the upload constructor, 1 for the
     * fragment one; any value other than 0 takes the card branch.
     */
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseTask task = (UploadFileTask) target;
                float progress = this.aspectRatio;
                BaseTask.Callback listener = task.callback;
                if (listener != null) {
                    ((UploadFileTask.UploadListener) listener).onUploadProgress(progress);
                }
                return;
            default:
                ControlFragment fragment = (ControlFragment) target;
                float ratio = this.aspectRatio;
                MaterialCardView card = ((WebcamCardBinding) fragment.views.third).webcamCard;
                if (card != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) card.getLayoutParams();
                    // With width 600 and ratio 2.0 the height becomes 300; any fraction is
                    // truncated by the int cast.
                    lp.height = (int) (((WebcamCardBinding) fragment.views.third).webcamCard.getWidth() / ratio);
                    ((WebcamCardBinding) fragment.views.third).webcamCard.setLayoutParams(lp);
                    ((WebcamCardBinding) fragment.views.third).webcamCard.postInvalidate();
                }
        }
    }

    public CallbackRunnable(UploadFileTask task, float ratio) {
        this.kind = 0;
        this.target = task;
        this.aspectRatio = ratio;
    }

    public CallbackRunnable(ControlFragment fragment, float ratio) {
        this.kind = 1;
        this.target = fragment;
        this.aspectRatio = ratio;
    }
}
