package com.dorberix.octoremote.net;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.GCodeFile;
import app.files.FileEntry2;
import app.gcode.tasks.AddItemTask;
import app.tasks.DownloadFileTask;
import app.util2.FileUtils;
import files.FileRecord;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file that DownloadFileTask enqueued, with the current printer's client (its API
 * key, Basic auth and certificates), into the app's download folder. The file's listeners hear of
 * the progress and the result on the main thread, and the saved copy is recorded as a local file.
 */
public class DownloadJobIntentService extends JobIntentService {
    private static final String TAG = "DownloadJobIntentService";
    private static final int NOTIFICATION_ID = 12345;

    // The listeners of each file being downloaded; DownloadFileTask adds them under this class's lock.
    public static final Map<GCodeFile, List<DownloadFileTask.DownloadListener>> activeDownloads = new HashMap<>();
    // The progress notification, shared by the downloads in the "downloadChannel" channel.
    public static NotificationCompat.Builder sharedState;

    public AddItemTask addItemTask;

    public static void initSharedState(Context context) {
        sharedState = new NotificationCompat.Builder(context.getApplicationContext(), "downloadChannel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true);
    }

    /**
     * Readies the notification for the next download.
     */
    public static void prepare(Context context) {
        sharedState.setContentTitle(context.getString(R.string.downloads_channel_name))
                .setProgress(100, 0, true)
                .setOngoing(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.from(this).appComponent.inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        GCodeFile file = intent.getParcelableExtra("EXTRA_FILE");
        if (file == null) {
            return;
        }
        long printerId = intent.getLongExtra("EXTRA_PRINTER", -1);
        OkHttpClient client = App.from(this).appComponent.requestState().request;
        File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File target = new File(folder, new File(file.getName()).getName());
        Log.d(TAG, "Downloading " + intent.getDataString() + " to " + target);
        notifyProgress(file.getName(), 0);

        try (Response response = client.newCall(new Request.Builder().url(intent.getDataString()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                finish(file, null, response.code());
                return;
            }
            long length = body.contentLength();
            // 1006: the folder has no room for the file
            if (length > folder.getUsableSpace()) {
                finish(file, null, 1006);
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        notifyProgress(file.getName(), percent);
                        post(file, (float) done / length, null, -1);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Download of " + file.getName() + " failed", e);
            finish(file, null, -1);
            return;
        }

        String hash;
        try (InputStream saved = new FileInputStream(target)) {
            hash = FileUtils.computeSha1(saved);
        } catch (IOException e) {
            hash = null;
        }
        String reportedHash = file instanceof FileEntry2 ? ((FileEntry2) file).getHash() : null;
        FileRecord record = new FileRecord(null, printerId, file.getName(), target.getAbsolutePath(), target.length(),
                reportedHash, hash);
        addItemTask.execute(null, record);
        finish(file, record, 0);
    }

    public final void notifyProgress(String name, int percent) {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID,
                sharedState.setContentText(name).setProgress(100, percent, percent == 0).build());
    }

    /**
     * Ends the download: the listeners are removed and hear of the saved record, or of the failure
     * code (the HTTP status, 1006 for no room, -1 for a broken connection).
     */
    public final void finish(GCodeFile file, FileRecord record, int code) {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID,
                sharedState.setProgress(0, 0, false).setOngoing(false).build());
        post(file, -1, record, code);
    }

    /**
     * A fraction of at least 0 is progress, otherwise the download has ended with record (or with
     * the failure code when record is null).
     */
    public final void post(final GCodeFile file, final float fraction, final FileRecord record, final int code) {
        final List<DownloadFileTask.DownloadListener> listeners;
        synchronized (DownloadJobIntentService.class) {
            List<DownloadFileTask.DownloadListener> current = fraction >= 0 ? activeDownloads.get(file) : activeDownloads.remove(file);
            if (current == null) {
                return;
            }
            listeners = new ArrayList<>(current);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadFileTask.DownloadListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                if (fraction >= 0) {
                    listener.onDownloadFraction(file, fraction);
                } else if (record != null) {
                    listener.onDownloadComplete(file, record);
                } else {
                    listener.onDownloadProgress(file, code);
                }
            }
        });
    }
}
