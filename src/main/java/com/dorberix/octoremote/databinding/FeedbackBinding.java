package com.dorberix.octoremote.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of layout dialog_feedback (FeedbackDialog): the e-mail and rating rows, the cancel button
 * and the message.
 */
public final class FeedbackBinding {
    public final LinearLayout rootView;
    public final Button cancelButton;
    public final LinearLayout feedbackEmail;
    public final LinearLayout feedbackRate;
    public final TextView message;

    public FeedbackBinding(LinearLayout rootView, Button cancelButton, LinearLayout feedbackEmail,
            LinearLayout feedbackRate, TextView message) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.feedbackEmail = feedbackEmail;
        this.feedbackRate = feedbackRate;
        this.message = message;
    }
}
