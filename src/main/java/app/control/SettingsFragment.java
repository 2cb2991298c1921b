package app.control;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.AboutActivity;
import com.dorberix.octoremote.view.activity.EditControlsActivity;
import com.dorberix.octoremote.view.activity.PrinterSettingsActivity;
import com.dorberix.octoremote.view.activity.SettingsActivity;
import com.dorberix.octoremote.view.activity.WidgetSettingsActivity;
import com.dorberix.octoremote.widget.provider.StateWidgetProvider;
import com.dorberix.octoremote.widget.provider.WebcamWidgetProvider;

import app.db.Widget;
import app.gcode.tasks.DeleteLocalFilesTask;
import app.gcode.tasks.RemoveMissingFilesTask;
import app.listener.OverflowMenuListener;
import model.Printer;
import app.repository3.PrinterRepository;
import app.repository3.WidgetRepository;
import task.BaseTask;
import app.util.ValueConverters;
import app.util2.StoragePermissions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A fragment representing a preference page.
 */
public class SettingsFragment extends PreferenceFragmentCompat
	implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static final int NO_VALUE = 0;

	/** The log tag for this class. */
	public final String tag = getClass().getSimpleName();

	/** The activity associated with this fragment. */
	public Context context;

	/** Takes care of interacting with the user preferences. */
	public SharedPreferences preferences;

	/** Warns the user before data usage is limited. */
	public Dialog limitDataDialog;

	/** Confirm the user really wants to clear storage. */
	public Dialog clearStorageDialog;

	/** Asynchronous job for deleting the local files. */
	@Inject
	public DeleteLocalFilesTask backgroundTaskRunner;

	/** Task for removing missing files and getting the size. */
	@Inject
	public RemoveMissingFilesTask taskRunner;

	/**
	 * The total size of the downloaded gcode files. If it's -1, means it hasn't been retrieved yet.
	 * Otherwise stores bytes used.
	 */
	public long gcodeCacheSize = -1;

	/** Callback to run when calculating size of local files is done. */
	public SizeCallback sizeCallback;

	/** Provides the saved printers. */
	@Inject
	public PrinterRepository printerRepository;

	/** Provides and removes the saved widgets. */
	@Inject
	public WidgetRepository widgetRepository;

	/**
	 * Saves the context, loads the shared preferences and injects the dependencies.
	 */
	@Override
	public void onAttach(Context context)
	{
		// Runs before onCreatePreferences, which reads preferences and the injected repositories
		// set up here. The context must be a SettingsActivity, or the injection cast throws
		// ClassCastException.
		super.onAttach(context);
		Log.d(tag, "Fragment attached");

		// Save the context.
		this.context = context;
		// hold on to this
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Inject dependencies.
		((App) ((SettingsActivity) context).getApplication()).appComponent.inject(this);
	}

	/**
	 * Clears the context, so the scan and delete results that arrive later are dropped.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		context = null;
	}

	/**
	 * When the fragment pauses. Unregister as a shared preferences listener.
	 */
	@Override
	public void onPause()
	{
		// Unregistering here and registering again in onResume means changes made while the page
		// is paused are not handled. The framework keeps a listener registered twice as a single
		// entry.
		super.onPause();
		Log.d(tag, "Fragment paused");

		// no longer need updates
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * When the fragment resumes. Register as a shared preferences listener.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(tag, "Fragment resumed");

		// want to know when these change
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Called when a shared preference is changed, added, or removed. This may be called even if a
	 * preference is set to its existing value. This callback will be run on your main thread.
	 *
	 * @param sharedPreferences The SharedPreferences that received the change.
	 * @param key               The key of the preference that was changed, added, or removed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// check what changed and act on it
		if (key.equals(getString(R.string.pref_key_temp_cutoff)))
		{
			// put the new value in the list
			String s_time = ((EditTextPreference) findPreference(key)).getText();
			// The text is parsed to an int before formatting so the summary shows a plain number
			// with the minutes unit, e.g. "30" becomes the minutes format applied to 30.
			int time = ValueConverters.toInt(ValueConverters.parseInteger(s_time));
			findPreference(key).setSummary(String.format(getString(R.string.unit_minutes_format), time));
		}
		else if (key.equals(getString(R.string.pref_key_max_temp_tool)) || key.equals(getString(R.string.pref_key_max_temp_bed)))
		{
			// put the new value in the list
			String temp = ((EditTextPreference) findPreference(key)).getText();
			int t = ValueConverters.toInt(ValueConverters.parseInteger(temp));
			findPreference(key).setSummary(String.format(getString(R.string.unit_celsius_format), t));
		}
		else if (key.equals(getString(R.string.pref_limit_data)))
		{
			// display a warning if user tries to enable this setting and is showing warnings
			if (!limitDataDialog.isShowing() && sharedPreferences
				.getBoolean(getString(R.string.pref_show_limit_data_warning), true) && sharedPreferences
				.getBoolean(key, true))
			{
				// disable this setting until the user OK's it
				((SwitchPreference) findPreference(key)).setChecked(false);

				// display the dialog
				Activity activity = (Activity) context;
				// The isShowing check and the value check stop the warning from opening a second
				// time while it is already up or once the switch reads false. A dialog is only
				// shown on an activity that is not finishing.
				if (activity != null && !activity.isFinishing())
				{
					limitDataDialog.show();
				}
			}
		}
		else if (key.equals(getString(R.string.pref_key_gcode_auto_download_wifi_limit)) || key
			.equals(getString(R.string.pref_key_gcode_auto_download_mobile_limit)) || key
			.equals(getString(R.string.pref_key_gcode_auto_visualize_limit)))
		{
			// update the list
			String mb = ((EditTextPreference) findPreference(key)).getText();
			// A missing value becomes "" so the summary shows just the unit rather than the word
			// "null" that String.format prints for a null argument.
			if (mb == null) mb = "";
			findPreference(key).setSummary(String.format(getString(R.string.unit_megabyte_format), mb));
		}
		else if (key.equals(getString(R.string.pref_key_gcode_clear_storage)))
		{

			Activity activity = (Activity) context;
			if (activity != null && StoragePermissions.hasReadStoragePermission(activity))
			{
				// -1 means the size task has not reported yet. SizeCallback stores the byte count
				// and calls back into this branch to replace the "getting size" text.
				if (gcodeCacheSize == -1)
				{
					findPreference(key).setSummary(findPreference(key).getContext().getString(R.string.settings_gcode_clear_storage_getting_size));
				}
				else
				{
					// Bytes are divided by 1024 twice to give MB, e.g. 5242880 bytes shows as 5.0.
					findPreference(key).setSummary(requireContext()
						.getString(R.string.settings_gcode_clear_storage_desc_format, (double) gcodeCacheSize / 1024.0 / 1024.0));
				}
			}
			else
			{
				// Without read permission, the permission text is shown whatever gcodeCacheSize
				// holds.
				findPreference(key).setSummary(findPreference(key).getContext().getString(R.string.settings_gcode_clear_storage_permission));
			}
		}
		else if (key.equals(getString(R.string.pref_key_language)))
		{
			// re-apply the theme and locale
			SettingsActivity settingsActivity = (SettingsActivity) context;
			// Theme and locale are applied before the new fragment is built, so its titles load in
			// the new language. The old fragment is replaced because its texts were already
			// resolved. Scrolling back to the language entry keeps the user in place.
			settingsActivity.applyThemeAndLocale();

			// replace the entire fragment
			settingsActivity.binding.toolbar.setTitle(R.string.settings_title);
			settingsActivity.settingsFragment = new SettingsFragment();
			FragmentManager fragmentManager = settingsActivity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_container, settingsActivity.settingsFragment);
			transaction.commit();
			settingsActivity.settingsFragment
				.scrollToPreference(settingsActivity.getString(R.string.pref_key_language));
		}
		else if (key.equals(getString(R.string.pref_app_theme)))
		{
			// restart the activity
			((SettingsActivity) context).recreate();
		}
		else if (key.equals(getString(R.string.pref_key_crash_logs)))
		{
			((App) context.getApplicationContext())
				.setCrashLoggingEnabled(sharedPreferences.getBoolean(key, true));
		}
	}

	/**
	 * Used when showing the actual preference page.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		// load the correct preferences
		Log.d(tag, "Creating preferences");
		// Must run before any findPreference call below, which would otherwise find nothing.
		setPreferencesFromResource(R.xml.preferences, rootKey);

		// listen for future changes
		preferences.registerOnSharedPreferenceChangeListener(this);

		// call this to init the preferences so we don't get blank values
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_temp_cutoff));
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_max_temp_tool));
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_max_temp_bed));
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_auto_download_wifi_limit));
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_auto_download_mobile_limit));
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_auto_visualize_limit));
		// At this point gcodeCacheSize is still -1, so this shows the "getting size" text or the
		// permission text.
		onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_clear_storage));

		// create and add a list of printers
		PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().getPreference(0);
		// With no printer list, the printer category gets no entries. Each entry's intent carries
		// the printer id for PrinterSettingsActivity.
		if (printerRepository.printers != null)
		{
			// create a preference for each printer
			for (Printer p : printerRepository.printers)
			{
				// create the preference
				Preference preference = new Preference(getPreferenceManager().getContext(), null);
				preference.setTitle(p.name);
				preference.setKey(getString(R.string.pref_key_printer_) + p.name);
				preference.setSummary(p.url);
				Intent intent = new Intent((Activity) context, PrinterSettingsActivity.class);
				intent.putExtra("com.dorberix.PRINTER_ID", p.id);
				preference.setIntent(intent);
				category.addPreference(preference);
			}
		}

		// create and add a list of widgets
		category = (PreferenceCategory) findPreference(getString(R.string.pref_key_widgets));
		// hide the category when there are no widgets
		if (widgetRepository.widgets.isEmpty() && category.isVisible())
		{
			category.setVisible(false);
		}
		List<Long> existingWidgetIds = new ArrayList<>();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance((Activity) context);
		// check the different widget types for valid widget IDs
		int[] appWidgetIds = appWidgetManager
			.getAppWidgetIds(new ComponentName((Activity) context, StateWidgetProvider.class));
		// AppWidgetManager returns int ids but Widget.appWidgetId is compared as a Long. Each id
		// is widened to long, because contains on Integer values would never match a Long.
		for (int id : appWidgetIds) existingWidgetIds.add((long) id);
		appWidgetIds = appWidgetManager
			.getAppWidgetIds(new ComponentName((Activity) context, WebcamWidgetProvider.class));
		for (int id : appWidgetIds) existingWidgetIds.add((long) id);
		// check if the widgets in the DB exist still
		List<Widget> widgetsToDelete = new ArrayList<>();
		for (Widget w : widgetRepository.widgets)
		{
			if (!existingWidgetIds.contains(w.id))
			{
				// Stale widgets are collected first and removed in a separate loop, so
				// widgetRepository.widgets is not changed while it is being iterated.
				widgetsToDelete.add(w);
			}
		}
		// delete the widgets whose app widget no longer exists
		for (Widget w : widgetsToDelete)
		{
			widgetRepository.removeWidget(w);
		}
		for (Widget widget : widgetRepository.widgets)
		{
			// create the preference
			Preference preference = new Preference(getPreferenceManager().getContext(), null);
			preference.setTitle(widget.type);
			preference.setKey(getString(R.string.pref_key_widget_) + widget.id);
			// The summary is empty when the widget has no printer or its printer is no longer
			// found.
			preference.setSummary((widget.printerId == null || printerRepository
				.findById(widget.printerId) == null) ? "" : printerRepository
				.findById(widget.printerId).name);
			Intent intent = new Intent((Activity) context, WidgetSettingsActivity.class);
			intent.putExtra("com.dorberix.WIDGET_ID", widget.id);
			preference.setIntent(intent);
			category.addPreference(preference);
		}

		// start the task that updates the size
		this.sizeCallback = new SizeCallback();
		// The size result fills gcodeCacheSize, builds clearStorageDialog and refreshes the
		// clear-storage summary. Until it arrives, clearStorageDialog stays unset.
		taskRunner.execute(sizeCallback, null);

		// create about page
		Intent intent = new Intent((Activity) context, AboutActivity.class);
		findPreference(getString(R.string.pref_key_about)).setIntent(intent);

		// create edit control page
		intent = new Intent((Activity) context, EditControlsActivity.class);
		findPreference(getString(R.string.pref_key_custom_controls)).setIntent(intent);

		// handle clicks on the "help" pref
		findPreference(getString(R.string.pref_key_help)).setOnPreferenceClickListener(new OverflowMenuListener(this));

		// create the dialog builder
		MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
		dialogBuilder.setTitle(R.string.limit_data_dialog_title);
		dialogBuilder.setView(R.layout.dialog_limit_data);
		dialogBuilder
			.setPositiveButton(R.string.action_ok, new SettingsDialogListener(this, 0));
		dialogBuilder.setNegativeButton(R.string.action_cancel, null);
		// The limit-data branch of onSharedPreferenceChanged calls isShowing on this dialog, so it
		// has to exist before that key can change. None of the initial calls above use that key.
		limitDataDialog = dialogBuilder.create();

		// show an error if one has been transmitted
		if (((Activity) context).getIntent().hasExtra("com.dorberix.ERROR_MESSAGE"))
		{
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Activity) context);
			// The message comes from the launching intent, so it shows again whenever the page is
			// rebuilt from that intent, e.g. after the theme change recreates the activity.
			String errorMessage = ((Activity) context).getIntent().getStringExtra("com.dorberix.ERROR_MESSAGE");
			builder.setMessage(errorMessage);
			builder.setTitle(R.string.error);
			builder.create().show();
		}
	}

	/**
	 * Sets up the dialog for clearing storage.
	 */
	public final void setupClearStorageDialog()
	{

		// Both permissions are checked on every size result. The click listener receives both
		// flags either way, but the confirmation dialog is only built when both are granted.
		boolean hasReadPerm = StoragePermissions.hasReadStoragePermission((Activity) context);
		boolean hasWritePerm = StoragePermissions.hasWriteStoragePermission((Activity) context);

		// setup preference listener for clearing storage
		findPreference(context.getString(R.string.pref_key_gcode_clear_storage))
			.setOnPreferenceClickListener(new StoragePermissionListener(this, hasReadPerm, hasWritePerm));

		// only create the dialog if user has granted permission
		if (hasReadPerm && hasWritePerm)
		{

			// create a confirmation dialog
			MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
			dialogBuilder.setTitle(R.string.settings_gcode_clear_storage);
			// The MB figure is fixed when the dialog is built. A later size result rebuilds it, so
			// the figure follows the latest scan.
			String message = requireContext()
				.getString(R.string.settings_gcode_clear_storage_message, (double) gcodeCacheSize / 1024.0 / 1024.0);
			dialogBuilder.setMessage(message);
			dialogBuilder
				.setPositiveButton(R.string.action_delete, new SettingsDialogListener(this, 1));
			dialogBuilder.setNegativeButton(R.string.action_cancel, null);
			clearStorageDialog = dialogBuilder.create();
		}
	}

	/**
	 * Callback for when the initial file scan is done.
	 */
	public class SizeCallback
		implements BaseTask.Callback
	{

		/**
		 * The task is done. Set the total gcode cache size.
		 *
		 * @param result Size of total downloaded gcode files.
		 */
		@Override
		public void onResult(Object result)
		{
			// The result must be a Long. The log uses float division, e.g. 1572864 bytes logs "1.5
			// MB".
			Long totalCacheSize = (Long) result;
			Log.d(tag, String
				.format("Total size of local files is %.1f MB", totalCacheSize / 1024f / 1024f));
			// if the activity is on screen
			if ((Activity) context != null)
			{
				// set the cache size
				gcodeCacheSize = totalCacheSize;
				// initialize the clear storage dialog
				setupClearStorageDialog();
				// update the description of this setting
				onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_clear_storage));
			}
		}
	}

	/**
	 * Callback for when the files are done deleting.
	 */
	public class DeleteCallback
		implements BaseTask.Callback
	{

		/**
		 * The result of the file delete operation.
		 *
		 * @param result The number of bytes freed after files were deleted.
		 */
		@Override
		public void onResult(Object result)
		{

			// The summary refreshed below still uses the old gcodeCacheSize. The rerun size task
			// replaces it when SizeCallback fires.
			Long bytesDeleted = (Long) result;
			Activity activity = (Activity) context;
			if (activity != null)
			{
				Snackbar.make(activity.findViewById(android.R.id.content), ((Activity) context)
					.getString(R.string.settings_gcode_files_deleted, (float) bytesDeleted / 1024.0 / 1024.0), -1)
					.show();
				// update the description of this setting
				onSharedPreferenceChanged(preferences, getString(R.string.pref_key_gcode_clear_storage));
				//update the file sizes in the task
				taskRunner.execute(sizeCallback, null);
			}
		}
	}

}
