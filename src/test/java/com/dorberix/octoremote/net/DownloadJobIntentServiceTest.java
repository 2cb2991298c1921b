/*
 * Drives the download buttons of the files and timelapse pages end to end against a local
 * PrinterServer that serves cube.gcode and cube.mp4 with the same bytes. Each test taps a button,
 * waits until the WorkRecorder shadow has captured the Intent the app gave to JobScheduler, and
 * then runs DownloadJobIntentService itself with that Intent through runService. The assertions
 * then check the bytes written to the app's external Downloads directory, and check that the
 * progress maps and activeDownloads are empty again. WorkRecorder's lists are static and outlive a
 * test, so openFilesPage clears them before the page is opened.
 */
package com.dorberix.octoremote.net;

import static com.dorberix.octoremote.TestPrinters.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.control.StatusFragment;
import app.control.TimelapseFragment;
import app.files.FileEntry2;
import app.files.FilesAdapter;
import app.ui.FileViewHolder;
import databinding.MainContentBinding;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import printerserver.PrinterServer;

/**
 * The files and timelapse pages' download buttons: DownloadFileTask enqueues the work with
 * JobIntentService, whose JobScheduler work Robolectric does not run, so the service is started
 * here with the intent the app enqueued, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadJobIntentServiceTest.WorkRecorder.class)
public class DownloadJobIntentServiceTest {
    /**
     * API key the server is built with. TestPrinters.save stores it for the app, and the deletion
     * request sends it as X-Api-Key, so both the app and the test authenticate against this
     * server.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    /**
     * Served both as the G-code file and as the timelapse, so both tests compare the saved file
     * against these exact bytes.
     */
    private final byte[] content = "G28\nG1 X10 Y10 F3000\nM104 S0\n".getBytes(StandardCharsets.UTF_8);
    private MainActivity main;
    private FilesAdapter files;

    /** Keeps the work the app enqueues with JobScheduler, which Robolectric drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkRecorder extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so the test can read what was enqueued without a handle on the shadow instance.
         */
        static final List<JobInfo> jobs = new ArrayList<>();
        public static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            jobs.add(job);
            // The work item's Intent is what onHandleWork receives later, so runService can replay
            // it unchanged.
            work.add(item.getIntent());
            // Delegating after recording keeps the parent shadow's own enqueue behaviour.
            return super.enqueue(job, item);
        }
    }

    @Before
    public void openFilesPage() throws Exception {
        WorkRecorder.jobs.clear();
        WorkRecorder.work.clear();
        server.addFile("cube.gcode", content);
        server.addTimelapse("cube.mp4", content);
        server.start(0);
        // Must run before MainActivity is built, because the activity connects to the printer
        // saved here.
        TestPrinters.save(server.url(), KEY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        files = ((StatusFragment) main.fragments[0]).presenter;
        // Waits up to 300 ticks for the file list to contain cube.gcode. If it never arrives,
        // cube() stays null and the tests fail at the tap.
        for (int i = 0; i < 300 && cube() == null; i++) tick();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadButtonSavesTheFileAndReportsIt() throws Exception {
        FileEntry2 cube = cube();
        Intent work = tapDownload();
        // The recorded job's service component shows that the work is addressed to
        // DownloadJobIntentService and not to some other service.
        assertEquals(DownloadJobIntentService.class.getName(), WorkRecorder.jobs.get(0).getService().getClassName());
        runService(work);

        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cube.gcode");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        // A finished download must leave no entry in the adapter's progress map, or the row would
        // keep showing progress.
        assertFalse(files.progressByFile.containsKey(cube));
        assertTrue(DownloadJobIntentService.activeDownloads.isEmpty());
    }

    @Test
    public void fileGoneFromTheServerReportsTheFailure() throws Exception {
        FileEntry2 cube = cube();
        Intent work = tapDownload();
        // another client deletes the file before the download runs
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/files/local/cube.gcode")
                .header("X-Api-Key", KEY).delete().build()).execute().close();
        runService(work);

        // Neither the file nor an empty placeholder may remain after the failed download.
        assertFalse(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cube.gcode").exists());
        assertFalse(files.progressByFile.containsKey(cube));
        assertTrue(DownloadJobIntentService.activeDownloads.isEmpty());
    }

    @Test
    public void timelapsePagesDownloadButtonSavesTheTimelapse() throws Exception {
        ((MainContentBinding) main.viewHolder.content).viewPager.setCurrentItem(5);
        for (int i = 0; i < 300 && timelapseRow() == null; i++) tick();
        timelapseRow().findViewById(com.dorberix.octoremote.R.id.download_button).performClick();
        // Polls until the click has put a work item on JobScheduler.
        for (int i = 0; i < 300 && WorkRecorder.work.isEmpty(); i++) tick();
        runService(WorkRecorder.work.get(0));

        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cube.mp4");
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        // The timelapse adapter's progress map has to empty once the download ends, just like the
        // files page's.
        assertTrue(((TimelapseFragment) main.fragments[5]).controller.timelapseAdapter.progressMap.isEmpty());
    }

    private View timelapseRow() {
        // Returns null while the fragment at index 5 is not yet a TimelapseFragment, so the caller
        // keeps ticking.
        if (!(main.fragments[5] instanceof TimelapseFragment)) return null;
        ListView list = ((TimelapseFragment) main.fragments[5]).binding.files.filesList;
        // Null until the list has laid out a row. The first row is the only timelapse the server
        // holds.
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private FileEntry2 cube() {
        // Null until the adapter has loaded its files. After that, a file is matched by name.
        if (files.files == null) return null;
        for (FileEntry2 file : files.files) {
            if ("cube.gcode".equals(file.getName())) return file;
        }
        return null;
    }

    /** Taps the file row's download button and returns the work the app enqueued. */
    private Intent tapDownload() throws Exception {
        RecyclerView recycler = ((StatusFragment) main.fragments[0]).binding.recycler;
        // File rows start three positions into the recycler, so a file at index 0 sits at adapter
        // position 3.
        int position = files.indexOfFile(cube()) + 3;
        recycler.scrollToPosition(position);
        // The holder is only bound after a layout pass following the scroll. Without the tick,
        // findViewHolderForAdapterPosition can return null.
        tick();
        FileViewHolder holder = (FileViewHolder) recycler.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.findViewById(com.dorberix.octoremote.R.id.download_button).performClick();
        for (int i = 0; i < 300 && WorkRecorder.work.isEmpty(); i++) tick();
        // One tap must enqueue exactly one download, not one per bind or per click listener.
        assertEquals(1, WorkRecorder.work.size());
        return WorkRecorder.work.get(0);
    }

    public static void runService(Intent work) throws Exception {
        // create() runs the service's lifecycle as the system would. onHandleWork is then called
        // directly with the same Intent, on the test thread.
        DownloadJobIntentService service = Robolectric.buildService(DownloadJobIntentService.class, work).create().get();
        service.onHandleWork(work);
        // Fifty ticks let results the service posts, such as progress clearing, reach the UI
        // before assertions.
        for (int i = 0; i < 50; i++) tick();
    }

}
