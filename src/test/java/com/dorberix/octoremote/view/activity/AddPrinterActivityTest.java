package com.dorberix.octoremote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorberix.octoremote.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.control.AddPrinterFragment;
import model.Printer;

/**
 * Adding another printer from the navigation drawer: the form on its own screen saves with its own
 * button and goes back to the main screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPrinterActivityTest {

    @Test
    public void formSavesWithItsOwnButtonAndReturns() throws Exception {
        AddPrinterActivity activity = Robolectric.buildActivity(AddPrinterActivity.class).setup().get();
        AddPrinterFragment form = activity.fragment;
        assertEquals(View.VISIBLE, form.binding.addPrinterButton.getVisibility());
        assertEquals(View.GONE, form.binding.title.getVisibility());

        form.binding.nameEditText.setText("Second");
        form.binding.urlEditText.setText("https://second.local");
        form.binding.apiEditText.setText("KEY");
        form.binding.addPrinterButton.performClick();
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // Not opened in a cleared task: the main screen below it comes back by itself.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Printer saved = App.from(activity).appComponent.printerRepository().getSelected();
        assertEquals("https://second.local", saved.url);
        assertEquals("https://second.local/webcam/?action=stream", saved.webcamPath);
    }
}
