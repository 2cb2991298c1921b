/*
 * Dialog offering to send feedback by email or to rate the app. onCreate inflates the layout,
 * checks that each required view is present and wires the three buttons to FeedbackClickListener
 * with codes 0, 1 and 2. markFeedbackShown records in the default shared preferences that the user
 * acted on it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.databinding.FeedbackBinding;
import androidx.viewbinding.ViewBindings;

public class FeedbackDialog extends Dialog {
  public Context context;
  public FeedbackBinding binding;

  public FeedbackDialog(Context context) {
    super(context);
    this.context = context;
  }

  public void markFeedbackShown() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext()
    .getApplicationContext());
    final SharedPreferences.Editor editor = prefs.edit();
    // Stores true under the key named by the string resource. apply writes it in the background
    // without waiting.
    editor.putBoolean(getContext().getString(R.string.pref_shared_feedback), true);
    editor.apply();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setTitle(R.string.about_feedback);
    getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);

    final LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The layout is inflated with no parent and then passed to setContentView, so its root becomes
    // the dialog's content.
    final View contentView = layoutInflater.inflate(R.layout.dialog_feedback, null, false);

    // Look up the required views; a missing one is reported by its resource name.
    int missingId = R.id.cancel_button;
    FeedbackBinding viewBinding = null;
    final Button cancelButton = (Button) ViewBindings.findChildViewById(contentView, R.id.cancel_button);
    if (cancelButton != null) {
      missingId = R.id.feedback_email;
      final LinearLayout feedbackEmail =
          (LinearLayout) ViewBindings.findChildViewById(contentView, R.id.feedback_email);
      if (feedbackEmail != null) {
        missingId = R.id.feedback_rate;
        final LinearLayout feedbackRate =
            (LinearLayout) ViewBindings.findChildViewById(contentView, R.id.feedback_rate);
        if (feedbackRate != null) {
          missingId = R.id.message;
          final TextView message = (TextView) ViewBindings.findChildViewById(contentView, R.id.message);
          if (message != null) {
            viewBinding = new FeedbackBinding((LinearLayout) contentView, cancelButton, feedbackEmail,
                feedbackRate, message);
          }
        }
      }
    }
    if (viewBinding == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(contentView.getResources().getResourceName(missingId)));
    }
    this.binding = viewBinding;
    setContentView((LinearLayout) contentView);

    ((LinearLayout) binding.feedbackEmail).setOnClickListener(new FeedbackClickListener(this,0));
    ((LinearLayout) binding.feedbackRate).setOnClickListener(new FeedbackClickListener(this,1));
    ((Button) binding.cancelButton).setOnClickListener(new FeedbackClickListener(this,2));
  }
}
