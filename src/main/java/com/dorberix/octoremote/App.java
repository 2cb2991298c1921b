/*
 * The application entry point builds the dependency component, applies the stored crash-reporting
 * preference and records the first launch time. Other code reaches the component through
 * from(context), which relies on the application object being this class.
 */
package com.dorberix.octoremote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.component.AppComponent;
import app.component.AppComponentImpl;
import app.config.AppContextHolder;
import app.config.ContextHolder;
import app.json.AnimationStrategy;
import app.threading.Checks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Preconditions;

import java.util.Date;
import java.util.Locale;

public class App extends Application {

  public AppComponent appComponent;
  public boolean crashLogsEnabled;
  public Locale locale;

  public static App from(Context context) {
    // Throws ClassCastException if the application object is not an App.
    return (App) context.getApplicationContext();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    locale = Locale.getDefault();

    AppContextHolder appContextHolder = new AppContextHolder(this);
    ContextHolder contextHolder = new ContextHolder(this);
    // Fails at startup if a required builder argument is null, before the component is
    // constructed.
    Preconditions.checkBuilderRequirement(appContextHolder, AppContextHolder.class);
    Checks checks = new Checks();
    AnimationStrategy animationStrategy = new AnimationStrategy();
    Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
    appComponent = new AppComponentImpl(appContextHolder, checks, animationStrategy, contextHolder, null);

    // Crash collection is on by default when the preference has never been set.
    setCrashLoggingEnabled(crashLogsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_crash_logs), true));

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    long firstRunDate = sharedPreferences.getLong(getString(R.string.pref_first_run_date), 0L);
    // A stored value of 0 means no date yet, so the current time is saved once. The user id below
    // uses the value read before that write, which is 0 on the very first launch.
    if (firstRunDate == 0) {
      sharedPreferences.edit()
          .putLong(getString(R.string.pref_first_run_date), new Date().getTime()).apply();
    }
    FirebaseCrashlytics.getInstance().setUserId(String.valueOf(firstRunDate));

  }

  public void setCrashLoggingEnabled(boolean enabled) {
    crashLogsEnabled = enabled;
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(crashLogsEnabled);
    Log.w("OctoRemote", "Crash logging " + (crashLogsEnabled ? "enabled" : "disabled"));
  }
}
