package app.ui.activity;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.Date;

import presenter.WebcamPresenter;
import app.ui.WebcamViewHolder;

/**
 * Two jobs chosen by constructor. Kind 0 shows a settings snackbar, and delayMs then holds a
 * string resource id. Kind 1 hides the webcam controls once they have been shown for the delay.
 */
public final class MainActivityTask implements Runnable {
	public final int kind;
	public final Object target;
	public final int delayMs;

	public MainActivityTask(MainActivity activity, int delayMs) {
		this.kind = 0;
		this.target = activity;
		this.delayMs = delayMs;
	}

	public MainActivityTask(WebcamViewHolder webcamPresenter, int delayMs) {
		this.kind = 1;
		this.target = webcamPresenter;
		this.delayMs = delayMs;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				MainActivity mainActivity = (MainActivity) target;
				int messageRes = this.delayMs;
				View rootView = mainActivity.viewHolder.root;
				// LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced.
				Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(messageRes), Snackbar.LENGTH_INDEFINITE);
				// Action 9 falls to the default branch, which opens printer settings.
				MainActivityActionListener listener = new MainActivityActionListener(mainActivity, 9);
				snackbar.setAction(R.string.action_settings, listener);
				TypedValue typedvalue = new TypedValue();
				mainActivity.getTheme().resolveAttribute(R.attr.themeAccentInverse, typedvalue, true);
				int color = typedvalue.data;
				snackbar.setActionTextColor(color);
				snackbar.getView().setBackground(mainActivity.getDrawable(R.drawable.bg_snackbar));
				snackbar.show();
				return;
			}
			case 1: {
				WebcamViewHolder webcamPresenter = (WebcamViewHolder) target;
				int delayMs = this.delayMs;
				WebcamPresenter model = webcamPresenter.model;
				if (model.streamRequested && model.enabled) {
					// A startTime of 0 or less means no start was recorded, so nothing is hidden.
					if (model.startTime > 0) {
						long diff = new Date().getTime() - model.startTime;
						// 50 ms of slack. With delayMs 5000, the controls are hidden after more than
						// 4950 ms, so a run that fires slightly early still counts.
						if (diff > delayMs - 50) {
							// Clearing enabled (the controls are shown) stops later runs from hiding them again.
							model.enabled = false;
							model.view.setControlsVisible(false);
						}
					}
				}
				return;
			}
		}
	}
}
