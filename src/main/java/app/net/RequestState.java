package app.net;

import java.util.LinkedList;
import java.util.List;

import model.Printer;
import pa.c0_2;

public class RequestState {
    public OctoPrintApi client;
    public List<RequestState.Listener> listeners = new LinkedList<>();
    public c0_2 request;
    public Printer session;

    public interface Listener {
        void onUpdate(OctoPrintApi octoPrintApi);
    }
}
