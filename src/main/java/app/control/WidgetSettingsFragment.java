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

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.WidgetConfigureActivity;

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

/**
 * Settings for one home screen widget. Each change is written to the widget shared preferences
 * file and to the widget's database row.
 */
public class WidgetSettingsFragment extends androidx.preference.b_2 implements Preference.d_2 {
   public WidgetRepository widgetRepository;
   public PrinterRepository printerRepository;
   public Widget widget;
   public String sharedPrefsName;
   public String printerPrefKey;
   public String refreshPrefKey;
   public String refreshPrintingPrefKey;
   public int widgetId;
   public IntentHelper printerSetupLauncher;

   @Override
   public boolean b(Preference preference, Object newValue) {
      if ((preference instanceof ListPreference)) {
         String newName = (String)newValue;
         preference.Q(newName);
         ((ListPreference)preference).X(newName);
         SharedPreferences.Editor edit = this.i().getSharedPreferences(this.sharedPrefsName, 0).edit();
         edit.putString(preference.u, newName);
         edit.commit();
         // Only the printer list changes the widget's printer. A name with no matching printer
         // leaves printerId unchanged.
         if (preference.u.equals(this.printerPrefKey)) {
            Printer printer = this.printerRepository.findByName(newName);
            if (printer != null) {
               this.widget.printerId = printer.id;
            }
         }
      } else if ((preference instanceof EditTextPreference)) {
         String numStr = (String)newValue;

         int minutesDelay;
         // Input that is not an integer is rejected. The widget row is still written back,
         // unchanged.
         try {
            minutesDelay = Integer.parseInt(numStr);
         } catch (NumberFormatException e) {
            this.widgetRepository.widgetDao.update(this.widget);
            return false;
         }

         ((EditTextPreference)preference).U(numStr);
         preference.Q(String.format(this.D(R.string.unit_minutes_format), minutesDelay));
         SharedPreferences.Editor edit = this.i().getSharedPreferences(this.sharedPrefsName, 0).edit();
         edit.putInt(preference.u, minutesDelay);
         edit.commit();
         if (preference.u.equals(this.refreshPrefKey)) {
            this.widget.refreshInterval = minutesDelay;
         } else if (preference.u.equals(this.refreshPrintingPrefKey)) {
            this.widget.printingRefreshInterval = minutesDelay;
         }

         // Inside WidgetConfigureActivity no alarm is scheduled from here.
         if (!(this.i() instanceof WidgetConfigureActivity)) {
            Context context = this.i();
            AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
            // The interval is the smaller of the two minute values. For example, refresh 30 and
            // printing 5 gives 5.
            minutesDelay = this.widget.printingRefreshInterval;
            int interval = minutesDelay;
            if (minutesDelay > this.widget.refreshInterval) {
               interval = this.widget.refreshInterval;
            }

            // Formula: interval + now - lastRefresh. For example, with interval 5, now 1000000 and
            // lastRefresh 400000, the result is 600005.
            long refreshDelayMs = ((long)interval + (new Date()).getTime()) - ValueConverters.toLong(this.widget.lastUpdated);
            Intent sendIntent = new Intent(context, this.getClass());
            // The widget id is set as the intent data. Intents that differ only in extras match,
            // so the data keeps each widget's pending intent distinct.
            sendIntent.setData(Uri.parse(String.valueOf(this.widget.id)));
            PendingIntent pendingIntent = ViewShortcutUtils.createPendingIntent(context, (int)ValueConverters.toLong(this.widget.id), sendIntent);
            // Type 3 is AlarmManager.ELAPSED_REALTIME, which does not wake the device. The repeat
            // is minutes times 60000. For example, 5 minutes gives 300000 ms.
            alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + refreshDelayMs, (long)interval * 60L * 1000L, pendingIntent);
         }
      }

      this.widgetRepository.widgetDao.update(this.widget);
      return false;
   }

   @Override
   public void t0(Bundle savedInstanceState, String rootKey) {
      ((App)this.i().getApplication()).appComponent.inject(this);
      this.u0(R.xml.pref_widget_configure, rootKey);
   }

   /**
    * Puts the value into the caller's editor, so the caller must commit. It also shows the value
    * in minutes and registers this fragment for changes.
    */
   public final void setMinutesPreference(SharedPreferences.Editor editor, String prefKey, int value) {
      editor.putInt(prefKey, value);
      this.c(prefKey).Q(String.format(this.D(R.string.unit_minutes_format), value));
      ((EditTextPreference)this.c(prefKey)).U(String.valueOf(value));
      this.c(prefKey).n = this;
   }

   public final void populateForm(Widget loaded) {
      // A missing widget is only logged, and the form stays unfilled. The size is reported as 0
      // when there is no repository.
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
         // A widget with no printer defaults to the first printer, and the row is saved right
         // away.
         if (loaded.printerId == null && !this.printerRepository.printers.isEmpty()) {
            loaded.printerId = ((Printer)this.printerRepository.printers.get(0)).id;
            this.widgetRepository.widgetDao.update(loaded);
         }

         this.sharedPrefsName = this.D(R.string.widget_shared_prefs_key);
         this.printerPrefKey = this.D(R.string.pref_key_widget_printer);
         this.refreshPrefKey = this.D(R.string.pref_key_widget_refresh);
         this.refreshPrintingPrefKey = this.D(R.string.pref_key_widget_refresh_printing);
         SharedPreferences.Editor edit = this.i().getSharedPreferences(this.sharedPrefsName, 0).edit();
         CommandRepository repository = this.printerRepository;
         // Entries and values are both printer names, so the selected value is the name that
         // findByName uses.
         String[] values = new String[((List)repository.printers).size()];

         for(int i = 0; i < ((List)repository.printers).size(); ++i) {
            values[i] = ((Printer)((List)repository.printers).get(i)).name;
         }

         ((ListPreference)this.c(this.printerPrefKey)).e0 = values;
         ((ListPreference)this.c(this.printerPrefKey)).W(values);
         Printer findById = this.printerRepository.findById(this.widget.printerId);
         String printerName;
         // An unknown printer id shows an empty selection.
         if (findById == null) {
            printerName = "";
         } else {
            printerName = findById.name;
         }

         edit.putString(this.printerPrefKey, printerName);
         ((ListPreference)this.c(this.printerPrefKey)).X(printerName);
         this.c(this.printerPrefKey).Q(printerName);
         this.c(this.printerPrefKey).n = this;
         this.setMinutesPreference(edit, this.refreshPrefKey, this.widget.refreshInterval);
         this.setMinutesPreference(edit, this.refreshPrintingPrefKey, this.widget.printingRefreshInterval);
         // One commit covers the printer and both minute values.
         edit.commit();
      }
   }

   public void loadWidget(final int id) {
      this.widgetId = id;
      // With no printers the widget cannot be set up, so the welcome screen opens instead.
      if (this.printerRepository.printers.isEmpty()) {
         this.printerSetupLauncher.openWelcomeScreen(this.i());
      } else {
         Widget found = this.widgetRepository.findWidget(id);
         this.widget = found;
         if (found == null) {
            // The widget may not be stored yet, so retry once after a short delay
            this.N.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // A second miss still calls populateForm with null, which logs and fills
                  // nothing.
                  WidgetSettingsFragment fragment = WidgetSettingsFragment.this;
                  fragment.widget = fragment.widgetRepository.findWidget(id);
                  fragment.populateForm(fragment.widget);
               }
            }, 500L);
         } else {
            this.populateForm(found);
         }
      }
   }
}
