package app.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorberix.octoremote.R;

import app.ui.WebcamViewHolder;

/**
 * The webcam in full screen. Its own player plays the same stream as the page's webcam card: it
 * takes the stream over while it is shown, and the card takes it back when the dialog closes (the
 * player's full screen button again, or Back).
 */
public class WebcamDialogFragment extends DialogFragment implements WebcamViewHolder.WebcamListener {
    public WebcamDialogListener listener;
    public WebcamViewHolder webcam;

    public WebcamDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webcam = new WebcamViewHolder(listener.getWebcam().model);
        // In full screen, pausing the dialog leaves the stream running for the card.
        webcam.fullscreen = true;
        webcam.attach(root, this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        webcam.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webcam.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The card draws the stream again, unless the whole screen is going away.
        if (listener != null && getActivity() != null && !getActivity().isFinishing()) {
            listener.getWebcam().onResume();
        }
    }

    /**
     * The full screen button of the dialog's player leaves full screen.
     */
    @Override
    public void onResumed() {
        dismiss();
    }

    @Override
    public void onShown() {
        listener.getWebcam().listener.onShown();
    }

    @Override
    public void onPlayToggled() {
    }

    @Override
    public void onAction(int event, Object... source) {
        listener.getWebcam().listener.onAction(event, source);
    }

    /**
     * The page that opens the dialog: it owns the webcam card whose stream the dialog shows.
     */
    public interface WebcamDialogListener {
        WebcamViewHolder getWebcam();
    }
}
