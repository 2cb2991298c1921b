/*
 * Dispatches taps on the webcam controls by the action number fixed at construction. Action 0
 * toggles playback and 1 opens the overflow menu. Action 2, the stream surface, shows or hides the
 * controls and reports the tap. Any other value stops the streamer and reports onResumed.
 */
package app.ui;

import android.view.View;

import java.util.Date;

import presenter.WebcamPresenter;

public final class WebcamControlClickListener implements View.OnClickListener {
    public final int action;
    public final WebcamViewHolder webcam;

    public WebcamControlClickListener(WebcamViewHolder webcam, int unitPosition) {
        this.action = unitPosition;
        this.webcam = webcam;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                webcam.togglePlay();
                break;
            case 1:
                webcam.overflowMenu.show();
                break;
            case 2: {
                WebcamPresenter model = webcam.model;
                // Tapping the stream toggles the controls only while it is playing and loaded
                if (model.streamRequested && !model.restarting) {
                    // Records the tap time in milliseconds since the epoch.
                    model.startTime = new Date().getTime();
                    model.enabled = !model.enabled;
                    model.view.setControlsVisible(model.enabled);
                    if (model.enabled) {
                        // Controls that were just shown are scheduled to hide again after 2500 ms
                        // on the presenter's current view.
                        model.view.hideControlsDelayed(2500);
                    }
                }
                webcam.listener.onPlayToggled();
                break;
            }
            default:
                // Reached for action 3, which attach gives the fullscreen button.
                webcam.model.streamer.running = false;
                if (webcam.listener != null) {
                    webcam.listener.onResumed();
                    break;
                }
                break;
        }
    }
}
