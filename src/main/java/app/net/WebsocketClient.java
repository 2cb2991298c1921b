/*
 * Listens on the OctoPrint push socket and routes each JSON frame into the app's repositories.
 * Connection info stores the printer's OctoPrint version. History and current frames feed
 * temperatures, job state and terminal lines. Events refresh the file list, and plugin frames
 * update PSU and smart-plug state. Authentication needs both a login session and an open socket:
 * if login finishes first, the server's connected frame triggers authenticate; if the socket is
 * already open, the login callback does. Registering with RequestState lets a replaced HTTP client
 * close the socket, and failures ask the listener, cast to MainPresenter, to reconnect.
 */
package app.net;

import android.util.Log;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.login.LoginEntity;
import com.dorberix.octoremote.entity.login.LoginResponse;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlWSEntity;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;
import com.dorberix.octoremote.entity.temperature.PrinterEntity;
import com.dorberix.octoremote.entity.websocket.AuthEntity;
import com.dorberix.octoremote.entity.websocket.WebSocketEntity;

import app.job.TimelapseRepository;
import app.command.TemperatureQueryTask;
import app.repository.PsuStateRepository;
import app.repository2.StateRepository;
import app.repository2.TemperatureRepository;
import app.repository3.PrinterRepository;
import app.tplink.plug.TPLinkStateUpdater;
import app.task.BooleanCommandTask;
import app.task.SessionSaveTask;

import task.CommandTask;

import com.google.gson.Gson;

import chart.ChartState;

import printing.PrintJob;

import app.settings.WidgetSettings;

import plugin.PluginHandler;
import psu.PsuCommandLoader;

import app.repository.RepositoryEvent;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import presenter.MainPresenter;

import terminal.ReceiveTerminalLinesTask;

import java.io.StringReader;
import java.util.Date;

public class WebsocketClient extends WebSocketListener implements RequestState.Listener {
    public String username;
    public String sessionKey;
    /**
     * connected is set in onOpen and cleared in onClosed and onFailure. loginReady is set by
     * LoginCallback and cleared only in onClosed.
     */
    public boolean authenticated = false;
    public boolean connected = false;
    public boolean loginReady = false;
    public boolean active = false;
    /**
     * Holds the socket opened last; onMessage compares against it by identity.
     */
    public WebSocket webSocket;
    /**
     * The OkHttpClient in use, compared by identity in onUpdate to detect a replaced client.
     */
    public OkHttpClient request;
    public RequestState hub;
    public ConnectionListener listener;
    public SessionSaveTask printerRepository;
    public TimelapseRepository jobHandler;
    public TemperatureQueryTask temperatureHandler;
    public ReceiveTerminalLinesTask logHandler;
    public BooleanCommandTask fileRepository;
    public TPLinkStateUpdater tplinkHandler;
    public PluginHandler loginTask;
    public PsuCommandLoader psuHandler;
    public Gson gson;
    public WebsocketClient.LoginCallback loginCallback;

    public WebsocketClient(Gson gson, RequestState hub, SessionSaveTask printerRepository, TimelapseRepository jobHandler,
                           TemperatureQueryTask temperatureHandler, ReceiveTerminalLinesTask logHandler, BooleanCommandTask fileRepository,
                           PsuCommandLoader psuHandler, TPLinkStateUpdater tplinkHandler, PluginHandler loginTask) {
        this.hub = hub;
        this.gson = gson;
        this.request = hub.request;
        // This registration is what makes RequestState call onUpdate when its API changes.
        hub.listeners.add(this);

        this.printerRepository = printerRepository;
        this.jobHandler = jobHandler;
        this.temperatureHandler = temperatureHandler;
        this.logHandler = logHandler;
        this.fileRepository = fileRepository;
        this.tplinkHandler = tplinkHandler;
        this.loginTask = loginTask;
        this.psuHandler = psuHandler;

        loginCallback = new WebsocketClient.LoginCallback();
    }

