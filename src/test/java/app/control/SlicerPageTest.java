package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.databinding.SlicerLayoutBindings;
import app.model.PrinterProfile;
import app.slicer.SlicerGroup;
import app.slicer.SlicerProfile;
import app.ui.FileViewHolder;
import databinding.MainContentBinding;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import printerserver.PrinterServer;

/**
 * The slicer page (pager slot 6) of MainActivity on a saved printer, against the server stand-in:
 * a model is chosen on the status page's file list, as the app hands it over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SlicerPageTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    private MainActivity main;

    @After
    public void stop() {
        server.stop();
    }

    private void open() throws Exception {
        server.addFile("cube.stl", new byte[2000]);
        server.start(0);
        TestPrinters.save(server.url(), KEY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fileRow(3) != null);
        // the sign-in message times out first: a bar shown while another is up is held only weakly
        // until that one has gone, and the collector may drop it meanwhile
        for (int i = 0; i < 50 && snackbarText() != null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ViewPager pager() {
        return ((MainContentBinding) main.viewHolder.content).viewPager;
    }

    /** The status page's file row at the adapter position, or null while it is not bound. */
    private FileViewHolder fileRow(int position) {
        RecyclerView recycler = ((StatusFragment) main.fragments[0]).binding.recycler;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder instanceof FileViewHolder ? (FileViewHolder) holder : null;
    }

    private SlicerLayoutBindings slicer() {
        return ((SlicerFragment) main.fragments[6]).viewBinding.gen;
    }

    private String snackbarText() {
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Expands the model's row and taps its slice button, which opens the slicer page with it. */
    private void sliceFromTheFileList() throws Exception {
        assertEquals("cube.stl", fileRow(3).binding.nameLabel.getText().toString());
        fileRow(3).binding.card.performClick();
        await(() -> fileRow(3).binding.sliceButton.isShown());
        fileRow(3).binding.sliceButton.performClick();
        await(() -> pager().getCurrentItem() == 6 && main.fragments[6] instanceof SlicerFragment
                && slicer().printerProfileSpinner.getSelectedItem() instanceof PrinterProfile
                && slicer().slicerSpinner.getSelectedItem() instanceof SlicerGroup
                && !"Loading...".equals(((SlicerGroup) slicer().slicerSpinner.getSelectedItem()).key));
        assertEquals("cube.stl", slicer().fileLabel.getText().toString());
    }

    private boolean serverHas(String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/api/files/local/" + path).header("X-Api-Key", KEY).build()).execute()) {
            return response.isSuccessful();
        }
    }

    @Test
    public void slicingAModelWithTheChosenSlicerAndProfileAddsTheOutputFile() throws Exception {
        open();
        sliceFromTheFileList();
        assertEquals("cube.gco", slicer().outputNameEditText.getText().toString());
        await(() -> slicer().slicingProfileSpinner.getSelectedItem() instanceof SlicerProfile);
        assertEquals("CuraEngine", slicer().slicerSpinner.getSelectedItem().toString());

        slicer().sliceButton.performClick();

        await(() -> "Slicing cube.stl".equals(snackbarText()));
        // the status page's list, refreshed, shows the output beside the model
        pager().setCurrentItem(0);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        await(() -> fileRow(4) != null);
        assertEquals("cube.gco", fileRow(3).binding.nameLabel.getText().toString());
        assertEquals("cube.stl", fileRow(4).binding.nameLabel.getText().toString());
    }

    @Test
    public void withNoSlicingProfileTheMessageShowsAndNothingIsSent() throws Exception {
        server.removeSlicingProfiles();
        open();
        sliceFromTheFileList();
        assertNull(slicer().slicingProfileSpinner.getSelectedItem());

        slicer().sliceButton.performClick();

        await(() -> main.getString(R.string.no_slicer_profiles).equals(snackbarText()));
        // the slice task was never handed a command, and the server made no output
        assertNull(((SlicerFragment) main.fragments[6]).slicerPresenter.sliceStateLoader.input);
        assertFalse(serverHas("cube.gco"));
    }

    @Test
    public void chooseFileGoesToTheStatusPage() throws Exception {
        open();
        pager().setCurrentItem(6);
        await(() -> main.fragments[6] instanceof SlicerFragment && slicer().selectFileButton.isShown());

        slicer().selectFileButton.performClick();

        await(() -> pager().getCurrentItem() == 0);
    }
}
