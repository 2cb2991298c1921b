package app.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.databinding.HeadViews;

/**
 * Action codes: 0 closes the dialog, 1 sends a help email, 2 opens the website, and 3 and 4 toggle
 * the API key and webcam topics. Every other value toggles the remote access topic.
 */
public final class HelpClickListener implements View.OnClickListener {
  public final HelpDialog dialog;
  public final int action;

  public HelpClickListener(HelpDialog dialog, int action) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    switch (action) {
      case(0):
        this.dialog.dismiss();
      break;
      case(1): {
        // Send an email.
        final HelpDialog dialog = this.dialog;
        App.from(dialog.activity).appComponent.intentHelper().sendFeedbackEmail(dialog.getContext(),
            dialog.getContext().getString(R.string.email_subject_help));
      }
      break;
      case(2): {
        // Open the OctoPrint website.
        final HelpDialog dialog = this.dialog;
        String url = "http://octoprint.org/";
        App.from(dialog.activity).appComponent.intentHelper().openUrl(dialog.getContext(), url);
      }
      break;
      case(3): {
        //show/hide the API key topic
        final HelpDialog dialog = this.dialog;
        final HeadViews binding = dialog.binding;
        dialog.toggleSection(binding.apiKeyLayout, binding.apiKeyButton);
      }
      break;
      case(4): {
        //show/hide the webcam topic
        final HelpDialog dialog = this.dialog;
        final HeadViews binding = dialog.binding;
        dialog.toggleSection(binding.webcamLayout, binding.webcamButton);
      }
      break;
      // This branch catches every code above 4, not only the one used by the control toggle.
      default: {
        //show/hide the remote access topic
        final HelpDialog dialog = this.dialog;
        final HeadViews binding = dialog.binding;
        dialog.toggleSection(binding.remoteLayout, binding.remoteArrow);
      }
    }
  }
}
