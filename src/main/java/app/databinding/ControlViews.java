/*
 * Plain holder of the webcam player's inflated views: the constructor stores each reference as
 * given, with no lookup, null check or listener setup.
 */
package app.databinding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The webcam player (webcam_view) that WebcamViewHolder binds: the stream surface, the loading
 * wheel and the controls over them.
 */
public final class ControlViews {
    public final FrameLayout rootView;
    public final FrameLayout controlsLayout;
    public final ImageView fullscreenButton;
    /**
     * A ProgressWheel rather than a platform ProgressBar.
     */
    public final ProgressWheel loadingView;
    public final ImageView overflowButton;
    public final ImageView playButton;
    /**
     * A SurfaceView, so stream frames are drawn onto its surface, while the buttons are
     * ImageViews.
     */
    public final SurfaceView webcamView;

    public ControlViews(FrameLayout rootView, FrameLayout controlsLayout, ImageView fullscreenButton,
            ProgressWheel loadingView, ImageView overflowButton, ImageView playButton, SurfaceView webcamView) {
        this.rootView = rootView;
        this.controlsLayout = controlsLayout;
        this.fullscreenButton = fullscreenButton;
        this.loadingView = loadingView;
        this.overflowButton = overflowButton;
        this.playButton = playButton;
        this.webcamView = webcamView;
    }
}
