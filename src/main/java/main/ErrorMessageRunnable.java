package main;

import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.view.activity.MainActivity;

/**
 * Shows an error message on the main screen once the view it was posted to runs it.
 */
public final class ErrorMessageRunnable implements Runnable {
    public final MainActivity activity;
    public final int messageResId;

    public ErrorMessageRunnable(MainActivity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        activity.showSnackbar(messageResId, Snackbar.LENGTH_LONG);
    }
}
