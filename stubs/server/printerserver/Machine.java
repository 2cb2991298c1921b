// Stand-in for the printer server, used by the tests and by the start command (PrinterServer.main):
// the printer it drives, simulated in memory (serial connection, heaters, print head, print job and
// terminal log). Not the real server.
package printerserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Machine {
    static final double AMBIENT = 21.0;
    static final int KEEP = 300;
    static final Pattern WORD = Pattern.compile("([A-Z])(-?[0-9.]+)");

    /**
     * A fixed list of port names and baud rates is offered, while the real server lists the serial
     * ports it finds on its host.
     */
    final List<String> ports = new ArrayList<>(List.of("/dev/ttyACM0", "/dev/ttyUSB0"));
    final List<Integer> baudrates = new ArrayList<>(List.of(250000, 115200, 57600));
    String portPreference;
    Integer baudratePreference;
    String profilePreference = "_default";
    boolean autoconnect;

    /** "Offline", "Operational", "Printing", "Printing from SD" or "Paused". */
    String state = "Offline";
    String port;
    Integer baudrate;
    String profile = "_default";

    /** heater name → {actual, target, offset} */
    final Map<String, double[]> heaters = new LinkedHashMap<>();
    final Deque<Map<String, Object>> history = new ArrayDeque<>();
    double[] position = {0, 0, 0};
    boolean relative;
    int feedrate = 100;
    int flowrate = 100;
    int tool;
    boolean fan;
    /** From the printer profile in use: how many tools report, and whether a chamber does. */
    int toolCount = 1;
    boolean hasChamber = true;

    final Deque<String> log = new ArrayDeque<>();
    final List<String> pendingLogs = new ArrayList<>();

    FileTree.Node job;
    boolean pausedFromSd;
    String jobUser;
    Integer printTime;
    Long filepos;
    /** The number of the last command of the job sent to the printer, as OctoPrint numbers them. */
    int lineNumber;

    Machine() {
        for (String heater : new String[]{"tool0", "tool1", "tool2", "tool3", "bed", "chamber"}) {
            heaters.put(heater, new double[]{AMBIENT, 0, 0});
        }
    }

    boolean has(String heater) {
        return heater.equals("bed") || (heater.equals("chamber") ? hasChamber
                : Integer.parseInt(heater.substring(4)) < toolCount);
    }

    boolean connected() {
        return !state.equals("Offline");
    }

    boolean printing() {
        return state.startsWith("Printing") || state.equals("Paused");
    }

    void requireOperational() {
        if (!connected()) throw new PrinterServer.Fail(409, "Printer is not operational");
    }

    void requireIdle() {
        requireOperational();
        if (printing()) throw new PrinterServer.Fail(409, "Printer is currently printing");
    }

    void addLog(String line) {
        log.addLast(line);
        pendingLogs.add(line);
        while (log.size() > KEEP) log.removeFirst();
    }

    /**
     * Connecting always succeeds at once, whatever port or rate is given, and goes straight to
     * Operational; the real server opens the serial port first and can fail.
     */
    void connect(String port, Integer baudrate, String profile) {
        this.port = port;
        this.baudrate = baudrate;
        this.profile = profile;
        state = "Operational";
        addLog("Connecting to: " + port);
        addLog("Changing monitoring state from \"Connecting\" to \"Operational\"");
    }

    void disconnect() {
        if (printing()) finish(false);
        state = "Offline";
        port = null;
        baudrate = null;
        addLog("Changing monitoring state from \"Operational\" to \"Offline\"");
    }

    /** Sends one G-code line: logs it, changes the simulated printer as the line says, logs "ok". */
    void send(String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        addLog("Send: " + line);
        String code = line.replaceAll(";.*", "").trim().toUpperCase();
        Map<Character, Double> words = new LinkedHashMap<>();
        Matcher m = WORD.matcher(code.contains(" ") ? code.substring(code.indexOf(' ')) : "");
        while (m.find()) {
            try {
                words.put(m.group(1).charAt(0), Double.parseDouble(m.group(2)));
            } catch (NumberFormatException ignored) {
            }
        }
        String command = code.split("\\s+")[0];
        int heaterTool = words.containsKey('T') ? words.get('T').intValue() : tool;
        switch (command) {
            case "G90": relative = false; break;
            case "G91": relative = true; break;
            case "G0": case "G1":
                for (int i = 0; i < 3; i++) {
                    Double v = words.get("XYZ".charAt(i));
                    if (v != null) position[i] = relative ? position[i] + v : v;
                }
                break;
            case "G28":
                boolean all = !words.containsKey('X') && !words.containsKey('Y') && !words.containsKey('Z');
                for (int i = 0; i < 3; i++) {
                    if (all || code.contains(String.valueOf("XYZ".charAt(i)))) position[i] = 0;
                }
                break;
            case "M104": case "M109":
                if (words.containsKey('S') && heaters.containsKey("tool" + heaterTool) && has("tool" + heaterTool)) {
                    heaters.get("tool" + heaterTool)[1] = words.get('S');
                }
                break;
            case "M140": case "M190":
                if (words.containsKey('S')) heaters.get("bed")[1] = words.get('S');
                break;
            case "M141": case "M191":
                if (words.containsKey('S')) heaters.get("chamber")[1] = words.get('S');
                break;
            case "M106": fan = true; break;
            case "M107": fan = false; break;
            case "M220": if (words.containsKey('S')) feedrate = words.get('S').intValue(); break;
            case "M221": if (words.containsKey('S')) flowrate = words.get('S').intValue(); break;
            case "M105": addLog("Recv: ok " + temperatureLine()); return;
            default:
                if (command.matches("T[0-9]+")) tool = Integer.parseInt(command.substring(1));
                break;
        }
        addLog("Recv: ok");
    }

    String temperatureLine() {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, double[]> heater : heaters.entrySet()) {
            String name = heater.getKey();
            if (!has(name)) continue;
            String key = name.equals("bed") ? "B" : name.equals("chamber") ? "C" : "T" + name.substring(4);
            line.append(String.format(java.util.Locale.ROOT, "%s:%.1f /%.1f ", key, heater.getValue()[0], heater.getValue()[1]));
        }
        return line.toString().trim();
    }

    void select(FileTree.Node node, String user) {
        if (printing()) throw new PrinterServer.Fail(409, "Printer is already printing");
        job = node;
        jobUser = user;
        printTime = null;
        filepos = null;
        addLog("File selected: " + node.path);
    }

    void start(String user) {
        requireOperational();
        if (printing()) throw new PrinterServer.Fail(409, "Printer is already printing");
        if (job == null) throw new PrinterServer.Fail(409, "No file selected");
        jobUser = user;
        printTime = 0;
        filepos = 0L;
        lineNumber = 0;
        state = job.origin.equals("sdcard") ? "Printing from SD" : "Printing";
        addLog("Print started: " + job.path);
    }

    void pause(String action) {
        if ("toggle".equals(action)) action = state.equals("Paused") ? "resume" : "pause";
        if ("pause".equals(action) && state.startsWith("Printing")) {
            pausedFromSd = state.equals("Printing from SD");
            state = "Paused";
        } else if ("resume".equals(action) && state.equals("Paused")) {
            state = pausedFromSd ? "Printing from SD" : "Printing";
        } else {
            throw new PrinterServer.Fail(409, "Cannot " + action + " in state " + state);
        }
        addLog("Print " + (state.equals("Paused") ? "paused" : "resumed"));
    }

    void restart() {
        if (!state.equals("Paused")) throw new PrinterServer.Fail(409, "Printer is not paused");
        printTime = 0;
        filepos = 0L;
        lineNumber = 0;
        state = pausedFromSd ? "Printing from SD" : "Printing";
        addLog("Print restarted: " + job.path);
    }

    void cancel() {
        if (!printing()) throw new PrinterServer.Fail(409, "No print job is running");
        finish(false);
        addLog("Print cancelled: " + job.path);
    }

    void finish(boolean success) {
        if (success) job.success++;
        else job.failure++;
        job.last = PrinterServer.map("date", System.currentTimeMillis() / 1000.0, "printTime", printTime,
                "success", success);
        state = "Operational";
    }

    long estimatedPrintTime() {
        Object estimate = job == null || job.analysis == null ? null : job.analysis.get("estimatedPrintTime");
        return estimate == null ? Math.max(10, job == null ? 10 : job.content.length / 100) : ((Number) estimate).longValue();
    }

    /** One simulated second: heaters move toward their targets, the print advances. */
    void tick() {
        if (!connected()) return;
        for (double[] heater : heaters.values()) {
            double goal = heater[1] > 0 ? heater[1] + heater[2] : AMBIENT;
            // Temperatures come from this model rather than from printer reports. Each tick closes
            // 30% of the gap to the target plus offset, or to ambient when the target is 0,
            // rounded to 0.1; for example, 21.0 heading for 200 becomes 74.7.
            heater[0] += (goal - heater[0]) * 0.3;
            heater[0] = Math.round(heater[0] * 10) / 10.0;
        }
        history.addLast(temperaturePoint());
        while (history.size() > KEEP) history.removeFirst();
        send("M105");
        if (state.startsWith("Printing")) {
            long size = Math.max(1, job.content.length);
            printTime++;
            long from = filepos;
            // The job advances with elapsed time, whereas the real server reports how far it has
            // read the file. Here filepos is the share printTime/estimate of the file: a 5000-byte
            // file with a 100 s estimate is at byte 1500 after 30 ticks, and it finishes when that
            // share reaches the whole file.
            filepos = Math.min(size, (long) Math.ceil(size * (double) printTime / estimatedPrintTime()));
            logSentLines(from, filepos);
            if (filepos >= size) {
                finish(true);
                addLog("Print done: " + job.path);
            }
        }
    }

    /**
     * Logs the job's commands whose lines start between byte from and byte to as OctoPrint logs what
     * it sends: "Send: N<number> <command>", comments left out.
     */
    void logSentLines(long from, long to) {
        String text = new String(job.content, StandardCharsets.ISO_8859_1);
        int start = (int) from;
        if (start > 0 && text.charAt(start - 1) != '\n') {
            int next = text.indexOf('\n', start);
            start = next < 0 ? text.length() : next + 1;
        }
        while (start < to) {
            int end = text.indexOf('\n', start);
            if (end < 0) end = text.length();
            String command = text.substring(start, end).replaceAll(";.*", "").trim();
            if (!command.isEmpty() && "GMT".indexOf(command.charAt(0)) >= 0) {
                addLog("Send: N" + (++lineNumber) + " " + command);
            }
            start = end + 1;
        }
    }

    Map<String, Object> temperaturePoint() {
        Map<String, Object> point = heaterValues();
        point.put("time", System.currentTimeMillis() / 1000L);
        return point;
    }

    Map<String, Object> heaterValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, double[]> heater : heaters.entrySet()) {
            if (!has(heater.getKey())) continue;
            double[] v = heater.getValue();
            values.put(heater.getKey(), PrinterServer.map("actual", v[0], "target", v[1], "offset", v[2]));
        }
        return values;
    }

    Map<String, Object> stateJson(boolean sdReady) {
        boolean paused = state.equals("Paused");
        return PrinterServer.map("text", state, "flags", PrinterServer.map(
                "operational", connected(), "printing", state.startsWith("Printing"), "paused", paused,
                "pausing", false, "cancelling", false, "sdReady", sdReady, "error", false,
                "ready", connected() && !printing(), "closedOrError", !connected()));
    }

    Map<String, Object> jobJson() {
        Map<String, Object> file = new LinkedHashMap<>();
        Map<String, Object> job = PrinterServer.map("file", file, "user", jobUser);
        if (this.job != null) {
            FileTree.Node node = this.job;
            file.putAll(PrinterServer.map("name", node.name(), "display", node.name(), "path", node.path,
                    "origin", node.origin, "size", (long) node.content.length, "date", node.date));
            job.put("estimatedPrintTime", estimatedPrintTime());
            if (node.success > 0 && node.last != null && Boolean.TRUE.equals(node.last.get("success"))) {
                // Both fields take the last print time of the file, so no average over earlier
                // successful prints is formed, as the real server does.
                job.put("averagePrintTime", node.last.get("printTime"));
                job.put("lastPrintTime", node.last.get("printTime"));
            }
            if (node.analysis != null) job.put("filament", node.analysis.get("filament"));
        }
        return job;
    }

    Map<String, Object> progressJson() {
        Map<String, Object> progress = new LinkedHashMap<>();
        if (job != null && filepos != null) {
            long size = Math.max(1, job.content.length);
            progress.put("completion", 100.0 * filepos / size);
            progress.put("filepos", filepos);
            progress.put("printTime", printTime);
            progress.put("printTimeLeft", Math.max(0, estimatedPrintTime() - printTime));
        }
        return progress;
    }
}
