/*
 * Packs one of six main-thread jobs into a single Runnable. Each constructor stores a kind code
 * and three arguments, and run() casts the arguments back and performs the job for that kind.
 * Kinds 0 and 1 deliver file and printer events to a FileModelObserver's listener, 2 adjusts
 * toolbar and icon margins, and 3 refreshes a ControlPanel terminal list. Kinds 4 and 5 complete a
 * Retrofit call with a failure or a response. Callers such as FileModelObserver post instances to
 * the main handler.
 */
package app.gcode.tasks;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import app.util2.DeviceUtils;
import app.dialogs.QrScanDialog;
import app.control.ControlPanel;
import data.ChartSettings;
import java.io.IOException;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.repository.RepositoryEvent;
import app.files.FileEntry2;
import files.FileRecord;

public final class MainThreadTask implements Runnable {

    /**
     * Fixed by the constructor; run's casts of arg1 to arg3 hold only for the argument types that
     * constructor takes.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    @Override
    public final void run() {

        switch (this.kind) {
            case 1:
                // The callback is cast to Listener; FileModelObserver posts these tasks only after
                // checking that it is one.
                FileModelObserver observer = (FileModelObserver) this.arg1;
                FileEntry2 entry = (FileEntry2) this.arg2;
                RepositoryEvent event = (RepositoryEvent) this.arg3;
                ((FileModelObserver.Listener) observer.callback).onPrinterEvent(entry, event);
                break;
            case 0:
                FileModelObserver fileObserver = (FileModelObserver) this.arg1;
                FileRecord record = (FileRecord) this.arg2;
                RepositoryEvent fileEvent = (RepositoryEvent) this.arg3;
                ((FileModelObserver.Listener) fileObserver.callback).onFileEvent(record, fileEvent);
                break;
            case 2:
                Toolbar toolbar = (Toolbar) this.arg1;
                ImageView icon = (ImageView) this.arg2;
                Context context = (Context) this.arg3;
                int mode = QrScanDialog.mode;
                // Nothing changes when toolbar is null; when it is set, icon is used without its
                // own null check.
                if (toolbar != null) {
                    FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
                    // Toolbar margins are cleared, and the icon gets 8 dp, converted to pixels, on
                    // its left and top.
                    toolbarParams.setMargins(0, 0, 0, 0);
                    toolbar.setLayoutParams(toolbarParams);
                    FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
                    iconParams.setMargins(
                        (int)DeviceUtils.dpToPx(context, 8),
                        (int)DeviceUtils.dpToPx(context, 8),
                        0,
                        0
                    );
                    icon.setLayoutParams(iconParams);
                }
                break;
            case 3:
                ControlPanel panel = (ControlPanel) this.arg1;
                List items = (List) this.arg2;
                ChartSettings chartSettings = (ChartSettings) this.arg3;
                // Clearing before refilling leaves terminalLines an exact copy of items, and empty
                // when items is empty.
                panel.terminalLines.clear();
                if (!items.isEmpty()) {
                    panel.terminalLines.addAll(items);
                }
                if (panel.binding.terminalLayout.terminalList != null) {
                    // The adapter is told to redraw; with autoScroll on, the list then selects its
                    // last row.
                    if (panel.binding.terminalLayout.terminalList
                            .getAdapter() != null) {
                        ((BaseAdapter) panel.binding.terminalLayout.terminalList
                            .getAdapter()).notifyDataSetChanged();
                    }
                    if (chartSettings.filterList.autoScroll) {
                        ListView terminalList =
                            panel.binding.terminalLayout.terminalList;
                        terminalList.setSelection(terminalList.getCount() - 1);
                    }
                }
                break;
            case 4:
                Call errorCall = (Call) this.arg1;
                Callback errorCallback = (Callback) this.arg2;
                Throwable error = (Throwable) this.arg3;
                // Kind 4 passes the stored throwable to onFailure unchanged, with no cancellation
                // check.
                errorCallback.onFailure(errorCall, error);
                break;
            // Reached only by kind 5, which the Response constructor sets.
            default:
                Call responseCall = (Call) this.arg1;
                Callback responseCallback = (Callback) this.arg2;
                Response response = (Response) this.arg3;
                // A cancelled call gets an IOException instead of the response.
                if (responseCall.isCanceled()) {
                    responseCallback.onFailure(responseCall, new IOException("Canceled"));
                } else {
                    responseCallback.onResponse(responseCall, response);
                }
                break;
        }
    }

    public MainThreadTask(Toolbar toolbar, ImageView icon, Context context) {
        this.kind = 2;
        this.arg1 = toolbar;
        this.arg2 = icon;
        this.arg3 = context;
    }

    /**
     * The static type of the second argument decides which of the two observer constructors is
     * chosen: FileEntry2 gives kind 1 and FileRecord gives kind 0.
     */
    public MainThreadTask(FileModelObserver observer, FileEntry2 entry, RepositoryEvent event) {
        this.kind = 1;
        this.arg1 = observer;
        this.arg2 = entry;
        this.arg3 = event;
    }

    public MainThreadTask(FileModelObserver observer, FileRecord record, RepositoryEvent event) {
        this.kind = 0;
        this.arg1 = observer;
        this.arg2 = record;
        this.arg3 = event;
    }

    public MainThreadTask(Call call, Callback callback, Throwable error) {
        this.kind = 4;
        this.arg1 = call;
        this.arg2 = callback;
        this.arg3 = error;
    }

    public MainThreadTask(Call call, Callback callback, Response response) {
        this.kind = 5;
        this.arg1 = call;
        this.arg2 = callback;
        this.arg3 = response;
    }

    public MainThreadTask(ControlPanel panel, List items, ChartSettings chartSettings) {
        this.kind = 3;
        this.arg1 = panel;
        this.arg2 = items;
        this.arg3 = chartSettings;
    }
}
