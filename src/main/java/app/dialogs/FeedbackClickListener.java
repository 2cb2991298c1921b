/*
 * Handles the buttons of FeedbackDialog by action code. Code 0 marks feedback as shown, sends a
 * feedback email and closes the dialog. Code 1 marks it as shown, opens app rating and closes. Any
 * other code only closes the dialog, without marking.
 */
package app.dialogs;

import android.view.View;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

public final class FeedbackClickListener implements View.OnClickListener {
  public final FeedbackDialog dialog;
  public final int action;

  public FeedbackClickListener(FeedbackDialog dialog, int action) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    switch (action) {
      case(0):{
        final FeedbackDialog dialog = this.dialog;
        dialog.markFeedbackShown();
        App.from(dialog.context).appComponent.intentHelper().sendFeedbackEmail(dialog.getContext(),
            dialog.getContext().getString(R.string.email_subject_feedback));
        dialog.dismiss();
        break;
      }
      case(1):{
        final FeedbackDialog dialog = this.dialog;
        dialog.markFeedbackShown();
        App.from(dialog.context).appComponent.intentHelper().rateApp(dialog.getContext());
        dialog.dismiss();
        break;
      }
      default:
        dialog.dismiss();
        break;
    }
  }
}
