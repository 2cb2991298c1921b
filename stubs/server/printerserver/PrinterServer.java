// Stand-in for the printer server (its REST API under /api, the push websocket, file downloads and the
// webcam stream), used by the tests, which start it in-process, and by the start command (main below).
// Not the real server: it serves only what the app calls, and computes every answer from its
// in-memory state, which the requests change.
package printerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import javax.net.ssl.SSLSocketFactory;

/**
 * Serves an imitation of OctoPrint's HTTP API on a MockWebServer. dispatch checks the optional
 * Basic credentials, hands /sockjs/websocket to a PushChannel and the webcam path to Webcam, then
 * maps the API key to a user and routes /api and /downloads requests by method and second path
 * segment, all under the server's lock. Handlers read and change shared in-memory state (the
 * FileTree, the simulated Machine, users, profiles and plugin flags) and signal errors by throwing
 * Fail, which dispatch turns into a JSON error with that status code. Each successful non-GET
 * request, and each tick of the once-a-second ticker, pushes a "current" message to authenticated
 * channels and clears the pending logs; file changes also push an UpdatedFiles event. useHttps
 * must be called before start.
 */
public class PrinterServer extends Dispatcher {
    static final String VERSION = "1.9.3";
    static final Pattern DISPOSITION = Pattern.compile("(name|filename)=\"([^\"]*)\"");

    /** An error answer, with OctoPrint's status code and a message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final String apiKey;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final MockWebServer web = new MockWebServer();
    boolean https;
    final FileTree files = new FileTree();
    final Machine machine = new Machine();
    final Webcam webcam = new Webcam();
    final List<PushChannel> channels = new ArrayList<>();
    /** session → user name, from POST /api/login */
    final Map<String, String> sessions = new HashMap<>();
    ScheduledExecutorService ticker;

    String basicUser;
    String basicPassword;
    String webcamPath = "/webcam/";
    int webcamFrames = 25;

    boolean sdReady;
    boolean slicingProfiles = true;
    boolean psuInstalled = true;
    boolean psuOn;
    boolean tplinkInstalled = true;
    final List<Map<String, Object>> plugs = new ArrayList<>();
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> systemCommands = new ArrayList<>();
    final List<String> executedSystemCommands = new ArrayList<>();
    final JsonArray customControls = new JsonArray();
    final Map<String, String> scripts = new HashMap<>();
    final Map<String, Map<String, Object>> profiles = new LinkedHashMap<>();
    final List<Map<String, Object>> temperatureProfiles = new ArrayList<>();
    final Map<String, Object> timelapseConfig = map("type", "off", "postRoll", 0, "fps", 25, "interval", 10,
            "capturePostRoll", true, "retractionZHop", 0.0);
    final TreeMap<String, FileTree.Node> timelapses = new TreeMap<>();

    public PrinterServer(String apiKey) {
        this.apiKey = apiKey;
        addUser("admin", true, null);
        addPrinterProfile("_default", "Default", 1, true);
        addTemperatureProfile("ABS", 210, 100, 0);
        addTemperatureProfile("PLA", 180, 60, 0);
    }

    // ---- running it ----

