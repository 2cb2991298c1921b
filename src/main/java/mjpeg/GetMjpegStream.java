/*
 * Opens a printer's webcam MJPEG stream and publishes it as an MjpegFrameReader. The printer comes
 * from input or, when that is null, from the repository's selected printer. When the printer uses
 * SSL, the connection gets a trust manager and a hostname verifier, and basic credentials are
 * added when enabled. Failures, including a disabled webcam, are posted to the main handler as
 * StreamErrorNotifier runnables, and only while the task is still running.
 */
package mjpeg;

import android.text.TextUtils;
import android.util.Log;

import app.net.MjpegFrameReader;
import app.net.SelfSignedTrustManager;
import app.net.SslTrustManager;
import app.net.UriHostnameVerifier;
import app.net.UserCertTrustManager;
import app.repository3.PrinterRepository;

import errors.AppException;

import model.Printer;

import task.BaseTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Credentials;

public class GetMjpegStream extends BaseTask<MjpegFrameReader, Printer> {
    private static final String TAG = "GetMjpegStream";
    public PrinterRepository streamSource;

    public GetMjpegStream(TaskExecutor executor, MainThreadHandler mainHandler, PrinterRepository streamSource) {
        super(executor, mainHandler);
        this.streamSource = streamSource;
    }

    @Override
    public void run() {
        super.run();

        if (input == null) {
            // Falls back to the repository's selected printer when none was given.
            input = streamSource.getSelected();
        }

        boolean supportsStream = input.webcamEnabled;

        if (!supportsStream) {
            // The error carries code 1, and no connection is attempted.
            AppException error = new AppException(1);
            if (running) {
                mainHandler.mainHandler.post(new StreamErrorNotifier(this, error));
            }
            return;
        }

        try {
            HttpURLConnection urlConnection;
            MjpegFrameReader frameReader;
            InputStream inputStream;

            if (input.usesSsl()) { // if SSL, allow self-signed cert if option is enabled
                // Self-signed certificates are accepted only when the printer allows them;
                // otherwise the shared user-certificate manager checks the chain.
                SslTrustManager trustManager = input.trustSelfSigned ? new SelfSignedTrustManager() : UserCertTrustManager.instance;
                HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(input.webcamPath).openConnection();
                urlConnection = httpsConnection;
                httpsConnection.setSSLSocketFactory(trustManager.getSocketFactory("SSL"));
                httpsConnection.setHostnameVerifier(new UriHostnameVerifier(input));
            } else {
                urlConnection = (HttpURLConnection) new URL(input.webcamPath).openConnection();
            }

            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            // Limits connecting only; no read timeout is set, so reading the open-ended stream is
            // not cut off.
            urlConnection.setConnectTimeout(5000);

            // Both name and password must be non-empty, and the header is encoded in ISO-8859-1.
            if (input.useAuthentication &&
                    !TextUtils.isEmpty(input.userName) &&
                    !TextUtils.isEmpty(input.password)) {
                urlConnection.setRequestProperty(
                        "Authorization",
                        Credentials.basic(input.userName, input.password, StandardCharsets.ISO_8859_1)
                );
            }

            // Connects and waits for the response, which can block up to the connect timeout.
            inputStream = urlConnection.getInputStream();

            // If the task was stopped while connecting, the stream is closed and nothing is
            // published.
            if (!running) {
                inputStream.close();
                urlConnection.disconnect();
                return;
            }

            Log.d(TAG, String.format("Returning stream for %s", input.name));

            frameReader = new MjpegFrameReader(inputStream);
            publishResult(frameReader);
        } catch (IOException error) {
            Log.e(TAG, String.valueOf(error.getMessage()));
            Log.v(TAG, "Source: ", error);

            if (running) {
                mainHandler.mainHandler.post(new StreamErrorNotifier(this, error));
            }
        } catch (GeneralSecurityException error) {
            Log.e(TAG, error.getMessage(), error);

            if (running) {
                mainHandler.mainHandler.post(new StreamErrorNotifier(this, error));
            }
        }
    }

    /**
     * StreamErrorNotifier casts the callback to this type, so any callback set on this task must
     * implement it.
     */
    public interface ConnectErrorCallback extends Callback<MjpegFrameReader> {
        void onError(Exception error);
    }
}
