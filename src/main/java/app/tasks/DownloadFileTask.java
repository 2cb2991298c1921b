/*
 * Starts a background download of the input file through DownloadJobIntentService and registers
 * the callback to hear its progress. It builds a work Intent carrying the download URL, the file
 * itself and the current session id. It makes sure the notification channel exists on Android 8.0
 * and later, then records the file in the service's shared map of active downloads. A second
 * request for a file already in that map only adds its listener and enqueues nothing, so several
 * callers can follow one download.
 */
package app.tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.net.DownloadJobIntentService;

import java.util.ArrayList;
import java.util.List;

import task.BaseTask;
import task.CommandTask;
import app.db.GCodeFile;
import files.FileRecord;
import app.files.FileEntry2;
import app.net.RequestState;
import timelapse.TimelapseItem;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class DownloadFileTask extends CommandTask<Void, GCodeFile> {

    public Context context;

    public DownloadFileTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState,
                            Context context) {
        super(executor, handler, requestState);
        this.context = context;
    }

    @Override
    public void execute() {
        super.execute();
        Intent worker = new Intent();
        worker.setData(Uri.parse(input.getDownloadUrl()));
        // Only FileEntry2 and TimelapseItem inputs are attached. Any other input leaves the extra
        // unset, so the lookup below yields null and nothing is started.
        if (input instanceof FileEntry2) {
            worker.putExtra("EXTRA_FILE", (FileEntry2) input);
        } else if (input instanceof TimelapseItem) {
            worker.putExtra("EXTRA_FILE", (TimelapseItem) input);
        }
        worker.putExtra("EXTRA_PRINTER", requestState.session.id);
        DownloadListener downloadListener = (DownloadListener) callback;
        GCodeFile file = (GCodeFile) worker.getParcelableExtra("EXTRA_FILE");
        if (file != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel("downloadChannel",
                        context.getString(R.string.downloads_channel_name), 2);
                channel.setDescription(context.getString(R.string.channel_desc));
                context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
                Log.d("DownloadJobIntentService", "Created notification channel");
            }
            // A file that is already downloading only gets another listener attached
            synchronized (DownloadJobIntentService.class) {
                // The check and the insert happen under the class lock, so two tasks for the same
                // file cannot both miss the key and both enqueue a job.
                if (DownloadJobIntentService.activeDownloads.containsKey(file)) {
                    Log.d("DownloadJobIntentService", file.getName() + " is already downloading");
                    DownloadJobIntentService.activeDownloads.get(file).add(downloadListener);
                    return;
                }
                List<DownloadListener> listeners = new ArrayList<>();
                listeners.add(downloadListener);
                DownloadJobIntentService.activeDownloads.put(file, listeners);
            }
            // The service's shared state is created lazily by the first download that needs it.
            if (DownloadJobIntentService.sharedState == null) {
                DownloadJobIntentService.initSharedState(context);
            }
            DownloadJobIntentService.prepare(context);
            Log.d("DownloadJobIntentService", "Enqueuing download for " + file.getName());
            ComponentName name = new ComponentName(context, DownloadJobIntentService.class);
            JobIntentService.enqueueWork(context, name, 12345, worker);
        }
    }

    /**
     * Callback type this task expects; every listener stored for a file in activeDownloads is of
     * this type.
     */
    public interface DownloadListener extends BaseTask.Callback<Void> {
        void onDownloadComplete(GCodeFile target, FileRecord destination);

        void onDownloadProgress(GCodeFile target, int progress);

        void onDownloadFraction(GCodeFile target, float fraction);
    }

}
