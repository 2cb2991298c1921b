package app.control;

import android.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * A fragment that provides a helper for showing a snackbar.
 */
public class SnackbarFragment extends Fragment {

    /**
     * Presents a snackbar with a formatted string resource.
     *
     * @param messageId the ID of the string resource, formatted if necessary
     * @param duration  the duration to show the snackbar for
     */
    public void showSnackbar(int messageId, int duration, Object... args) {
        // Without an activity there is nowhere to attach the bar, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        // Every message goes through String.format even when no arguments are given, so a literal
        // percent sign in the resource must be written as %%.
        String s = String.format(getActivity().getString(messageId), args);
        Snackbar bar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                s, duration);
        bar.getView().setBackground(AppCompatResources.getDrawable(getActivity(), R.drawable.bg_snackbar));
        bar.show();
    }

}
