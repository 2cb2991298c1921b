/*
 * Handles dialog button presses by a type code chosen at construction. Type 0 saves a flag in the
 * default preferences that a message was dismissed, type 1 opens the help dialog, and any other
 * type opens printer settings for the current printer. Which button was pressed is never used.
 */
package app.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import app.dialogs.HelpDialog;
import presenter.MainPresenter;

public final class MainActivityDialogClickListener
		implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public final int type;

	public MainActivityDialogClickListener(MainActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (type) {
			case 1: {
				MainActivity activity1 = this.activity;
				final int defaultPage = MainActivity.DEFAULT_PAGE_INDEX;
				new HelpDialog(activity1).show();
				return;
			}
			default: {
				MainActivity activity2 = this.activity;
				final int defaultPage = MainActivity.DEFAULT_PAGE_INDEX;
				App app = (App) activity2.getApplicationContext();
				// Gets the intent helper from the application's component at click time, the same
				// way BaseActivity.getConnectionService does.
				app.appComponent.intentHelper().openPrinterSettings(activity2, activity2.currentPrinter.id, null);
				return;
			}
			case 0: {
				MainPresenter presenter = this.activity.mainPresenter;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(presenter.activity.getApplicationContext());
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(presenter.activity.getString(R.string.pref_dismissed_octoprint_1310_message), true);
				// apply writes the flag in the background. The editor already holds the new value,
				// so it is not lost.
				editor.apply();
				return;
			}
		}
	}
}
