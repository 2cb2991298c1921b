/*
 * Mutable holder for an API client, an HTTP client, a printer and update listeners; only the
 * listener list is initialised here.
 */
package app.net;

import java.util.LinkedList;
import java.util.List;

import model.Printer;
import okhttp3.OkHttpClient;

public class RequestState {
    public OctoPrintApi client;
    public List<RequestState.Listener> listeners = new LinkedList<>();
    public OkHttpClient request;
    public Printer session;

    public interface Listener {
        void onUpdate(OctoPrintApi octoPrintApi);
    }
}
