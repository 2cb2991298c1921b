// Stand-in for the printer server, used by the tests and by the start command (PrinterServer.main):
// the files and folders it stores, on its local storage and on the printer's SD card. Not the real
// server.
package printerserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class FileTree {
    /**
     * Reported capacity is fixed at 1 GiB (2^30 bytes), and used() is measured against it, while
     * the real server reports the size of the storage it runs on.
     */
    static final long TOTAL_SPACE = 1L << 30;

    static final class Node {
        String origin;
        String path;
        boolean folder;
        byte[] content = new byte[0];
        long date;
        Map<String, Object> analysis;
        int success;
        int failure;
        Map<String, Object> last;

        String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        String type() {
            return folder ? "folder" : isModel(name()) ? "model" : "machinecode";
        }
    }

    /** Keyed by path ("a/b/c.gcode"); folders are entries too. */
    final TreeMap<String, Node> local = new TreeMap<>();
    final TreeMap<String, Node> sd = new TreeMap<>();

    static String clean(String path) {
        path = path == null ? "" : path.trim();
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    static String join(String folder, String name) {
        folder = clean(folder);
        return folder.isEmpty() ? clean(name) : folder + "/" + clean(name);
    }

    static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? "" : path.substring(0, i);
    }

    static boolean isModel(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".stl") || n.endsWith(".obj") || n.endsWith(".3mf");
    }

    static boolean isMachineCode(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".gcode") || n.endsWith(".gco") || n.endsWith(".g");
    }

    TreeMap<String, Node> store(String origin) {
        if ("local".equals(origin)) return local;
        if ("sdcard".equals(origin)) return sd;
        throw new PrinterServer.Fail(404, "Unknown location " + origin);
    }

    Node get(String origin, String path) {
        return store(origin).get(clean(path));
    }

    Node need(String origin, String path) {
        Node node = get(origin, path);
        if (node == null) throw new PrinterServer.Fail(404, "File not found: " + path);
        return node;
    }

    Node addFolder(String path) {
        path = clean(path);
        if (path.isEmpty()) return null;
        Node node = local.get(path);
        if (node != null && !node.folder) throw new PrinterServer.Fail(409, "A file of that name exists: " + path);
        if (node == null) {
            addFolder(parent(path));
            node = new Node();
            node.origin = "local";
            node.path = path;
            node.folder = true;
            node.date = System.currentTimeMillis() / 1000L;
            local.put(path, node);
        }
        return node;
    }

    Node addFile(String origin, String path, byte[] content) {
        path = clean(path);
        if (!isModel(path) && !isMachineCode(path)) {
            throw new PrinterServer.Fail(415, "Neither a G-code nor a model file: " + path);
        }
        TreeMap<String, Node> store = store(origin);
        Node old = store.get(path);
        if (old != null && old.folder) throw new PrinterServer.Fail(409, "A folder of that name exists: " + path);
        if ("local".equals(origin)) addFolder(parent(path));
        Node node = new Node();
        node.origin = origin;
        node.path = path;
        node.content = content;
        node.date = System.currentTimeMillis() / 1000L;
        if (isMachineCode(path)) node.analysis = analyse(content);
        store.put(path, node);
        return node;
    }

    /** The node and everything below it, folder first. */
    List<Node> subtree(TreeMap<String, Node> store, String path) {
        List<Node> nodes = new ArrayList<>();
        for (Node node : store.values()) {
            if (node.path.equals(path) || node.path.startsWith(path + "/")) nodes.add(node);
        }
        return nodes;
    }

    void delete(String origin, String path) {
        TreeMap<String, Node> store = store(origin);
        Node node = need(origin, path);
        for (Node n : subtree(store, node.path)) store.remove(n.path);
    }

    /**
     * Moves or copies a local file or folder. An existing folder (or "" for the root) as destination
     * takes the entry under its own name; any other destination is the new path.
     */
    Node transfer(String path, String destination, boolean copy) {
        Node node = need("local", path);
        String dest = clean(destination);
        Node target = local.get(dest);
        if (dest.isEmpty() || (target != null && target.folder)) dest = join(dest, node.name());
        if (dest.equals(node.path)) throw new PrinterServer.Fail(409, "Source and destination are the same");
        if (dest.startsWith(node.path + "/")) throw new PrinterServer.Fail(409, "Cannot move a folder into itself");
        if (local.containsKey(dest)) throw new PrinterServer.Fail(409, "Destination exists: " + dest);
        addFolder(parent(dest));
        for (Node n : subtree(local, node.path)) {
            Node moved = copy ? new Node() : n;
            if (copy) {
                moved.origin = n.origin;
                moved.folder = n.folder;
                moved.content = n.content;
                moved.analysis = n.analysis;
                moved.date = System.currentTimeMillis() / 1000L;
            } else {
                local.remove(n.path);
            }
            moved.path = dest + n.path.substring(node.path.length());
            local.put(moved.path, moved);
        }
        return local.get(dest);
    }

    long used() {
        long used = 0;
        for (Node n : local.values()) used += n.content.length;
        return used;
    }

    static long size(TreeMap<String, Node> store, Node node) {
        if (!node.folder) return node.content.length;
        long size = 0;
        for (Node n : store.values()) {
            if (!n.folder && n.path.startsWith(node.path + "/")) size += n.content.length;
        }
        return size;
    }

    /** The entries directly inside folder (or all of the SD card), as the files API lists them. */
    List<Object> list(String origin, String folder, String base, boolean recursive) {
        List<Object> list = new ArrayList<>();
        for (Node n : store(origin).values()) {
            if (parent(n.path).equals(folder)) list.add(json(n, base, recursive));
        }
        return list;
    }

    Map<String, Object> json(Node node, String base, boolean recursive) {
        String encoded = PrinterServer.encodePath(node.path);
        Map<String, Object> refs = PrinterServer.map("resource", base + "/api/files/" + node.origin + "/" + encoded);
        Map<String, Object> json = PrinterServer.map(
                "name", node.name(), "display", node.name(), "path", node.path, "origin", node.origin,
                "type", node.type(), "typePath", node.folder ? List.of("folder")
                        : node.type().equals("model") ? List.of("model", "stl") : List.of("machinecode", "gcode"),
                "size", size(store(node.origin), node), "refs", refs);
        if (node.folder) {
            json.put("children", recursive ? list(node.origin, node.path, base, true) : List.of());
            return json;
        }
        if (node.origin.equals("local")) {
            refs.put("download", base + "/downloads/files/local/" + encoded);
            json.put("date", node.date);
            json.put("hash", sha1(node.content));
        }
        if (node.analysis != null) json.put("gcodeAnalysis", node.analysis);
        if (node.last != null) {
            json.put("prints", PrinterServer.map("success", node.success, "failure", node.failure, "last", node.last));
        }
        return json;
    }

    static String sha1(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A small G-code analysis: the extruded length (absolute or relative E), the volume for 1.75 mm
     * filament, the size of the extruded region and the time the moves take at their feed rates.
     */
    static Map<String, Object> analyse(byte[] content) {
        double x = 0, y = 0, z = 0, e = 0, f = 3000, length = 0, seconds = 0;
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        boolean relative = false, relativeE = false;
        for (String raw : new String(content, StandardCharsets.UTF_8).split("\n")) {
            String line = raw.replaceAll(";.*", "").trim().toUpperCase();
            if (line.isEmpty()) continue;
            String[] words = line.split("\\s+");
            switch (words[0]) {
                case "G90": relative = false; relativeE = false; continue;
                case "G91": relative = true; relativeE = true; continue;
                case "M82": relativeE = false; continue;
                case "M83": relativeE = true; continue;
                case "G0": case "G1": break;
                default: continue;
            }
            double nx = x, ny = y, nz = z, ne = e;
            for (String w : words) {
                if (w.length() < 2) continue;
                double v;
                try {
                    v = Double.parseDouble(w.substring(1));
                } catch (NumberFormatException ex) {
                    continue;
                }
                switch (w.charAt(0)) {
                    case 'X': nx = relative ? x + v : v; break;
                    case 'Y': ny = relative ? y + v : v; break;
                    case 'Z': nz = relative ? z + v : v; break;
                    case 'E': ne = relativeE ? e + v : v; break;
                    case 'F': f = v; break;
                    default: break;
                }
            }
            double distance = Math.sqrt((nx - x) * (nx - x) + (ny - y) * (ny - y) + (nz - z) * (nz - z));
            seconds += Math.max(distance, Math.abs(ne - e)) / Math.max(f, 1) * 60;
            if (ne > e) {
                length += ne - e;
                double[] from = {x, y, z}, to = {nx, ny, nz};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], Math.min(from[i], to[i]));
                    max[i] = Math.max(max[i], Math.max(from[i], to[i]));
                }
            }
            x = nx; y = ny; z = nz; e = ne;
        }
        // The volume assumes 1.75 mm filament (radius 0.875 mm, with mm³ divided by 1000 to give
        // cm³), so 1000 mm of filament gives about 2.41 cm³; the real server takes the diameter
        // from the printer profile. The time estimate here never drops below 10 seconds.
        Map<String, Object> analysis = PrinterServer.map(
                "estimatedPrintTime", Math.max(10, Math.round(seconds)),
                "filament", PrinterServer.map("tool0", PrinterServer.map(
                        "length", length, "volume", length * Math.PI * 0.875 * 0.875 / 1000)));
        if (length > 0) {
            analysis.put("dimensions", PrinterServer.map(
                    "width", max[0] - min[0], "depth", max[1] - min[1], "height", max[2] - min[2]));
        }
        return analysis;
    }
}