    @Override
    public void onUpdate(OctoPrintApi api) {
        Log.d("WebsocketClient", "API updated, closing websocket");
        // If the hub still holds the same client object, nothing changes. Otherwise the current
        // socket is closed with the normal code 1000 and the new client is remembered.
        if (request == hub.request) return;
        if (webSocket != null) {
            webSocket.close(1000, "Close");
        }
        request = hub.request;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("WebsocketClient", "Websocket " + webSocket + " connected");
        connected = true;
        // Storing the socket here is what lets onMessage accept frames from it.
        this.webSocket = webSocket;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // messages from a socket other than the current one close that socket
        if (this.webSocket != webSocket) {
            webSocket.close(1000, "Close");
            return;
        }
        WebSocketEntity entity;
        // Gson returns null for an empty input, which is why the parsed entity is checked before
        // use.
        entity = gson.fromJson(new StringReader(text), WebSocketEntity.class);

        if (entity != null) {
            // Only one branch runs per frame, tested in the order connected, history, current,
            // event, plugin. A frame with several sections set is handled by the first match.
            if (entity.connected != null) {
                String version = entity.connected.display_version;
                PrinterRepository repository = printerRepository.repository;
                Log.v("PrinterRepository", String.format("OctoPrint version for printer %s updated: %s",
                        repository.getSelected().name, version));
                // The version is written to the selected printer, persisted through the DAO, and
                // announced with a version-updated event.
                repository.getSelected().octoPrintVersion = version;
                repository.printerDao.update(repository.getSelected());
                repository.notifyObservers(RepositoryEvent.PRINTER_OCTOPRINT_VERSION_UPDATED);
                // When login has already delivered a session key, this connected frame is the
                // trigger for sending authentication.
                if (loginReady) {
                    authenticate();
                }
            } else if (entity.history != null) {
                ((TemperatureRepository) temperatureHandler.repository).applyHistory(entity.history.temps);
                logHandler.appendLines(entity.history.logs);
            } else if (entity.current != null) {
                if (entity.current.job != null) {
                    String stateText = entity.current.state.text;
                    StateRepository stateRepository = (StateRepository) jobHandler.repository;
                    // Creates the job holder on first use, so fillJob always has an object to
                    // fill.
                    if (stateRepository.data == null) {
                        stateRepository.data = new PrintJob();
                    }
                    PrintJob printJob = stateRepository.data;
                    printJob.state = stateText;
                    // The previous file path and date are captured before fillJob overwrites them.
                    // Observers receive STATE_UPDATED only when hasFileChanged reports false for
                    // those values.
                    String previousJobName = printJob.filePath;
                    Date previousJobDate = printJob.date;
                    stateRepository.stateConverter.fillJob(printJob, entity.current.job, entity.current.progress);
                    stateRepository.data = printJob;
                    if (!stateRepository.hasFileChanged(previousJobName, previousJobDate)) {
                        stateRepository.notifyObservers(RepositoryEvent.STATE_UPDATED);
                    }
                }
                if (entity.current.temps != null && !entity.current.temps.isEmpty()) {
                    // Only the first temperature entry of the frame is applied.
                    PrinterEntity.Temp.History latest = entity.current.temps.get(0);
                    TemperatureRepository temperatureRepository = (TemperatureRepository) temperatureHandler.repository;
                    // Locking the repository keeps creating and updating the chart state together
                    // with any other code synchronized on the same object.
                    synchronized (temperatureRepository) {
                        if (temperatureRepository.data == null) {
                            temperatureRepository.data = new ChartState();
                        }
                        temperatureRepository.mapper.applyHistory((ChartState) temperatureRepository.data, latest);
                        temperatureRepository.notifyObservers(RepositoryEvent.TEMPERATURE_UPDATED);
                    }
                }
                logHandler.appendLines(entity.current.logs);
            } else if (entity.event != null) {
                Log.d("WebsocketClient", "Event: " + entity.event.type);
                if ("UpdatedFiles".equals(entity.event.type)) {
                    // An UpdatedFiles event starts the file task with null arguments. Other events
                    // only log their payload when one is present.
                    fileRepository.execute(null, null);
                } else if (entity.event.payload != null) {
                    Log.v("Websocket", "Payload: " + entity.event.payload.toString());
                }
            } else if (entity.plugin != null) {
                // Plugin data is routed by its runtime type; other types are ignored.
                if (entity.plugin.data instanceof PSUControlWSEntity) {
                    Boolean isPSUOn = ((PSUControlWSEntity) entity.plugin.data).isPSUOn;
                    PsuStateRepository psuRepository = (PsuStateRepository) psuHandler.repository;
                    WidgetSettings psuState = psuRepository.data;
                    psuState.enabled = true;
                    // The PSU state is marked enabled, with mode 1 for on and 0 for off.
                    psuState.mode = isPSUOn.booleanValue() ? (byte) 1 : (byte) 0;
                    psuRepository.notifyObservers();
                } else if (entity.plugin.data instanceof TPLinkResponse) {
                    Log.v("WebsocketClient", "TPLink update from websocket");
                    tplinkHandler.updateState((TPLinkResponse) entity.plugin.data, false);
                }
            }
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("WebsocketClient", String.format("Websocket failed: %s", t.getMessage()));
        Log.v("WebsocketClient", "", t);
        // A failure clears connected and authenticated but keeps loginReady, then asks the
        // presenter to open a new socket.
        connected = false;
        authenticated = false;
        ConnectionListener currentListener = listener;
        t.getMessage();
        ((MainPresenter) currentListener).connectWebsocket();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("WebsocketClient", "Websocket closed, code " + code);
        connected = false;
        // A normal close resets all three flags. Once a new socket is open, authentication then
        // waits for the next successful login.
        loginReady = false;
        authenticated = false;
    }

    public final void authenticate() {
        // The stored username and session key are serialized with Gson. If no socket is open yet,
        // the method returns before sending and before showing the snackbar.
        AuthEntity entity = new AuthEntity(username, sessionKey);
        String message = gson.toJson(entity, AuthEntity.class);
        if (webSocket == null) {
            Log.e("WebsocketClient", "Tried to send a message over a null websocket");
            return;
        } else {
            webSocket.send(message);
        }
        MainPresenter presenter = (MainPresenter) listener;
        // After sending, the listener must be a MainPresenter, whose activity shows a confirmation
        // naming the session and the user.
        presenter.activity.showSnackbar(R.string.websocket_authorized, 0, presenter.printerRepository.getSession().name, username);
    }

    public class LoginCallback implements CommandTask.TaskCallback {
        @Override
        public void onSuccess(Object result) {
            LoginResponse entity = (LoginResponse) result;
            // Stores the name and session key from the login response. It authenticates at once
            // only when a key came back and the socket is open; otherwise a later connected frame
            // does it.
            username = entity.name;
            sessionKey = entity.session;
            loginReady = true;
            if (sessionKey != null && connected) {
                Log.d("WebsocketClient", "Session key received, authorizing login");
                loginReady = true;
                authenticate();
            }
        }

        @Override
        public void onFailure(Exception exception, Object data) {
            LoginEntity loginEntity = (LoginEntity) data;
            // On login failure, when a listener is set, the presenter is asked to reconnect the
            // websocket.
            if (listener != null) {
                exception.getMessage();
                ((MainPresenter) listener).connectWebsocket();
            }
        }
    }

    public interface ConnectionListener {

    }
}
