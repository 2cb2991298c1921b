/*
 * Drives one webcam panel on top of a WebcamPresenter that holds the play state (streamRequested,
 * restarting, streamer.running). attach inflates the layout, binds its six child views and wires
 * the play, overflow, surface and fullscreen taps, so it must run before any method that reads
 * binding. onResume points the presenter's streamer at this panel's surface and makes this holder
 * model.view. onPause stops the stream unless fullscreen is set. togglePlay and the button and
 * loading calls act on model.view, which need not be this holder.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.dorberix.octoremote.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.databinding.ControlViews;
import app.menu.OverflowMenuListener;
import mjpeg.DrawMjpegStream;
import app.ui.activity.MainActivityTask;
import androidx.viewbinding.ViewBindings;
import presenter.WebcamPresenter;

public class WebcamViewHolder {
    /**
     * Holds the stream and play state; onResume sets model.view to this holder.
     */
    public final WebcamPresenter model;
    public WebcamListener listener;
    public PopupMenu overflowMenu;
    public ControlViews binding;
    /**
     * When true, onPause leaves the stream running and streamRequested set.
     */
    public boolean fullscreen;

    public WebcamViewHolder(WebcamPresenter model) {
        this.model = model;
    }

    /**
     * Posts a MainActivityTask, built with this holder and time, onto the surface view to run
     * after time milliseconds; nothing is posted if the surface view is missing.
     */
    public void hideControlsDelayed(final int time) {
        if (binding.webcamView != null) {
            binding.webcamView.postDelayed(new MainActivityTask(this, time), time);
        }
    }

    public void attach(ViewGroup container, WebcamListener listener) {
        Context context = container.getContext();
        // Inflated without attaching and then added explicitly, so the view is already in
        // container even if a lookup below fails.
        View view = LayoutInflater.from(context).inflate(R.layout.webcam_view, container, false);
        container.addView(view);

        // Look up every required child view; the first missing one is reported below
        int missingId = R.id.controls_layout;
        // missingId is set to each ID just before its lookup, so the exception below names the
        // first view not found.
        FrameLayout controlsLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.controls_layout);
        if (controlsLayout != null) {
            missingId = R.id.fullscreen_button;
            ImageView fullscreenButton = (ImageView) ViewBindings.findChildViewById(view, R.id.fullscreen_button);
            if (fullscreenButton != null) {
                missingId = R.id.loading_view;
                ProgressWheel loadingView = (ProgressWheel) ViewBindings.findChildViewById(view, R.id.loading_view);
                if (loadingView != null) {
                    missingId = R.id.overflow_button;
                    ImageView overflowButton = (ImageView) ViewBindings.findChildViewById(view, R.id.overflow_button);
                    if (overflowButton != null) {
                        missingId = R.id.play_button;
                        ImageView playButton = (ImageView) ViewBindings.findChildViewById(view, R.id.play_button);
                        if (playButton != null) {
                            missingId = R.id.webcam_view;
                            SurfaceView webcamView = (SurfaceView) ViewBindings.findChildViewById(view, R.id.webcam_view);
                            if (webcamView != null) {
                                binding = new ControlViews((FrameLayout) view, controlsLayout, fullscreenButton,
                                        loadingView, overflowButton, playButton, webcamView);

                                this.listener = listener;

                                // The menu is anchored to binding.overflowButton, so binding must
                                // be built first; it opens aligned to the anchor's end edge.
                                overflowMenu = new PopupMenu(context, binding.overflowButton, Gravity.END);
                                overflowMenu.getMenuInflater().inflate(R.menu.popup_menu_webcam_overflow, overflowMenu.getMenu());
                                overflowMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));

                                binding.playButton.setOnClickListener(new WebcamControlClickListener(this, 0));
                                binding.overflowButton.setOnClickListener(new WebcamControlClickListener(this, 1));

                                // Action 2 makes a tap on the video toggle the controls, and
                                // action 3 on fullscreen falls to the click listener's default
                                // branch.
                                binding.webcamView.setOnClickListener(new WebcamControlClickListener(this, 2));
                                binding.fullscreenButton.setOnClickListener(new WebcamControlClickListener(this, 3));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void notifyListener(int event, Object... source) {
        // Events are dropped when no listener is attached.
        if (listener != null) listener.onAction(event, source);
    }

    public void onPause() {
        // The play button is reset first, so it shows play even when the stream keeps running for
        // fullscreen.
        resetPlayButton();
        Log.d("WebcamPresenter", "onPause, fullscreen " + fullscreen);
        if (!fullscreen) {
            model.streamer.running = false;
            model.streamRequested = false;
        }
        // startTime is cleared whatever the fullscreen flag, and the controls are shown on the
        // presenter's current view, which may be another holder.
        model.startTime = 0L;
        WebcamViewHolder viewHolder = model.view;
        if (viewHolder != null) {
            viewHolder.setControlsVisible(true);
        }
    }

    public void onResume() {
        DrawMjpegStream streamer = model.streamer;
        SurfaceView webcamView = binding.webcamView;
        // Let the stream draw onto this holder's surface
        if (webcamView != null) {
            // The surface holder and size are written together under the streamer's lock; width
            // and height are 0 if the surface has not been laid out yet.
            synchronized (streamer) {
                streamer.holder = webcamView.getHolder();
                streamer.holder.addCallback(streamer);
                streamer.viewWidth = webcamView.getWidth();
                streamer.viewHeight = webcamView.getHeight();
            }
        }
        // If a stream was already wanted, the previous view's play button is reset before this
        // holder takes over, and the stream is then restarted onto the new surface.
        if (model.streamRequested) {
            model.view.resetPlayButton();
            model.view = this;
            model.streamStarter.execute(model.startCallback, null);
        }
        // Set again unconditionally, so this holder becomes current even when no stream was
        // requested.
        model.view = this;
        binding.playButton.setImageResource(R.drawable.ic_pause_play);
        model.syncMenu();
    }

    public void togglePlay() {
        Log.d("WebcamPresenter", "Play clicked");
        // Animates model.view's button, which must already be set, as onResume does. Example: from
        // stopped, streamRequested and restarting both become true, the loading wheel shows and
        // streamStarter runs; a second tap sets both false, hides the wheel and stops the
        // streamer.
        model.streamRequested = !model.streamRequested;
        model.view.animatePlayButton(model.streamRequested);
        model.restarting = model.streamRequested;
        model.view.setLoadingVisible(model.restarting);
        if (model.streamRequested) {
            model.streamStarter.execute(model.startCallback, null);
        } else {
            model.streamer.running = false;
        }
    }

    /**
     * Starts the stream unless it is already playing or being opened.
     */
    public void normalizePlay() {
        if (!model.streamRequested) {
            togglePlay();
        }
    }

    public void animatePlayButton(boolean play) {
        if (binding.playButton == null) {
            Log.e("WebcamViewHolder", "Tried to animate a null play button view");
            return;
        }
        // When play is true the play-to-pause animation runs; the drawable is then cast to
        // Animatable, so both resources must be animated drawables.
        int animationResId = play ? R.drawable.ic_play_pause_animation : R.drawable.ic_pause_play_animation;
        binding.playButton.setImageResource(animationResId);
        ((Animatable) binding.playButton.getDrawable()).start();
    }

    public void setLoadingVisible(boolean show) {
        if (binding.loadingView != null) {
            binding.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    public void setControlsVisible(boolean show) {
        if (binding.controlsLayout == null) {
            Log.e("WebcamViewHolder", "Could not set the controls visibility. View might not exist?");
            return;
        }
        binding.controlsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void resetPlayButton() {
        // Guards on the surface view, then runs the pause-to-play animation, so the button ends
        // showing play.
        if (binding.webcamView == null) return;
        animatePlayButton(false);
    }

    /**
     * onResumed is also reported for the fullscreen tap, and onAction receives the events passed
     * to notifyListener.
     */
    public interface WebcamListener {
        void onShown();

        void onPlayToggled();

        void onResumed();

        void onAction(int event, Object... source);
    }
}
