/*
 * Edits one app widget's settings. loadWidget fetches the widget, retrying once after 500 ms if it
 * is not found, and populateForm fills the printer list and two refresh-interval fields, mirroring
 * them into a named SharedPreferences file. onPreferenceChange writes each edit into the widget,
 * that file and the database. Dependencies come from the app component injected in
 * onCreatePreferences, which must run before loadWidget. Outside WidgetConfigureActivity, a
 * changed interval also reschedules the widget's repeating update alarm using the shorter of its
 * two intervals.
 */
package app.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.WidgetConfigureActivity;
import com.dorberix.octoremote.widget.service.StateWidgetUpdateService;
import com.dorberix.octoremote.widget.service.WebcamWidgetUpdateService;

import java.util.Date;
import java.util.List;

import app.db.Widget;
import app.intent.IntentHelper;
import model.Printer;
import app.repository.CommandRepository;
import app.repository3.PrinterRepository;
import app.repository3.WidgetRepository;
import app.util.ValueConverters;
import app.util2.ViewShortcutUtils;

public class WidgetSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
   public WidgetRepository widgetRepository;
   public PrinterRepository printerRepository;
   public Widget widget;
   /**
    * This and the three keys below are read from string resources in populateForm and stay null
    * until then.
    */
   public String sharedPrefsName;
   public String printerPrefKey;
   public String refreshPrefKey;
   public String refreshPrintingPrefKey;
   public int widgetId;
   public IntentHelper printerSetupLauncher;

   /**
    * Applies each change by hand and returns false, so the preference framework does not store the
    * value itself; every path saves the widget to the database.
    */
   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
      // List preferences hold printer names; the name becomes the summary and is saved to the
      // prefs file.
      if ((preference instanceof ListPreference)) {
         String newName = (String)newValue;
         preference.setSummary(newName);
         ((ListPreference)preference).setValue(newName);
         SharedPreferences.Editor edit = this.getActivity().getSharedPreferences(this.sharedPrefsName, 0).edit();
         edit.putString(preference.getKey(), newName);
         edit.commit();
         // An unknown name leaves printerId as it was.
         if (preference.getKey().equals(this.printerPrefKey)) {
            Printer printer = this.printerRepository.findByName(newName);
            if (printer != null) {
               this.widget.printerId = printer.id;
            }
         }
      } else if ((preference instanceof EditTextPreference)) {
         // Edit-text preferences hold minutes as text; "abc" or an empty string fails parsing, the
         // widget is saved unchanged, and the field keeps its old text.
         String numStr = (String)newValue;

         int minutesDelay;
         try {
            minutesDelay = Integer.parseInt(numStr);
         } catch (NumberFormatException e) {
            this.widgetRepository.widgetDao.update(this.widget);
            return false;
         }

         ((EditTextPreference)preference).setText(numStr);
         preference.setSummary(String.format(this.getString(R.string.unit_minutes_format), minutesDelay));
         SharedPreferences.Editor edit = this.getActivity().getSharedPreferences(this.sharedPrefsName, 0).edit();
         edit.putInt(preference.getKey(), minutesDelay);
         edit.commit();
         // Any other key is still written to the prefs file but not to the widget.
         if (preference.getKey().equals(this.refreshPrefKey)) {
            this.widget.refreshInterval = minutesDelay;
         } else if (preference.getKey().equals(this.refreshPrintingPrefKey)) {
            this.widget.printingRefreshInterval = minutesDelay;
         }

         // When hosted by WidgetConfigureActivity, no alarm is set from here.
         if (!(this.getActivity() instanceof WidgetConfigureActivity)) {
            Context context = this.getActivity();
            AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
            // The alarm uses the smaller interval: printing 2 and normal 10 give 2, repeating
            // every 120000 ms.
            minutesDelay = this.widget.printingRefreshInterval;
            int interval = minutesDelay;
            if (minutesDelay > this.widget.refreshInterval) {
               interval = this.widget.refreshInterval;
            }

            // The next refresh comes one interval after the last one, at once when that has passed.
            // For example, with interval 5 and the last refresh 2 minutes ago, the result is 180000.
            long refreshDelayMs = (long)interval * 60L * 1000L - ((new Date()).getTime() - ValueConverters.toLong(this.widget.lastUpdated));
            // State widgets go to StateWidgetUpdateService; any other type goes to
            // WebcamWidgetUpdateService.
            Intent sendIntent = new Intent(context, this.widget.type.equals(this.getString(R.string.widget_type_state)) ? StateWidgetUpdateService.class : WebcamWidgetUpdateService.class);
            // The widget id as data URI makes the intent differ per widget, since
            // Intent.filterEquals compares data; the id is also the request code.
            sendIntent.setData(Uri.parse(String.valueOf(this.widget.id)));
            PendingIntent pendingIntent = ViewShortcutUtils.createServiceIntent(context, (int)ValueConverters.toLong(this.widget.id), sendIntent);
            // Type 3 is ELAPSED_REALTIME, matching the elapsedRealtime base; it doesn't wake the
            // device, and inexact repeating lets the system shift deliveries.
            alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + refreshDelayMs, (long)interval * 60L * 1000L, pendingIntent);
         }
      }

      // Also runs for preference types neither branch handles.
      this.widgetRepository.widgetDao.update(this.widget);
      return false;
   }

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      ((App)this.getActivity().getApplication()).appComponent.inject(this);
      this.setPreferencesFromResource(R.xml.pref_widget_configure, rootKey);
   }

   /**
    * Writes into the given editor without committing, and sets the field's summary and text; the
    * caller commits.
    */
   public final void setMinutesPreference(SharedPreferences.Editor editor, String prefKey, int value) {
      editor.putInt(prefKey, value);
      this.findPreference(prefKey).setSummary(String.format(this.getString(R.string.unit_minutes_format), value));
      ((EditTextPreference)this.findPreference(prefKey)).setText(String.valueOf(value));
      this.findPreference(prefKey).setOnPreferenceChangeListener(this);
   }

   public final void populateForm(Widget loaded) {
      // Null means the lookup failed, so only an error with the widget id and stored widget count
      // is logged and the form isn't filled.
      if (loaded == null) {
         WidgetRepository repository = this.widgetRepository;
         int length;
         if (repository == null) {
            length = 0;
         } else {
            length = repository.widgets.size();
         }

         String message = String.format("Failed to load widget %d from the database (db size %d)", this.widgetId, length);
         Log.e("WidgetSettingsFragment", message);
      } else {
         // A widget with no printer gets the first stored printer, saved at once.
         if (loaded.printerId == null && !this.printerRepository.items.isEmpty()) {
            loaded.printerId = this.printerRepository.items.get(0).id;
            this.widgetRepository.widgetDao.update(loaded);
         }

         this.sharedPrefsName = this.getString(R.string.widget_shared_prefs_key);
         this.printerPrefKey = this.getString(R.string.pref_key_widget_printer);
         this.refreshPrefKey = this.getString(R.string.pref_key_widget_refresh);
         this.refreshPrintingPrefKey = this.getString(R.string.pref_key_widget_refresh_printing);
         SharedPreferences.Editor edit = this.getActivity().getSharedPreferences(this.sharedPrefsName, 0).edit();
         CommandRepository repository = this.printerRepository;
         // Names serve as both entries and values, so the chosen value is a name that
         // onPreferenceChange maps back with findByName; two printers sharing a name can't be told
         // apart.
         String[] values = new String[((List)repository.items).size()];

         for(int i = 0; i < ((List)repository.items).size(); ++i) {
            values[i] = ((Printer)((List)repository.items).get(i)).name;
         }

         ((ListPreference)this.findPreference(this.printerPrefKey)).setEntries(values);
         ((ListPreference)this.findPreference(this.printerPrefKey)).setEntryValues(values);
         // Reads this.widget rather than loaded; both callers set the field to the same object
         // first.
         Printer findById = this.printerRepository.findById(this.widget.printerId);
         String printerName;
         if (findById == null) {
            // An unmatched printer id shows an empty name.
            printerName = "";
         } else {
            printerName = findById.name;
         }

         edit.putString(this.printerPrefKey, printerName);
         ((ListPreference)this.findPreference(this.printerPrefKey)).setValue(printerName);
         this.findPreference(this.printerPrefKey).setSummary(printerName);
         this.findPreference(this.printerPrefKey).setOnPreferenceChangeListener(this);
         this.setMinutesPreference(edit, this.refreshPrefKey, this.widget.refreshInterval);
         this.setMinutesPreference(edit, this.refreshPrintingPrefKey, this.widget.printingRefreshInterval);
         // One commit covers the printer name and both minute values.
         edit.commit();
      }
   }

   /**
    * With no printers there is nothing to pick, so the welcome screen opens instead of the form.
    */
   public void loadWidget(final int id) {
      this.widgetId = id;
      if (this.printerRepository.items.isEmpty()) {
         this.printerSetupLauncher.openWelcomeScreen(this.getActivity());
      } else {
         Widget found = this.widgetRepository.findWidget(id);
         this.widget = found;
         if (found == null) {
            // The widget may not be stored yet, so retry once after a short delay
            this.getView().postDelayed(new Runnable() {
               @Override
               public void run() {
                  WidgetSettingsFragment fragment = WidgetSettingsFragment.this;
                  fragment.widget = fragment.widgetRepository.findWidget(id);
                  // If still not found, populateForm receives null and only logs.
                  fragment.populateForm(fragment.widget);
               }
            }, 500L);
         } else {
            this.populateForm(found);
         }
      }
   }
}