    /** Starts on 127.0.0.1 at port (0 = any free port). */
    public void start(int port) throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), port);
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "printer-server-tick");
            thread.setDaemon(true);
            return thread;
        });
        ticker.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    /** The base URL the app is given as printer URL, e.g. http://127.0.0.1:5000 */
    public String url() {
        return (https ? "https" : "http") + "://127.0.0.1:" + web.getPort();
    }

    /** Serves HTTPS with the certificate of the given factory instead of HTTP. Call before start. */
    public void useHttps(SSLSocketFactory sslSocketFactory) {
        web.useHttps(sslSocketFactory, false);
        https = true;
    }

    public void stop() {
        if (ticker != null) ticker.shutdownNow();
        synchronized (this) {
            // a server-side socket has no call to cancel: it is closed with "going away"
            for (PushChannel channel : new ArrayList<>(channels)) channel.socket.close(1001, null);
            channels.clear();
        }
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
    }

    /**
     * Starts the stand-in on 127.0.0.1 and blocks. Port: first argument or -Dserver.port (default
     * 5000); API key: second argument or -Dserver.apikey (default "stand-in-key"); webcam path:
     * -Dserver.webcam (default /webcam/). The printer starts connected, with one sample G-code file.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "5000"));
        String key = args.length > 1 ? args[1] : System.getProperty("server.apikey", "stand-in-key");
        PrinterServer server = new PrinterServer(key);
        server.setWebcamPath(System.getProperty("server.webcam", "/webcam/"));
        server.start(port);
        server.connectPrinter();
        server.addFile("sample.gcode", sliceGcode("sample.stl", "cura", "default", 100, 100, 5));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Printer server stand-in at " + server.url() + " (API key " + key + ", websocket "
                + server.url() + "/sockjs/websocket, webcam " + server.url() + server.webcamPath + "?action=stream)");
        Thread.currentThread().join();
    }

    /** One simulated second; the ticker calls it every second, tests may call it too. */
    public synchronized void tick() {
        machine.tick();
        broadcastCurrent();
    }

    // ---- seeding state (tests) ----

    public synchronized void addFile(String path, byte[] content) {
        files.addFile("local", path, content);
    }

    public void addFile(String path, String content) {
        addFile(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void addFolder(String path) {
        files.addFolder(path);
    }

    /** A file on the SD card; it is listed once the card is initialised (POST /api/printer/sd init). */
    public synchronized void addSdFile(String name, String content) {
        files.addFile("sdcard", name, content.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void addTimelapse(String name, byte[] content) {
        FileTree.Node node = new FileTree.Node();
        node.path = name;
        node.content = content;
        node.date = System.currentTimeMillis() / 1000L;
        timelapses.put(name, node);
    }

    /** The slicer is then listed with no profiles, as before any was imported. */
    public synchronized void removeSlicingProfiles() {
        slicingProfiles = false;
    }

    /** source "core" or "custom"; confirm may be null (no confirmation asked). */
    public synchronized void addSystemCommand(String source, String action, String name, String confirm) {
        systemCommands.add(map("source", source, "action", action, "name", name, "confirm", confirm,
                "async", false, "ignore", false));
    }

    /** Drops every user, the admin made at first included. */
    public synchronized void removeUsers() {
        users.clear();
    }

    /** A user; apikey may be null. Requests made with a user's key act as that user. */
    public synchronized void addUser(String name, boolean admin, String apikey) {
        users.add(map("name", name, "active", true, "user", true, "admin", admin, "apikey", apikey,
                "roles", admin ? List.of("user", "admin") : List.of("user"),
                "groups", admin ? List.of("admins", "users") : List.of("users")));
    }

    /** One custom control as OctoPrint's config has it, e.g. {"name":"Fan","command":"M106 S%(speed)s","input":[...]}. */
    public synchronized void addCustomControl(String json) {
        customControls.add(JsonParser.parseString(json));
    }

    /** A G-code script that {"script":name} commands run. */
    public synchronized void addGcodeScript(String name, String gcode) {
        scripts.put(name, gcode);
    }

    public synchronized void addPrinterProfile(String id, String name, int extruders, boolean heatedChamber) {
        List<Object> offsets = new ArrayList<>();
        for (int i = 0; i < extruders; i++) offsets.add(List.of(0.0, 0.0));
        profiles.put(id, map("id", id, "name", name, "model", "Generic RepRap Printer", "color", "default",
                "default", id.equals("_default"), "heatedBed", true, "heatedChamber", heatedChamber,
                "extruder", map("count", extruders, "sharedNozzle", false, "nozzleDiameter", 0.4, "offsets", offsets),
                "volume", map("formFactor", "rectangular", "width", 200.0, "depth", 200.0, "height", 200.0,
                        "origin", "lowerleft", "custom_box", false),
                "axes", map("x", map("speed", 6000, "inverted", false), "y", map("speed", 6000, "inverted", false),
                        "z", map("speed", 200, "inverted", false), "e", map("speed", 300, "inverted", false))));
    }

    public synchronized void addTemperatureProfile(String name, int extruder, int bed, int chamber) {
        temperatureProfiles.add(map("name", name, "extruder", extruder, "bed", bed, "chamber", chamber));
    }

    public synchronized void addSmartPlug(String ip, String label, boolean on) {
        plugs.add(map("ip", ip, "label", label, "currentState", on ? "on" : "off", "warnPrinting", false,
                "displayWarning", true));
    }

    /** plugin "psucontrol" or "tplinksmartplug"; both are installed at first. */
    public synchronized void setPluginInstalled(String plugin, boolean installed) {
        if (plugin.equals("psucontrol")) psuInstalled = installed;
        else if (plugin.equals("tplinksmartplug")) tplinkInstalled = installed;
    }

    /** Every request (webcam and websocket too) must then carry these Basic credentials, else 401. */
    public synchronized void setBasicAuth(String user, String password) {
        basicUser = user;
        basicPassword = password;
    }

    /** The path of the MJPEG stream (a query such as ?action=stream is not checked). */
    public synchronized void setWebcamPath(String path) {
        webcamPath = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
    }

    /** Connects the printer as POST /api/connection with no options would. */
    public synchronized void connectPrinter() {
        connect(null, null, null);
    }

    public synchronized List<String> terminalLog() {
        return new ArrayList<>(machine.log);
    }

    /** Where the simulated print head stands: x, y and z in mm. */
    public synchronized double[] headPosition() {
        return machine.position.clone();
    }

    /** "source/action" of each system command run, in order. */
    public synchronized List<String> executedSystemCommands() {
        return new ArrayList<>(executedSystemCommands);
    }

    // ---- HTTP ----

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            synchronized (this) {
                if (basicUser != null && !Credentials.basic(basicUser, basicPassword, StandardCharsets.ISO_8859_1)
                        .equals(request.getHeader("Authorization"))) {
                    return new MockResponse().setResponseCode(401).setHeader("WWW-Authenticate", "Basic realm=\"printer\"");
                }
            }
            if (path.equals("/sockjs/websocket")) return new MockResponse().withWebSocketUpgrade(new PushChannel(this));
            if (path.equals(webcamPath)) return webcam.stream(webcamFrames);
            String key = request.getHeader("X-Api-Key");
            if (key == null) key = url.queryParameter("apikey");
            synchronized (this) {
                String user = userForKey(key);
                if (user == null) throw new Fail(403, "Invalid API key");
                List<String> segments = new ArrayList<>(url.pathSegments());
                if (segments.get(segments.size() - 1).isEmpty()) segments.remove(segments.size() - 1);
                MockResponse response = route(request, url, segments, user);
                if (!request.getMethod().equals("GET")) broadcastCurrent();
                return response;
            }
        } catch (Fail fail) {
            return json(fail.code, map("error", fail.getMessage()));
        } catch (IOException | RuntimeException e) {
            return json(400, map("error", String.valueOf(e)));
        }
    }

    String userForKey(String key) {
        if (key == null) return null;
        if (key.equals(apiKey)) return "_api";
        for (Map<String, Object> user : users) {
            if (key.equals(user.get("apikey"))) return (String) user.get("name");
        }
        return null;
    }

    MockResponse route(RecordedRequest request, HttpUrl url, List<String> s, String user) throws IOException {
        String method = request.getMethod();
        String host = request.getHeader("Host");
        String base = url.scheme() + "://" + (host != null ? host : url.host() + ":" + url.port());
        int n = s.size();
        if (n >= 3 && s.get(0).equals("downloads")) return download(s);
        if (n < 2 || !s.get(0).equals("api")) throw new Fail(404, "Not found");
        String area = s.get(1);
        String sub = n > 2 ? s.get(2) : "";
        switch (method + " " + area) {
            case "POST login": return login(user);
            case "GET connection": return json(200, connectionJson());
            case "POST connection": return connection(body(request));
            case "GET files":
                if (n == 2) return json(200, filesJson(null, base, url));
                if (n == 3) return json(200, filesJson(sub, base, url));
                return json(200, files.json(files.need(sub, rest(s, 3)), base, true));
            case "POST files":
                if (n == 3) return upload(request, sub, base, user);
                return fileCommand(sub, rest(s, 3), body(request), base, user);
            case "DELETE files": return deleteFile(sub, rest(s, 3));
            case "GET printer":
                if (sub.equals("sd")) return json(200, map("ready", sdReady));
                if (sub.equals("command") && n == 4 && s.get(3).equals("custom")) {
                    return json(200, map("controls", customControls));
                }
                if (n == 2) return printer(url, base);
                break;
            case "POST printer": return printerCommand(sub, body(request));
            case "GET job": return json(200, map("job", machine.jobJson(), "progress", machine.progressJson(),
                    "state", machine.state));
            case "POST job": return job(body(request), user);
            case "GET printerprofiles": return json(200, map("profiles", profilesJson(base)));
            case "GET settings": return json(200, settingsJson(base));
            case "GET system":
                if (sub.equals("commands")) return json(200, map("core", commands("core"), "custom", commands("custom")));
                break;
            case "POST system":
                if (n == 5 && sub.equals("commands")) return systemCommand(s.get(3), s.get(4));
                break;
            case "GET users": return json(200, map("users", users));
            case "GET timelapse": return json(200, timelapseJson(base));
            case "POST timelapse": return timelapseConfig(body(request), base);
            case "DELETE timelapse":
                if (timelapses.remove(rest(s, 2)) == null) throw new Fail(404, "Unknown timelapse " + rest(s, 2));
                return status(204);
            case "GET slicing": return json(200, slicingJson(base));
            case "POST plugin":
                if (sub.equals("psucontrol") && psuInstalled) return psu(body(request));
                if (sub.equals("tplinksmartplug") && tplinkInstalled) return tplink(body(request));
                break;
            default: break;
        }
        throw new Fail(404, "Not found: " + method + " " + url.encodedPath());
    }

    // ---- login, connection, printer ----

    MockResponse login(String name) {
        // Any request with a valid API key logs in as that key's user: the request body is never
        // read, and the permissions list is always empty. OctoPrint's POST /api/login instead
        // checks a user name and password, or reuses the passive session, and returns the user's
        // real permissions.
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, name);
        Map<String, Object> user = null;
        for (Map<String, Object> u : users) if (u.get("name").equals(name)) user = u;
        boolean admin = user == null || Boolean.TRUE.equals(user.get("admin"));
        return json(200, map("name", name, "session", session, "active", true, "user", true, "admin", admin,
                "apikey", user == null ? null : user.get("apikey"), "roles", admin ? List.of("user", "admin") : List.of("user"),
                "groups", admin ? List.of("admins", "users") : List.of("users"), "permissions", List.of(),
                "needs", map("role", admin ? List.of("user", "admin") : List.of("user"))));
    }

    Map<String, Object> connectionJson() {
        List<Object> profileList = new ArrayList<>();
        for (Map<String, Object> p : profiles.values()) profileList.add(map("id", p.get("id"), "name", p.get("name")));
        return map("current", map("state", machine.state, "port", machine.port, "baudrate", machine.baudrate,
                        "printerProfile", machine.profile),
                "options", map("ports", machine.ports, "baudrates", machine.baudrates, "printerProfiles", profileList,
                        "portPreference", machine.portPreference, "baudratePreference", machine.baudratePreference,
                        "printerProfilePreference", machine.profilePreference, "autoconnect", machine.autoconnect));
    }

    MockResponse connection(JsonObject body) {
        String command = str(body, "command");
        if ("disconnect".equals(command)) {
            machine.disconnect();
            return status(204);
        }
        if (!"connect".equals(command)) throw new Fail(400, "Unknown command " + command);
        String port = str(body, "port");
        Integer baudrate = body.has("baudrate") && !body.get("baudrate").isJsonNull() ? body.get("baudrate").getAsInt() : null;
        String profile = str(body, "printerProfile");
        if (port != null && !machine.ports.contains(port)) throw new Fail(400, "Invalid port " + port);
        if (baudrate != null && baudrate != 0 && !machine.baudrates.contains(baudrate)) {
            throw new Fail(400, "Invalid baudrate " + baudrate);
        }
        if (profile != null && !profiles.containsKey(profile)) throw new Fail(400, "Invalid printer profile " + profile);
        if (Boolean.TRUE.equals(bool(body, "save"))) {
            machine.portPreference = port;
            machine.baudratePreference = baudrate;
            if (profile != null) machine.profilePreference = profile;
        }
        if (bool(body, "autoconnect") != null) machine.autoconnect = bool(body, "autoconnect");
        connect(port, baudrate, profile);
        return status(204);
    }

    void connect(String port, Integer baudrate, String profile) {
        if (machine.connected()) machine.disconnect();
        String id = profile != null ? profile : machine.profilePreference;
        Map<String, Object> p = profiles.containsKey(id) ? profiles.get(id) : profiles.values().iterator().next();
        machine.toolCount = (Integer) ((Map<?, ?>) p.get("extruder")).get("count");
        machine.hasChamber = (Boolean) p.get("heatedChamber");
        machine.connect(port != null ? port : machine.ports.get(0),
                baudrate != null && baudrate != 0 ? baudrate : machine.baudrates.get(0), (String) p.get("id"));
    }

    Map<String, Object> currentProfile() {
        return profiles.getOrDefault(machine.profile, profiles.values().iterator().next());
    }

    MockResponse printer(HttpUrl url, String base) {
        machine.requireOperational();
        String exclude = url.queryParameter("exclude");
        List<String> excluded = exclude == null ? List.of() : List.of(exclude.split(","));
        Map<String, Object> result = new LinkedHashMap<>();
        if (!excluded.contains("temperature")) {
            Map<String, Object> temperature = machine.heaterValues();
            if ("true".equals(url.queryParameter("history"))) temperature.put("history", new ArrayList<>(machine.history));
            result.put("temperature", temperature);
        }
        if (!excluded.contains("sd")) result.put("sd", map("ready", sdReady));
        if (!excluded.contains("state")) result.put("state", machine.stateJson(sdReady));
        return json(200, result);
    }

    MockResponse printerCommand(String sub, JsonObject body) {
        String command = str(body, "command");
        switch (sub) {
            case "tool": return tool(command, body);
            case "bed": case "chamber": return heater(sub, command, body);
            case "printhead": return printhead(command, body);
            case "command": return arbitrary(body);
            case "sd": return sd(command);
            default: throw new Fail(404, "Not found: " + sub);
        }
    }

    String toolName(String name) {
        if (name == null || !name.matches("tool[0-9]+") || !machine.has(name)) throw new Fail(400, "Invalid tool " + name);
        return name;
    }

    MockResponse tool(String command, JsonObject body) {
        machine.requireOperational();
        if ("target".equals(command) || "offset".equals(command)) {
            JsonObject values = body.getAsJsonObject(command + "s");
            if (values == null) throw new Fail(400, "No " + command + "s given");
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                String tool = toolName(entry.getKey());
                double value = entry.getValue().getAsDouble();
                if (command.equals("target")) machine.send("M104 T" + tool.substring(4) + " S" + fmt(value));
                else machine.heaters.get(tool)[2] = offset(value);
            }
        } else if ("select".equals(command)) {
            machine.send("T" + toolName(str(body, "tool")).substring(4));
        } else if ("extrude".equals(command)) {
            machine.requireIdle();
            machine.send("G91");
            machine.send("G1 E" + fmt(body.get("amount").getAsDouble()) + " F300");
            machine.send("G90");
        } else if ("flowrate".equals(command)) {
            int factor = body.get("factor").getAsInt();
            if (factor < 75 || factor > 125) throw new Fail(400, "Invalid flow rate " + factor);
            machine.send("M221 S" + factor);
        } else {
            throw new Fail(400, "Unknown command " + command);
        }
        return status(204);
    }

    MockResponse heater(String heater, String command, JsonObject body) {
        machine.requireOperational();
        if (!machine.has(heater)) throw new Fail(409, "Printer does not have a heated " + heater);
        if ("target".equals(command)) {
            machine.send((heater.equals("bed") ? "M140 S" : "M141 S") + fmt(body.get("target").getAsDouble()));
        } else if ("offset".equals(command)) {
            machine.heaters.get(heater)[2] = offset(body.get("offset").getAsDouble());
        } else {
            throw new Fail(400, "Unknown command " + command);
        }
        return status(204);
    }

    static double offset(double value) {
        if (value < -50 || value > 50) throw new Fail(400, "Offset out of range: " + value);
        return value;
    }

    MockResponse printhead(String command, JsonObject body) {
        machine.requireIdle();
        Map<?, ?> axes = (Map<?, ?>) currentProfile().get("axes");
        if ("jog".equals(command)) {
            StringBuilder move = new StringBuilder("G1");
            int speed = 0;
            for (String axis : new String[]{"x", "y", "z"}) {
                if (body.has(axis) && !body.get(axis).isJsonNull()) {
                    move.append(' ').append(axis.toUpperCase()).append(fmt(body.get(axis).getAsDouble()));
                    speed = Math.max(speed, (Integer) ((Map<?, ?>) axes.get(axis)).get("speed"));
                }
            }
            if (body.has("speed") && !body.get("speed").isJsonNull()) speed = body.get("speed").getAsInt();
            boolean absolute = Boolean.TRUE.equals(bool(body, "absolute"));
            if (!absolute) machine.send("G91");
            machine.send(move + " F" + speed);
            if (!absolute) machine.send("G90");
        } else if ("home".equals(command)) {
            StringBuilder home = new StringBuilder("G28");
            for (JsonElement axis : body.getAsJsonArray("axes")) home.append(' ').append(axis.getAsString().toUpperCase()).append('0');
            machine.send(home.toString());
        } else if ("feedrate".equals(command)) {
            int factor = body.get("factor").getAsInt();
            if (factor < 50 || factor > 200) throw new Fail(400, "Invalid feed rate " + factor);
            machine.send("M220 S" + factor);
        } else {
            throw new Fail(400, "Unknown command " + command);
        }
        return status(204);
    }

    /** {"command":..}, {"commands":[..],"parameters":{..}} or {"script":..,"parameters":{..}}; %(name)s takes a parameter. */
    MockResponse arbitrary(JsonObject body) {
        machine.requireOperational();
        List<String> lines = new ArrayList<>();
        if (str(body, "command") != null) {
            lines.add(str(body, "command"));
        } else if (body.has("commands")) {
            for (JsonElement line : body.getAsJsonArray("commands")) lines.add(line.getAsString());
        } else if (str(body, "script") != null) {
            String script = scripts.get(str(body, "script"));
            if (script == null) throw new Fail(404, "Unknown script " + str(body, "script"));
            lines.addAll(List.of(script.split("\n")));
        } else {
            throw new Fail(400, "No command, commands or script given");
        }
        JsonObject parameters = body.has("parameters") ? body.getAsJsonObject("parameters") : new JsonObject();
        for (String line : lines) {
            for (Map.Entry<String, JsonElement> p : parameters.entrySet()) {
                line = line.replace("%(" + p.getKey() + ")s", p.getValue().getAsString());
            }
            machine.send(line);
        }
        return status(204);
    }

    MockResponse sd(String command) {
        machine.requireOperational();
        if ("init".equals(command)) sdReady = true;
        else if ("release".equals(command)) sdReady = false;
        else if (!"refresh".equals(command)) throw new Fail(400, "Unknown command " + command);
        machine.addLog(command.equals("release") ? "Send: M22" : command.equals("init") ? "Send: M21" : "Send: M20");
        filesChanged();
        return status(204);
    }

    MockResponse job(JsonObject body, String user) {
        String command = str(body, "command");
        if ("start".equals(command)) machine.start(user);
        else if ("cancel".equals(command)) machine.cancel();
        else if ("restart".equals(command)) machine.restart();
        else if ("pause".equals(command)) machine.pause(str(body, "action") == null ? "toggle" : str(body, "action"));
        else throw new Fail(400, "Unknown command " + command);
        return status(204);
    }

    // ---- files ----

    Map<String, Object> filesJson(String origin, String base, HttpUrl url) {
        boolean recursive = "true".equals(url.queryParameter("recursive"));
        List<Object> list = new ArrayList<>();
        if (origin == null || origin.equals("local")) list.addAll(files.list("local", "", base, recursive));
        if ((origin == null && sdReady) || "sdcard".equals(origin)) list.addAll(files.list("sdcard", "", base, recursive));
        long used = files.used();
        // Free and total space are FileTree.TOTAL_SPACE less the bytes stored here, not the disk
        // space that OctoPrint reports.
        return map("files", list, "free", FileTree.TOTAL_SPACE - used, "total", FileTree.TOTAL_SPACE);
    }

    MockResponse upload(RecordedRequest request, String location, String base, String user) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        MediaType type = MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
        if (type == null || type.parameter("boundary") == null) throw new Fail(400, "Not a multipart request");
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), type.parameter("boundary"))) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Map<String, String> disposition = new HashMap<>();
                Matcher m = DISPOSITION.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                while (m.find()) disposition.put(m.group(1), m.group(2));
                byte[] bytes = part.body().readByteArray();
                if (disposition.containsKey("filename")) {
                    fileName = disposition.get("filename");
                    content = bytes;
                } else {
                    fields.put(disposition.get("name"), unquote(new String(bytes, StandardCharsets.UTF_8)));
                }
            }
        }
        String folder = fields.getOrDefault("path", "");
        if (fields.containsKey("foldername")) {
            if (!location.equals("local")) throw new Fail(400, "Folders can only be created locally");
            String path = FileTree.join(folder, fields.get("foldername"));
            if (files.local.containsKey(path)) throw new Fail(409, "Folder exists: " + path);
            FileTree.Node node = files.addFolder(path);
            filesChanged();
            return json(201, map("done", true, "folder", map("name", node.name(), "path", node.path,
                    "origin", "local", "refs", map("resource", base + "/api/files/local/" + encodePath(node.path)))));
        }
        if (content == null) throw new Fail(400, "No file included");
        if (location.equals("sdcard")) {
            machine.requireIdle();
            if (!sdReady) throw new Fail(409, "SD card is not ready");
            folder = "";
        }
        String path = FileTree.join(folder, fileName);
        if (machine.printing() && machine.job != null && machine.job.path.equals(path)) {
            throw new Fail(409, "File is being printed: " + path);
        }
        FileTree.Node node = files.addFile(location, path, content);
        boolean select = "true".equals(fields.get("select")), print = "true".equals(fields.get("print"));
        if ((select || print) && !node.type().equals("model")) machine.select(node, user);
        if (print) machine.start(user);
        filesChanged();
        Map<String, Object> entry = files.json(node, base, false);
        return json(201, map("done", true, "files", map(location, map("name", node.name(), "path", node.path,
                "origin", location, "refs", entry.get("refs"))), "effectiveSelect", select || print, "effectivePrint", print));
    }

    MockResponse fileCommand(String location, String path, JsonObject body, String base, String user) {
        String command = str(body, "command");
        FileTree.Node node = files.need(location, path);
        switch (String.valueOf(command)) {
            case "select":
                if (node.folder || node.type().equals("model")) throw new Fail(415, "Cannot select " + path);
                machine.select(node, user);
                if (Boolean.TRUE.equals(bool(body, "print"))) machine.start(user);
                return status(204);
            case "move":
            case "copy":
                if (!location.equals("local")) throw new Fail(400, "Only local files can be moved or copied");
                String destination = str(body, "destination");
                if (destination == null) throw new Fail(400, "No destination given");
                boolean busy = machine.printing() && machine.job != null && machine.job.origin.equals("local")
                        && (machine.job.path.equals(node.path) || machine.job.path.startsWith(node.path + "/"));
                if (busy && command.equals("move")) throw new Fail(409, "File is being printed: " + path);
                FileTree.Node moved = files.transfer(path, destination, command.equals("copy"));
                filesChanged();
                return json(201, map("origin", "local", "name", moved.name(), "path", moved.path,
                        "refs", files.json(moved, base, false).get("refs")));
            case "slice":
                return slice(node, body, base, user);
            default:
                throw new Fail(400, "Unknown command " + command);
        }
    }

    MockResponse deleteFile(String location, String path) {
        FileTree.Node node = files.need(location, path);
        FileTree.Node job = machine.job;
        boolean affected = job != null && job.origin.equals(location)
                && (job.path.equals(node.path) || job.path.startsWith(node.path + "/"));
        if (affected && machine.printing()) throw new Fail(409, "File is being printed: " + path);
        files.delete(location, path);
        if (affected) machine.job = null;
        filesChanged();
        return status(204);
    }

    MockResponse download(List<String> s) {
        FileTree.Node node;
        if (s.get(1).equals("files") && s.size() >= 4 && s.get(2).equals("local")) node = files.get("local", rest(s, 3));
        else if (s.get(1).equals("timelapse")) node = timelapses.get(rest(s, 2));
        else node = null;
        if (node == null || node.folder) throw new Fail(404, "Not found");
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setHeader("Content-Disposition", "attachment; filename=\"" + node.name() + "\"")
                .setBody(new Buffer().write(node.content));
    }

    // ---- slicing ----

    Map<String, Object> slicingJson(String base) {
        return map("cura", map("key", "cura", "displayName", "CuraEngine", "default", true, "configured", true,
                "sameDevice", true, "profiles", !slicingProfiles ? map() : map("default", map("key", "default", "displayName", "Default",
                        "default", true, "description", "Default settings",
                        "resource", base + "/api/slicing/cura/profiles/default"))));
    }

    /** Adds the sliced G-code beside the model, named by "gcode" or after the model. */
    MockResponse slice(FileTree.Node source, JsonObject body, String base, String user) {
        String slicer = str(body, "slicer"), profile = str(body, "profile");
        if (!"cura".equals(slicer)) throw new Fail(404, "Unknown slicer " + slicer);
        if (profile != null && !profile.equals("default")) throw new Fail(404, "Unknown profile " + profile);
        if (!source.type().equals("model")) throw new Fail(415, "Not a model: " + source.path);
        String name = str(body, "gcode");
        if (name == null) name = source.name().replaceAll("\\.[^.]*$", "") + ".gcode";
        if (!FileTree.isMachineCode(name)) name += ".gcode";
        String path = FileTree.join(FileTree.parent(source.path), name);
        if (machine.printing() && machine.job != null && machine.job.path.equals(path)) {
            throw new Fail(409, "File is being printed: " + path);
        }
        double x = 100, y = 100;
        if (body.has("position") && body.get("position").isJsonObject()) {
            x = body.getAsJsonObject("position").get("x").getAsDouble();
            y = body.getAsJsonObject("position").get("y").getAsDouble();
        }
        // Nothing is sliced. The model's bytes only set the layer count, which is 5 plus one per
        // 10000 bytes, capped at 50: a 25000-byte model gives 7 layers. The G-code is always
        // sliceGcode's tower, and it exists as soon as this method answers. OctoPrint instead runs
        // the slicer on the model in the background, so its G-code file appears later.
        int layers = 5 + Math.min(45, source.content.length / 10000);
        FileTree.Node node = files.addFile("local", path,
                sliceGcode(source.name(), slicer, profile, x, y, layers).getBytes(StandardCharsets.UTF_8));
        boolean print = Boolean.TRUE.equals(bool(body, "print"));
        if (print || Boolean.TRUE.equals(bool(body, "select"))) machine.select(node, user);
        if (print) machine.start(user);
        filesChanged();
        return json(202, map("origin", "local", "name", node.name(), "path", node.path,
                "refs", files.json(node, base, false).get("refs")));
    }

    /** G-code for a hollow 20 mm square tower centred on (x, y). */
    static String sliceGcode(String source, String slicer, String profile, double x, double y, int layers) {
        StringBuilder g = new StringBuilder("; sliced from " + source + " by " + slicer + ", profile " + profile + "\n");
        g.append("G90\nM82\nG28\nG92 E0\n");
        double e = 0;
        double[][] corners = {{-10, -10}, {10, -10}, {10, 10}, {-10, 10}, {-10, -10}};
        for (int layer = 1; layer <= layers; layer++) {
            g.append("G0 Z").append(fmt(layer * 0.2)).append(" F1200\n");
            g.append("G0 X").append(fmt(x - 10)).append(" Y").append(fmt(y - 10)).append(" F6000\n");
            for (int c = 1; c < corners.length; c++) {
                e += 0.8;
                g.append("G1 X").append(fmt(x + corners[c][0])).append(" Y").append(fmt(y + corners[c][1]))
                        .append(" E").append(fmt(e)).append(" F1800\n");
            }
        }
        return g.append("M104 S0\nM140 S0\nM84\n").toString();
    }

    // ---- profiles, settings, system, timelapse, plugins ----

    Map<String, Object> profilesJson(String base) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> p : profiles.entrySet()) {
            Map<String, Object> profile = new LinkedHashMap<>(p.getValue());
            String current = machine.connected() ? machine.profile : machine.profilePreference;
            profile.put("current", p.getKey().equals(current));
            profile.put("resource", base + "/api/printerprofiles/" + p.getKey());
            result.put(p.getKey(), profile);
        }
        return result;
    }

    Map<String, Object> settingsJson(String base) {
        Map<String, Object> plugins = new LinkedHashMap<>();
        if (tplinkInstalled) plugins.put("tplinksmartplug", map("arrSmartplugs", plugs));
        if (psuInstalled) plugins.put("psucontrol", map("switchingMethod", "GCODE"));
        // Only this small subset of settings is returned. OctoPrint's GET /api/settings returns
        // its whole settings tree, which has many more sections.
        return map("feature", map("autoUppercaseBlacklist", List.of("M117", "M118")),
                "temperature", map("profiles", temperatureProfiles, "cutoff", 30, "sendAutomatically", false,
                        "sendAutomaticallyAfter", 1),
                "terminalFilters", List.of(
                        map("name", "Suppress temperature messages",
                                "regex", "(Send: (N\\d+\\s+)?M105)|(Recv:\\s+(ok\\s+)?.*(B|T\\d*):\\d+)"),
                        map("name", "Suppress SD status messages",
                                "regex", "(Send: (N\\d+\\s+)?M27)|(Recv: SD printing byte)|(Recv: Not SD printing)")),
                "webcam", map("streamUrl", base + webcamPath + "?action=stream"),
                "plugins", plugins);
    }

    List<Object> commands(String source) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : systemCommands) if (c.get("source").equals(source)) list.add(c);
        return list;
    }

    MockResponse systemCommand(String source, String action) {
        for (Map<String, Object> c : systemCommands) {
            if (c.get("source").equals(source) && c.get("action").equals(action)) {
                // The command is only recorded, never executed. OctoPrint runs the configured
                // shell command.
                executedSystemCommands.add(source + "/" + action);
                return status(204);
            }
        }
        throw new Fail(404, "No system command " + source + "/" + action);
    }

    Map<String, Object> timelapseJson(String base) {
        String type = (String) timelapseConfig.get("type");
        Map<String, Object> config = map("type", type);
        if (!type.equals("off")) {
            config.put("postRoll", timelapseConfig.get("postRoll"));
            config.put("fps", timelapseConfig.get("fps"));
        }
        if (type.equals("timed")) {
            config.put("interval", timelapseConfig.get("interval"));
            config.put("capturePostRoll", timelapseConfig.get("capturePostRoll"));
        } else if (type.equals("zchange")) {
            config.put("retractionZHop", timelapseConfig.get("retractionZHop"));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (FileTree.Node t : timelapses.values()) {
            list.add(map("name", t.path, "bytes", t.content.length, "size", humanSize(t.content.length),
                    "date", format.format(new Date(t.date * 1000L)),
                    "url", base + "/downloads/timelapse/" + encodePath(t.path)));
        }
        // "unrendered" is always empty here, while OctoPrint lists timelapse recordings whose
        // rendering has not finished.
        return map("config", config, "enabled", !type.equals("off"), "files", list, "unrendered", List.of());
    }

    MockResponse timelapseConfig(JsonObject body, String base) {
        String type = str(body, "type");
        if (type != null && !List.of("off", "timed", "zchange").contains(type)) throw new Fail(400, "Invalid type " + type);
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            Object old = timelapseConfig.get(entry.getKey());
            JsonElement v = entry.getValue();
            if (old == null || v.isJsonNull()) continue;
            Object value = old instanceof String ? v.getAsString() : old instanceof Boolean ? (Object) v.getAsBoolean()
                    : old instanceof Double ? (Object) v.getAsDouble() : (Object) v.getAsInt();
            timelapseConfig.put(entry.getKey(), value);
        }
        return json(200, timelapseJson(base));
    }

    Map<String, Object> psuMessage() {
        return map("plugin", "psucontrol", "data", map("isPSUOn", psuOn, "hasGPIO", true));
    }

    MockResponse psu(JsonObject body) {
        String command = String.valueOf(str(body, "command"));
        // Only the psuOn flag changes. The PSU Control plugin switches the printer's actual power
        // supply.
        switch (command) {
            case "getPSUState": return json(200, map("isPSUOn", psuOn));
            case "turnPSUOn": psuOn = true; break;
            case "turnPSUOff": psuOn = false; break;
            case "togglePSU": psuOn = !psuOn; break;
            default: throw new Fail(400, "Unknown command " + command);
        }
        broadcast("plugin", psuMessage());
        return status(204);
    }

    MockResponse tplink(JsonObject body) {
        String command = String.valueOf(str(body, "command")), ip = str(body, "ip");
        Map<String, Object> plug = null;
        for (Map<String, Object> p : plugs) if (p.get("ip").equals(ip)) plug = p;
        if (!List.of("checkStatus", "turnOn", "turnOff").contains(command)) throw new Fail(400, "Unknown command " + command);
        if (plug != null && !command.equals("checkStatus")) {
            // Only the stored state changes, and an unknown IP gives "unknown". The TP-Link plugin
            // talks to the plug over the network.
            plug.put("currentState", command.equals("turnOn") ? "on" : "off");
        }
        Map<String, Object> state = map("currentState", plug == null ? "unknown" : plug.get("currentState"), "ip", ip);
        if (plug != null && !command.equals("checkStatus")) broadcast("plugin", map("plugin", "tplinksmartplug", "data", state));
        return json(200, state);
    }

    // ---- push ----

    /** The body of a "history" (all kept logs and temperatures) or "current" (new logs, latest temperature) message. */
    Map<String, Object> pushState(boolean history) {
        List<Object> temps = new ArrayList<>();
        if (history) temps.addAll(machine.history);
        else if (!machine.history.isEmpty()) temps.add(machine.history.getLast());
        return map("state", machine.stateJson(sdReady), "job", machine.jobJson(), "progress", machine.progressJson(),
                "currentZ", machine.position[2], "offsets", map(), "logs",
                new ArrayList<>(history ? machine.log : machine.pendingLogs), "messages", List.of(), "busyFiles", List.of(),
                "temps", temps, "serverTime", System.currentTimeMillis() / 1000.0);
    }

    void broadcast(String key, Object value) {
        for (PushChannel channel : channels) if (channel.authenticated) channel.send(key, value);
    }

    void broadcastCurrent() {
        Map<String, Object> current = pushState(false);
        machine.pendingLogs.clear();
        broadcast("current", current);
    }

    void filesChanged() {
        broadcast("event", map("type", "UpdatedFiles", "payload", map("type", "printables")));
    }

    // ---- helpers ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(body));
    }

    static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    static JsonObject body(RecordedRequest request) {
        try {
            return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "Expected a JSON object");
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    /** The path segments from index from on, joined with "/" (a %2F inside a segment is already a "/"). */
    static String rest(List<String> segments, int from) {
        return from >= segments.size() ? "" : FileTree.clean(String.join("/", segments.subList(from, segments.size())));
    }

    /** A multipart text part that came as a JSON string ("folder") loses its quotes. */
    String unquote(String value) {
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? gson.fromJson(value, String.class) : value;
    }

    static String encodePath(String path) {
        return path.isEmpty() ? "" : new HttpUrl.Builder().scheme("http").host("h").addPathSegments(path).build()
                .encodedPath().substring(1);
    }

    static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    static String humanSize(long bytes) {
        return bytes < 1024 ? bytes + "B" : bytes < 1 << 20 ? String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
                : String.format(Locale.ROOT, "%.1fMB", bytes / 1048576.0);
    }
}
