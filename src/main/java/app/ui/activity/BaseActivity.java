/*
 * Base activity that injects its dependencies when created and offers applyThemeAndLocale, which
 * applies the theme, navigation bar style and language saved in the default shared preferences.
 * onCreate injects through the application's component and only then asks the injected
 * preferenceHelper to create bindingHelper. This class never assigns preferenceHelper itself, so
 * that order must stay.
 */
package app.ui.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import java.util.Locale;

import app.component.PrinterComponent;
import app.intent.IntentHelper;
import helper.PreferenceHelper;

public abstract class BaseActivity extends AppCompatActivity {
	
	public IntentHelper connectionService;
	
	public PreferenceHelper preferenceHelper;
	public PrinterComponent bindingHelper;
	
	/**
	 * Fetches the helper from the application's component on every call instead of returning the
	 * connectionService field. The cast assumes the application context is App.
	 */
	public IntentHelper getConnectionService() {
		return ((App) getApplicationContext()).appComponent.intentHelper();
	}
	
	public void applyThemeAndLocale() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When no theme has been saved, the light theme is used.
		String theme = sharedPreferences.getString(getString(R.string.pref_app_theme), getString(R.string.pref_theme_light));
		int appTheme;
		if (theme.equals(getString(R.string.pref_theme_system))) {
			// The system option follows the night-mode bits of the current configuration: dark
			// when night mode is on, the light AppTheme otherwise.
			appTheme = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) ? R.style.AppTheme_Dark : R.style.AppTheme;
		} else if (theme.equals(getString(R.string.pref_theme_dark))) {
			appTheme = R.style.AppTheme_Dark;
		} else if (theme.equals(getString(R.string.pref_theme_blackout))) {
			appTheme = R.style.AppTheme_Blackout;
		} else {
			// Any unrecognised stored value also falls back to the light theme.
			appTheme = R.style.AppTheme;
		}
		
		setTheme(appTheme);
		//apply navigation bar style
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			final View decorView = getWindow().getDecorView();
			int systemUiVisibility = decorView.getSystemUiVisibility();
			// Only the light theme gets dark navigation bar icons. Dark and blackout clear the
			// flag so the icons stay light.
			if (appTheme == R.style.AppTheme) {
				//theme is light, use dark icons
				systemUiVisibility |= (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			} else {
				// Masks out just that one flag and keeps the other system UI bits.
				systemUiVisibility &= (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
			decorView.setSystemUiVisibility(systemUiVisibility);
		} else if (appTheme == R.style.AppTheme) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
		}
		
		Locale myLocale;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String systemLanguage = getString(R.string.language_system_key);
		String language = prefs.getString(getString(R.string.pref_key_language), systemLanguage);
		// The system choice reuses the locale kept on App. Any other value is passed to Locale as
		// a language code, so "de" gives new Locale("de").
		if (language.equals(systemLanguage)) {
			myLocale = ((App) getApplication()).locale;
		} else {
			myLocale = new Locale(language);
		}
		// Sets the process-wide default locale as well as this activity's resources.
		Locale.setDefault(myLocale);
		
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		// Changes the resources' own configuration object in place, then pushes it back with the
		// current display metrics.
		config.setLocale(myLocale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplicationContext();
		app.appComponent.inject(this);
		
		// Reads preferenceHelper, which is only set by the injection above.
		bindingHelper = preferenceHelper.create(this);
	}
}
