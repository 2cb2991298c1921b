// Stand-in for the printer server's push websocket (raw JSON frames, no SockJS framing), used by the
// tests and by the start command (PrinterServer.main). One instance per connected client. Not the
// real server.
package printerserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Each connection joins server.channels on open under the server's lock and gets a connected
 * frame; a valid auth frame sets authenticated and pushes history, current state and, if
 * installed, plugin state, while a bad one gets reauthRequired; close or failure removes the
 * channel.
 */
final class PushChannel extends WebSocketListener {
    final PrinterServer server;
    WebSocket socket;
    boolean authenticated;

    PushChannel(PrinterServer server) {
        this.server = server;
    }

    void send(String key, Object value) {
        socket.send(server.gson.toJson(PrinterServer.map(key, value)));
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        synchronized (server) {
            socket = webSocket;
            server.channels.add(this);
            send("connected", PrinterServer.map("version", PrinterServer.VERSION,
                    "display_version", PrinterServer.VERSION, "branch", "stable", "config_hash", "0", "plugin_hash", "0"));
        }
    }

    /** Accepts {"auth":"name:session"} with a session from POST /api/login; then sends history and current. */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        synchronized (server) {
            JsonElement auth;
            try {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                auth = message.get("auth");
            } catch (RuntimeException e) {
                return;
            }
            if (auth == null) return;
            String[] parts = auth.getAsString().split(":", 2);
            if (parts.length < 2 || !parts[0].equals(server.sessions.get(parts[1]))) {
                authenticated = false;
                send("reauthRequired", PrinterServer.map("reason", "stale"));
                return;
            }
            authenticated = true;
            send("history", server.pushState(true));
            Map<String, Object> current = server.pushState(false);
            current.put("logs", List.of());
            send("current", current);
            if (server.psuInstalled) send("plugin", server.psuMessage());
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        synchronized (server) {
            server.channels.remove(this);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        synchronized (server) {
            server.channels.remove(this);
        }
    }
}
