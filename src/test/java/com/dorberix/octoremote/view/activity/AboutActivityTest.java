/*
 * Opens the About screen the way the settings do: it clicks the about preference in
 * SettingsActivity and builds AboutActivity from the Intent that click started. Each test then
 * works one AboutFragment preference and checks the dialog, toast, preference or started Intent it
 * produces. Robolectric's shadows capture started Intents, so nothing real launches, and
 * main-looper idling stands in for the frame loop. openFromTheSettings runs before every test and
 * keeps the activity, its fragment and the default shared preferences in fields. openDonate is the
 * shared step of both donation tests.
 */
package com.dorberix.octoremote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorberix.octoremote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import app.dialogs.DonateDialogFragment;
import app.dialogs.FeedbackDialog;
import control.AboutFragment;

/**
 * The About screen as the settings open it: the version and changelog, the donate dialog on Play
 * Billing (which has no billing service here), the feedback dialog and the open source list.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;
    private AboutFragment about;
    private SharedPreferences preferences;

    @Before
    public void openFromTheSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.settingsFragment.findPreference(settings.getString(R.string.pref_key_about)).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // Checks the Intent targets AboutActivity before building the activity from that same
        // Intent, so any extras the settings add reach it.
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
        activity = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        // The fragment lives in fragment_container. The tests reach its dialogs through its
        // fields.
        about = (AboutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private DonateDialogFragment openDonate() {
        about.findPreference(activity.getString(R.string.pref_about_donate)).performClick();
        // The DialogFragment is added by a posted transaction. Without idling, findFragmentByTag
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DonateDialogFragment donate = (DonateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(about.donateTag);
        assertNotNull(donate);
        assertTrue(donate.getDialog().isShowing());
        return donate;
    }

    @Test
    public void showsTheVersionWhichOpensTheChangelog() {
        // "1.0" is the version summary this build reports.
        assertEquals("1.0", about.findPreference(activity.getString(R.string.pref_about_version)).getSummary());
        about.findPreference(activity.getString(R.string.pref_about_version)).performClick();
        assertTrue(about.changelogDialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) about.changelogDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal from the button is posted, so the looper is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.changelogDialog.isShowing());
    }

    @Test
    public void donatingSaysBillingIsUnavailableAndRecordsNothing() {
        // Snapshot of every preference, compared at the end to prove that donating without billing
        // wrote nothing.
        HashMap<String, ?> before = new HashMap<>(preferences.getAll());
        DonateDialogFragment donate = openDonate();
        // A second tap before the dialog covers the screen keeps the one dialog.
        assertSame(donate, openDonate());
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        // No product details were loaded, because the client has no billing service to query.
        assertNull(donate.billingManager.skuDetails);

        // With no product details, none of the three buttons may start a purchase flow, so no
        // activity is started.
        donate.binding.firstButton.performClick();
        donate.binding.secondButton.performClick();
        donate.binding.thirdButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(donate.donateDialog.isShowing());
        assertEquals(before, preferences.getAll());
    }

    @Test
    public void aReportedPurchaseIsThanked() throws Exception {
        DonateDialogFragment donate = openDonate();
        // The store reports a cancelled flow, then a finished one (test code alone plays the store).
        donate.billingManager.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertFalse(donate.donateDialog.isShowing());
        // A minimal purchase JSON with an empty signature, enough for the Purchase object to
        // parse.
        Purchase purchase = new Purchase("{\"productId\":\"donate_five\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "");
        // An OK result carrying a purchase is what opens donateDialog.
        donate.billingManager.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        assertTrue(donate.donateDialog.isShowing());
    }

    @Test
    public void feedbackByMailOrRatingIsMarkedAsGiven() {
        // Preference key of the flag that records feedback as given.
        String given = activity.getString(R.string.pref_shared_feedback);
        about.findPreference(activity.getString(R.string.pref_about_feedback)).performClick();
        // The feedback preference opens the dialog held in easterEggDialog.
        FeedbackDialog feedback = (FeedbackDialog) about.easterEggDialog;
        assertTrue(feedback.isShowing());
        feedback.binding.cancelButton.performClick();
        assertFalse(feedback.isShowing());
        // Cancelling closes the dialog without marking feedback as given.
        assertFalse(preferences.getBoolean(given, false));

        feedback.show();
        feedback.binding.feedbackEmail.performClick();
        assertTrue(preferences.getBoolean(given, false));
        // The mail Intent is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(feedback.isShowing());

        // Clears the flag synchronously, so the rating path is shown to set it on its own.
        preferences.edit().putBoolean(given, false).commit();
        feedback.show();
        feedback.binding.feedbackRate.performClick();
        assertTrue(preferences.getBoolean(given, false));
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // A market: URI sends the user to the store page.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void openSourceEntryListsTheLibraries() {
        about.findPreference(activity.getString(R.string.pref_about_open_source)).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibrariesActivity.class.getName(), opened.getComponent().getClassName());
        LibrariesActivity libraries = Robolectric.buildActivity(LibrariesActivity.class, opened).setup().get();
        // The libraries list is the first child of the activity's fragment container.
        ListView list = (ListView) libraries.binding.fragmentContainer.getChildAt(0);
        // One row for each entry of the open_source_libraries array.
        assertEquals(activity.getResources().getStringArray(R.array.open_source_libraries).length, list.getAdapter().getCount());
    }
}
