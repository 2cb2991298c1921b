/*
 * Robolectric tests of the files list on MainActivity's first pager page against a local
 * PrinterServer: uploads through the speed dial and document picker, search, sort and collapse in
 * the list header, folders and moves through the move sheet, the SD card menu and the slice
 * button. open() starts the server, saves it as a printer, builds MainActivity and waits for the
 * adapter's header holder. rows() reads file names from adapter positions 3 and up, and row(name)
 * maps a name back to its position. get() asks the server directly over HTTP, so server-side
 * results are checked apart from the screen.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.awaitTicking;
import static com.dorberix.octoremote.TestPrinters.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.TestDocuments;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.databinding.SlicerLayoutBindings;
import app.files.FilesAdapter;
import app.ui.FileViewHolder;
import app.ui.SearchHeaderViewHolder;
import databinding.MainContentBinding;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import printerserver.PrinterServer;

/**
 * The files part of the status page (pager slot 0) of MainActivity on a saved printer, driven
 * through its speed dial, rows, header, dialogs and sheets against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class FilesPageTest {
    /**
     * The key the server expects; both the saved printer and get() send it.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    /**
     * These fields are set by open(), and each test calls it before using them.
     */
    private MainActivity main;
    private MainContentBinding content;
    private StatusFragment page;
    private FilesAdapter files;
    private RecyclerView recycler;

    @Before
    public void registerDocuments() {
        // Registers the documents provider each test before anything picks a file, so picked URIs
        // resolve.
        TestDocuments.register();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void open() throws Exception {
        server.start(0);
        TestPrinters.save(server.url(), KEY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = (MainContentBinding) main.viewHolder.content;
        // The page in pager slot 0; its presenter is the files adapter the helpers read.
        page = (StatusFragment) main.fragments[0];
        files = page.presenter;
        recycler = page.binding.recycler;
        // The header holder exists only after the adapter has bound its header, which the header()
        // helpers need.
        awaitTicking(() -> files.headerHolder != null);
    }

    /** The names on the file rows the page shows, top to bottom. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Positions below 3 hold no file rows; a position not laid out gives null, fails the
        // instanceof check and is skipped.
        for (int i = 3; i < files.getItemCount(); i++) {
            if (recycler.findViewHolderForAdapterPosition(i) instanceof FileViewHolder) {
                names.add(row(i).binding.nameLabel.getText().toString());
            }
        }
        return names;
    }

    private FileViewHolder row(int position) {
        return (FileViewHolder) recycler.findViewHolderForAdapterPosition(position);
    }

    private FileViewHolder row(String name) {
        // Turns a name's index in rows() back into an adapter position, e.g. "part.gcode" at index
        // 1 of ["parts", "part.gcode"] is position 4.
        return row(rows().indexOf(name) + 3);
    }

    private SearchHeaderViewHolder header() {
        return files.headerHolder;
    }

    /** The document picker the speed dial opens hands back the named file. */
    private void pick(View fab, String name, String text) throws Exception {
        // The upload button opens the speed dial, the tick lets its sub-buttons come up, then the
        // given sub-button starts the picker.
        content.fabUpload.performClick();
        tick();
        fab.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Writes the bytes into the cache directory and also registers them as the stream for the
        // picked URI, so the content resolver returns the same text.
        Files.write(new File(main.getCacheDir(), name).toPath(), bytes);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(TestDocuments.uri(name), () -> new ByteArrayInputStream(bytes));
        // Hands the URI back as the picker's result, as a document picker returning RESULT_OK
        // would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestDocuments.uri(name)));
        tick();
    }

    /** Confirms the upload dialog and waits until the progress wheel is gone again. */
    private void confirmUpload() throws Exception {
        AlertDialog dialog = (AlertDialog) page.uploadDialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the click arrives as a message: one message at a time until it has closed the dialog
        for (int i = 0; i < 50 && dialog.isShowing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Right after the dialog closes, the progress wheel must be visible and spinning; the wait
        // then lasts until the upload ends.
        assertEquals(View.VISIBLE, content.uploadProgress.getVisibility());
        assertTrue(content.uploadProgress.isSpinning());
        awaitTicking(() -> content.uploadProgress.getVisibility() == View.GONE);
    }

    private String get(String path) throws Exception {
        // Returns the status code and body as one string, so tests check prefixes such as "200 "
        // or "404 ".
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .header("X-Api-Key", KEY).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    @Test
    public void uploadTwoFilesThenSearchSortAndCollapseTheList() throws Exception {
        open();
        pick(content.fabUploadSub, "benchy.gcode", "G28\nG1 X10 Y10 E5\nG1 X20 Y20 E10\n");
        // The upload dialog offers the picked name and the local/ folder as its target.
        assertEquals("benchy.gcode", ((EditText) page.uploadDialog.findViewById(R.id.input_file_name)).getText().toString());
        assertEquals("local/", ((TextView) page.uploadDialog.findViewById(R.id.path_label)).getText().toString());
        confirmUpload();
        pick(content.fabUploadSub, "adapter.gcode", "G28\n");
        confirmUpload();
        awaitTicking(() -> rows().equals(List.of("adapter.gcode", "benchy.gcode")));

        // "BENCH" still finds benchy.gcode, so the search ignores letter case.
        header().binding.searchEditText.setText("BENCH");
        awaitTicking(() -> rows().equals(List.of("benchy.gcode")));
        header().binding.searchEditText.setText("");
        awaitTicking(() -> rows().size() == 2);

        header().binding.sortButton.performClick();
        assertTrue(header().sortDialog.isShowing());
        // Item 1 picks Size: benchy.gcode (33 bytes) then comes before adapter.gcode (4 bytes),
        // and the choice is kept as "1" in the default preferences.
        header().sortDialog.getListView().performItemClick(null, 1, 1);
        awaitTicking(() -> rows().equals(List.of("benchy.gcode", "adapter.gcode")));
        assertEquals("Size", header().binding.sortLabel.getText().toString());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("pref_file_sort_mode", null));

        // The expand button hides every file row; a second press brings both back.
        header().binding.expandButton.performClick();
        awaitTicking(() -> rows().isEmpty());
        header().binding.expandButton.performClick();
        awaitTicking(() -> rows().size() == 2);
    }

    /** A picker that cannot tell what type its documents are. */
    public static class UntypedDocuments extends TestDocuments {
        @Override
        public String getType(Uri uri) {
            // Reports no type for any URI, so the upload cannot rely on one.
            return null;
        }
    }

    @Test
    public void aPickedFileWithoutAKnownTypeIsStillUploaded() throws Exception {
        open();
        // Replaces the registered provider for the same authority with the untyped one before the
        // file is picked.
        Robolectric.setupContentProvider(UntypedDocuments.class, TestDocuments.AUTHORITY);
        pick(content.fabUploadSub, "cube.gcode", "G28\nG1 X10 Y10 E5\n");
        confirmUpload();
        awaitTicking(() -> rows().equals(List.of("cube.gcode")));
        // The server confirms the file exists, not just the list.
        assertTrue(get("/api/files/local/cube.gcode").startsWith("200 "));
    }

    @Test
    public void createFoldersMoveAFileIntoOneThenDeleteIt() throws Exception {
        // Added before open, so the first listing already holds it.
        server.addFile("part.gcode", "G28\n");
        open();
        awaitTicking(() -> rows().equals(List.of("part.gcode")));
        // The folder dialog shows local/ as the place the new folder goes.
        createFolder("parts", "local/");
        awaitTicking(() -> rows().equals(List.of("parts", "part.gcode")));

        // the row's move button opens the sheet; the file goes where the sheet's button is pressed
        row("part.gcode").binding.moveButton.performClick();
        tick();
        // The move button opens the move sheet fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.moveFileSheet.getState());
        // Tapping a folder opens it; its list starts with a Back row.
        row("parts").binding.card.performClick();
        awaitTicking(() -> rows().equals(List.of("Back")));
        // Inside parts, the folder dialog shows local/parts/ as the location.
        createFolder("old", "local/parts/");
        awaitTicking(() -> rows().equals(List.of("Back", "old")));
        // The sheet's button moves the file into the folder on screen, which the server then
        // confirms: present in parts, gone from local/.
        content.moveFileButton.performClick();
        awaitTicking(() -> rows().equals(List.of("Back", "old", "part.gcode")));
        assertTrue(get("/api/files/local/parts/part.gcode").startsWith("200 "));
        assertTrue(get("/api/files/local/parts/old").startsWith("200 "));
        assertTrue(get("/api/files/local/part.gcode").startsWith("404 "));

        // Delete removes the file both from the list and from the server.
        row("part.gcode").binding.deleteButton.performClick();
        awaitTicking(() -> rows().equals(List.of("Back", "old")));
        assertTrue(get("/api/files/local/parts/part.gcode").startsWith("404 "));

        row("Back").binding.card.performClick();
        awaitTicking(() -> rows().equals(List.of("parts")));
    }

    /** The speed dial's folder button, its dialog showing where the folder goes. */
    private void createFolder(String name, String location) throws Exception {
        content.fabUpload.performClick();
        tick();
        content.fabFolder.performClick();
        AlertDialog dialog = (AlertDialog) page.folderDialog;
        assertTrue(dialog.isShowing());
        assertEquals(location, ((TextView) dialog.findViewById(R.id.location_label)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_folder_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theSdMenuInitializesRefreshesAndReleasesTheCardAndTheSpeedDialUploadsToIt() throws Exception {
        // A connected printer with a file on its card makes the SD menu usable.
        server.connectPrinter();
        server.addSdFile("sd-part.gcode", "G28\n");
        open();
        // The init item appears only once the card state is known; after init the card's file is
        // listed and M21 is in the terminal log.
        awaitTicking(() -> header().popupMenu.getMenu().findItem(R.id.action_sd_init) != null);
        header().binding.sdOptionsButton.performClick();
        header().popupMenu.getMenu().performIdentifierAction(R.id.action_sd_init, 0);
        awaitTicking(() -> rows().contains("sd-part.gcode"));
        assertTrue(server.terminalLog().contains("Send: M21"));
        // Once initialized, the menu offers release instead of init.
        awaitTicking(() -> header().popupMenu.getMenu().findItem(R.id.action_sd_release) != null);

        // The SD sub-button targets sdcard/, as the upload dialog shows.
        pick(content.fabSd, "sd-cube.gcode", "G28\nG1 X10\n");
        assertEquals("sdcard/", ((TextView) page.uploadDialog.findViewById(R.id.path_label)).getText().toString());
        confirmUpload();
        awaitTicking(() -> rows().contains("sd-cube.gcode"));
        assertTrue(get("/api/files/sdcard/sd-cube.gcode").startsWith("200 "));

        // Refresh sends M20 and release sends M22, each checked in the server's terminal log.
        header().popupMenu.getMenu().performIdentifierAction(R.id.action_sd_refresh, 0);
        awaitTicking(() -> server.terminalLog().contains("Send: M20"));
        header().popupMenu.getMenu().performIdentifierAction(R.id.action_sd_release, 0);
        awaitTicking(() -> server.terminalLog().contains("Send: M22"));
        // A card-state answer that crossed the release can land after it, and a refresh made while
        // one is under way is dropped; the toolbar's refresh, repeated, shows the server's state.
        for (int i = 0; i < 30 && header().popupMenu.getMenu().findItem(R.id.action_sd_init) == null; i++) {
            // Refreshes from the toolbar, up to 30 times with up to 100 ticks each, until the
            // header offers init again.
            content.toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
            for (int j = 0; j < 100 && header().popupMenu.getMenu().findItem(R.id.action_sd_init) == null; j++) tick();
        }
        assertNotNull(header().popupMenu.getMenu().findItem(R.id.action_sd_init));
    }

    @Test
    public void aModelsSliceButtonHandsItToTheSlicerPage() throws Exception {
        // A model file gets a slice button rather than a print one.
        server.addFile("part.stl", "solid part\nendsolid part\n");
        open();
        awaitTicking(() -> rows().equals(List.of("part.stl")));
        row("part.stl").binding.sliceButton.performClick();
        tick();
        // The slice button switches the pager to tab 6, the slicer page.
        assertEquals(6, content.tabLayout.getSelectedTabPosition());
        SlicerFragment slicer = (SlicerFragment) main.fragments[6];
        assertEquals("part.stl", ((SlicerLayoutBindings) slicer.viewBinding.gen).fileLabel.getText().toString());
        // The slicer proposes an output name made from the model's name with a .gco extension.
        assertEquals("part.gco", ((SlicerLayoutBindings) slicer.viewBinding.gen).outputNameEditText.getText().toString());
    }
}
