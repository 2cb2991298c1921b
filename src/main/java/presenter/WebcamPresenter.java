/*
 * Runs a webcam MJPEG view. GetMjpegStream opens the stream, and StreamStartCallback passes the
 * reader to DrawMjpegStream with the current printer's mirror and rotation settings, but only if a
 * stream is still requested. A failure from either stage goes through reportError and clears the
 * request. The printer is read from the SessionListLoader when constructed and again when the
 * loader returns a result or reports PRINTER_SELECTED, and syncMenu then updates the play button
 * and mirror item.
 */
package presenter;

import com.dorberix.octoremote.R;

import java.io.EOFException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import task.DataLoader;
import app.repository.RepositoryEvent;
import app.net.MjpegFrameReader;
import model.Printer;
import app.task.SessionListLoader;
import app.task.SessionSaveTask;
import app.ui.WebcamViewHolder;
import mjpeg.DrawMjpegStream;
import mjpeg.GetMjpegStream;

public class WebcamPresenter {

    public GetMjpegStream streamStarter;
    public DrawMjpegStream streamer;
    public WebcamViewHolder view;
    /**
     * Cleared on any start or draw failure. A connected stream is drawn only while this is true.
     */
    public boolean streamRequested = false;
    public SessionListLoader printerManager;
    public Printer printer;
    public SessionSaveTask printerSelector;
    public StreamStartCallback startCallback;
    public StreamStopCallback stopCallback;
    public boolean restarting = false;
    /**
     * Epoch milliseconds when drawing began, reset to 0 when drawing fails.
     */
    public long startTime;
    public boolean enabled = true;

    public WebcamPresenter(GetMjpegStream streamStarter, DrawMjpegStream streamer, SessionListLoader printers, SessionSaveTask printSelector) {
        this.streamStarter = streamStarter;
        this.streamer = streamer;
        printerManager = printers;
        printerSelector = printSelector;
        printer = printers.getSession();
        PrinterCallback printerListener = new PrinterCallback();
        startCallback = new StreamStartCallback();
        stopCallback = new StreamStopCallback();
        // Sets PrinterCallback as the loader's callback, then registers the loader as an observer
        // of its own repository.
        printers.callback = printerListener;
        printers.repository.addObserver(printers);
    }

    /**
     * Known exception types map to fixed messages, and any other exception shows its getMessage
     * text in the format string.
     */
    public static void reportError(WebcamPresenter presenter, Exception error) {
        if (error instanceof EOFException) {
            presenter.view.notifyListener(R.string.webcam_eof_error);
        } else if (error instanceof SSLPeerUnverifiedException) {
            presenter.view.notifyListener(R.string.webcam_ssl_unverified_error);
        } else if (error instanceof MalformedURLException) {
            presenter.view.notifyListener(R.string.webcam_malformed_url);
        } else {
            presenter.view.notifyListener(R.string.webcam_error_format, error.getMessage());
        }
    }

    /**
     * Does nothing until a view is attached, and treats the first overflow menu item as the mirror
     * toggle.
     */
    public final void syncMenu() {
        if (view != null) {
            view.animatePlayButton(streamRequested);
            view.overflowMenu.getMenu().getItem(0).setChecked(printer.webcamMirror);
        }
    }

    public final class StreamStartCallback implements GetMjpegStream.ConnectErrorCallback {

        @Override
        public void onResult(MjpegFrameReader data) {
            MjpegFrameReader stream = (MjpegFrameReader) data;
            // A stream that connects after the request was withdrawn is not drawn.
            if (streamRequested) {
                view.setLoadingVisible(false);
                restarting = false;
                streamer.mirrored = printer.webcamMirror;
                // Rotation setting 1, 2 and 3 stand for 90, 180 and 270 degrees
                int rotation = printer.webcamRotate;
                // Any other value, 0 included, means no rotation.
                streamer.rotation = rotation != 1 ? rotation != 2 ? rotation != 3 ? 0.0F : 270.0F : 180.0F : 90.0F;
                streamer.execute(stopCallback, stream);
                startTime = new Date().getTime();
                view.hideControlsDelayed(1250);
            }
        }

        @Override
        public void onError(Exception exception) {
            reportError(WebcamPresenter.this, exception);
            streamRequested = false;

            view.setLoadingVisible(false);
            view.resetPlayButton();
        }
    }

    /**
     * Runs when drawing fails: it clears the request, resets the play button and start time, and
     * shows the controls again.
     */
    public final class StreamStopCallback implements DrawMjpegStream.ErrorCallback {
        @Override
        public void onError(Exception error) {
            reportError(WebcamPresenter.this, error);

            streamRequested = false;
            view.animatePlayButton(false);
            startTime = 0;

            if (view != null) {
                view.setControlsVisible(true);
            }
        }

        @Override
        public void onResult(Void data) {
        }
    }

    /**
     * Any load result re-reads the selected session printer. Among events, only PRINTER_SELECTED
     * does, and errors are ignored.
     */
    public final class PrinterCallback implements DataLoader.EventListener {
        @Override
        public void onResult(Object data) {
            List<Printer> printers = (List<Printer>) data;
            printer = printerManager.getSession();
            syncMenu();
        }

        @Override
        public void onEvent(Object data, RepositoryEvent method) {
            List<Printer> printers = (List<Printer>) data;
            if (RepositoryEvent.PRINTER_SELECTED.equals(method)) {
                printer = printerManager.getSession();
                syncMenu();
            }
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
