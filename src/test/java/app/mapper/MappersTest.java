/*
 * Checks that each mapper turns entities parsed by Gson from server-shaped JSON into the models
 * the screens read: connection choices, the file tree, job display strings, profile build volumes,
 * flattened custom commands and system commands. Every test parses a JSON literal with the shared
 * gson field, runs one mapper on the result, and asserts on the mapped fields, sometimes editing
 * the entity and mapping it again. The tests share no other state, so they can run in any order.
 */
package app.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;
import com.dorberix.octoremote.entity.control.CustomControlsEntity;
import com.dorberix.octoremote.entity.deserializer.CustomControlInputDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.PrinterProfilesEntity;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.status.ConnectionEntity;
import com.dorberix.octoremote.entity.status.FilesEntity;
import com.dorberix.octoremote.entity.status.JobEntity;
import com.dorberix.octoremote.entity.system.SystemEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control.command.SystemCommandBase;
import app.files.FileEntry2;
import app.model.BuildVolume;
import app.model.FileListing;
import app.model.PrinterProfile;
import app.status.ConnectionState;
import entity.CustomCommand;
import printing.PrintJob;

/** The mappers fed with entities parsed from JSON shaped as the server sends it. */
public class MappersTest {
    /**
     * Both adapters are needed because some fields arrive in two shapes: "slider" is an object or
     * false, and "custom_box" is an object or false. The JSON in the tests uses both shapes.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(CustomControlEntityInput.class, CustomControlInputDeserializer_Factory.create().get())
            .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
            .create();

    @Test
    public void connectionOptionsAndSelection() {
        // The current port is the second of the two ports, and the current baud rate is the second
        // of the two rates.
        ConnectionEntity entity = gson.fromJson("{\"current\":{\"state\":\"Operational\",\"port\":\"/dev/ttyACM0\","
                + "\"baudrate\":115200,\"printerProfile\":\"_default\"},\"options\":{\"ports\":[\"/dev/ttyUSB0\",\"/dev/ttyACM0\"],"
                + "\"baudrates\":[250000,115200],\"printerProfiles\":[{\"id\":\"_default\",\"name\":\"Default\"},"
                + "{\"id\":\"big\",\"name\":\"Big printer\"}],\"portPreference\":null,\"baudratePreference\":null,"
                + "\"printerProfilePreference\":\"_default\",\"autoconnect\":true}}", ConnectionEntity.class);
        ConnectionState state = new ConnectionMapper().mapConnection(entity);

        // One entry is placed ahead of the server's ports, so /dev/ttyACM0 moves from index 1 to
        // index 2 in the mapped list.
        assertEquals("AUTO", state.ports.get(0));
        assertEquals(2, state.portIndex);
        // The baud rates also get one leading entry: 115200 moves from server index 1 to index 2.
        assertEquals(2, state.baudrateIndex);
        assertEquals("115200", state.baudrates.get(2));
        // the profile spinner lists the names; the selection is the current profile's id
        assertEquals("Default", new ArrayList<>(state.profiles.keySet()).get(state.profileIndex));
        // "autoconnect": true in the options is carried into the state.
        assertTrue(state.autoconnect);
        // The current state "Operational" maps to connected.
        assertTrue(state.connected);

        // The same entity is mapped again after editing: a port that is not in the options list,
        // and a non-operational state.
        entity.current.port = "/dev/gone";
        entity.current.state = "Closed";
        state = new ConnectionMapper().mapConnection(entity);
        // A current port that is not found gives -1 rather than falling back to an entry.
        assertEquals(-1, state.portIndex);
        assertFalse(state.connected);
    }

    @Test
    public void fileTree() {
        String download = "http://printer.local/downloads/files/local/";
        // The listing has three top-level entries, but notes.txt has only a name, path and type:
        // no size, origin, hash or refs.
        FilesEntity entity = gson.fromJson("{\"files\":["
                + "{\"name\":\"whistle.gcode\",\"path\":\"whistle.gcode\",\"type\":\"machinecode\",\"typePath\":[\"machinecode\",\"gcode\"],"
                + "\"hash\":\"abc\",\"size\":1468987,\"date\":1378847754,\"origin\":\"local\",\"refs\":{\"download\":\"" + download + "whistle.gcode\"},"
                + "\"gcodeAnalysis\":{\"estimatedPrintTime\":1188.5,\"filament\":{\"tool1\":{\"length\":810.0,\"volume\":5.36}},"
                + "\"dimensions\":{\"width\":100.0,\"depth\":50.0,\"height\":10.0}},"
                + "\"prints\":{\"failure\":4,\"success\":23,\"last\":{\"date\":1387144346.5,\"success\":true,\"printTime\":1200.7}}},"
                + "{\"name\":\"parts\",\"path\":\"parts\",\"type\":\"folder\",\"typePath\":[\"folder\"],\"size\":1234,\"origin\":\"local\","
                + "\"children\":[{\"name\":\"cube.stl\",\"path\":\"parts/cube.stl\",\"type\":\"model\",\"typePath\":[\"model\",\"stl\"],"
                + "\"hash\":\"def\",\"size\":1234,\"date\":1378847000,\"origin\":\"local\",\"refs\":{\"download\":\"" + download + "parts/cube.stl\"}}]},"
                + "{\"name\":\"notes.txt\",\"path\":\"notes.txt\",\"type\":\"text\"}],"
                + "\"free\":12345678,\"total\":98765432}", FilesEntity.class);
        FileListing listing = new FilesMapper().mapFiles(entity);

        assertEquals(12345678L, listing.free);
        assertEquals(98765432L, listing.total);
        // Only the g-code file and the folder are mapped, so notes.txt is missing from the result.
        assertEquals(2, listing.files.size());

        FileEntry2 gcode = listing.files.get(0);
        // The file date stays in seconds here, unlike the job date below, which becomes
        // milliseconds.
        assertEquals(1378847754L, gcode.date);
        assertEquals(100f, gcode.analysis.width, 0f);
        assertEquals(10f, gcode.analysis.height, 0f);
        // only tool1 has filament: it is read instead of tool0
        assertEquals(1, gcode.analysis.tool);
        assertEquals(810f, gcode.analysis.filamentLength, 0f);
        // The "prints" statistics are copied: 4 failures, and the last print counts as a success.
        assertEquals(4, gcode.prints.failure);
        assertTrue(gcode.prints.lastSuccess);
        // printTime 1200.7 is cut to whole seconds, giving 1200.
        assertEquals(1200L, gcode.prints.lastPrintTime);
        // the last print's date keeps its exact second
        assertEquals(1387144346L, gcode.prints.lastDate);

        FileEntry2 folder = listing.files.get(1);
        // The folder keeps the server's type string, and its children are mapped recursively into
        // childItems.
        assertEquals("folder", folder.type);
        FileEntry2 model = folder.childItems.get(0);
        assertEquals("model", model.type);
        // The download URL comes from refs.download unchanged, including the folder part of the
        // path.
        assertEquals(download + "parts/cube.stl", model.downloadUrl);
    }

    @Test
    public void jobDisplayValues() {
        JobEntity entity = gson.fromJson("{\"job\":{\"file\":{\"name\":\"whistle.gcode\",\"origin\":\"local\",\"size\":2048,"
                + "\"date\":1378847754,\"path\":\"parts/whistle.gcode\"},\"estimatedPrintTime\":90,\"averagePrintTime\":7200.4,"
                + "\"lastPrintTime\":null,\"filament\":{\"tool0\":{\"length\":810.0,\"volume\":5.36}},\"user\":\"alice\"},"
                + "\"progress\":{\"completion\":22.98,\"filepos\":1024,\"printTime\":3725,\"printTimeLeft\":912},"
                + "\"state\":\"Printing\"}", JobEntity.class);
        // fillJob fills the PrintJob it is given and returns it, taking both the job and the
        // progress part of the entity.
        PrintJob job = new JobMapper().fillJob(new PrintJob(), entity.job, entity.progress);

        assertEquals("parts/whistle.gcode", job.filePath);
        // date 1378847754 is in seconds and is multiplied by 1000 for the Date.
        assertEquals(1378847754000L, job.date.getTime());
        // the average print time wins over the estimate
        assertEquals("2.0 hours", job.estimatedPrintTime);
        // 3725 s is 1 h, 2 min and 5 s, formatted as zero-padded HH:MM:SS.
        assertEquals("01:02:05", job.printTime);
        // 912 s is 15.2 minutes, shown as "15 minutes".
        assertEquals("15 minutes", job.printTimeLeft);
        // completion 22.98 is rounded to 23.
        assertEquals(23, job.progress);
        assertEquals(810f, job.filamentLength, 0f);
        // filepos 1024 against size 2048 is shown as "1024.0B / 2.0KB": 1024 bytes still prints in
        // bytes, and 2048 prints in kilobytes.
        assertEquals("1024.0B / 2.0KB", job.bytesRatio);

        // Removing the average makes the mapper fall back to estimatedPrintTime, and removing
        // printTime exercises the empty case.
        entity.job.averagePrintTime = null;
        entity.progress.printTime = null;
        job = new JobMapper().fillJob(new PrintJob(), entity.job, entity.progress);
        // The 90 s estimate is 1.5 minutes and is shown as "2 minutes".
        assertEquals("2 minutes", job.estimatedPrintTime);
        // A null print time is shown as "-".
        assertEquals("-", job.printTime);
    }

    @Test
    public void printerProfileVolumes() {
        // The axes and extruder blocks are shared by all three profiles; only y is inverted, and
        // the extruder count is 2.
        String axes = "\"axes\":{\"x\":{\"speed\":6000,\"inverted\":false},\"y\":{\"speed\":6000,\"inverted\":true},"
                + "\"z\":{\"speed\":200,\"inverted\":false},\"e\":{\"speed\":300,\"inverted\":false}},"
                + "\"extruder\":{\"count\":2,\"offsets\":[[0.0,0.0],[18.0,0.0]],\"nozzleDiameter\":0.4,\"sharedNozzle\":false}";
        // One profile has an explicit custom box, one is centred with "custom_box": false, and one
        // is a circular bed.
        PrinterProfilesEntity entity = gson.fromJson("{\"profiles\":{"
                + "\"boxed\":{\"id\":\"boxed\",\"name\":\"Boxed\",\"model\":\"M\",\"current\":true,\"heatedBed\":true,\"heatedChamber\":false,"
                + "\"volume\":{\"formFactor\":\"rectangular\",\"origin\":\"lowerleft\",\"width\":200.0,\"depth\":210.0,\"height\":180.0,"
                + "\"custom_box\":{\"x_min\":-10.0,\"x_max\":190.0,\"y_min\":-5.0,\"y_max\":205.0,\"z_min\":0.0,\"z_max\":180.0}}," + axes + "},"
                + "\"centred\":{\"id\":\"centred\",\"name\":\"Centred\",\"model\":\"M\",\"current\":false,\"heatedBed\":true,\"heatedChamber\":false,"
                + "\"volume\":{\"formFactor\":\"rectangular\",\"origin\":\"center\",\"width\":200.0,\"depth\":100.0,\"height\":180.0,"
                + "\"custom_box\":false}," + axes + "},"
                + "\"delta\":{\"id\":\"delta\",\"name\":\"Delta\",\"model\":\"M\",\"current\":false,\"heatedBed\":false,\"heatedChamber\":false,"
                + "\"volume\":{\"formFactor\":\"circular\",\"origin\":\"center\",\"width\":170.0,\"depth\":170.0,\"height\":300.0,"
                + "\"custom_box\":false}," + axes + "}}}", PrinterProfilesEntity.class);
        // Profiles are looked up by id, so the test does not depend on the order toProfiles
        // returns them in.
        Map<String, PrinterProfile> profiles = new HashMap<>();
        for (PrinterProfile p : new PrinterProfileMapper().toProfiles(entity)) {
            profiles.put(p.id, p);
        }

        BuildVolume boxed = profiles.get("boxed").volume;
        // With a custom box, the bounds come straight from x_min and y_max.
        assertEquals(-10f, boxed.minX, 0f);
        assertEquals(205f, boxed.maxY, 0f);
        BuildVolume centred = profiles.get("centred").volume;
        // Without a box and with a centred origin, the bounds are half the size on each side:
        // width 200 gives minX -100, and depth 100 gives maxY 50.
        assertEquals(-100f, centred.minX, 0f);
        assertEquals(50f, centred.maxY, 0f);
        // For a circular bed, the width of 170 becomes the bed size.
        assertEquals(170f, profiles.get("delta").volume.circularBedSize, 0f);
        assertTrue(profiles.get("boxed").invertY);
        // extruder.count is carried over as a boxed Integer.
        assertEquals(Integer.valueOf(2), profiles.get("boxed").extruderCount);
    }

    @Test
    public void customControlsFlattenToCommands() {
        // GET api/printer/command/custom
        CustomControlsEntity entity = gson.fromJson("{\"controls\":[{\"name\":\"Fan\",\"layout\":\"horizontal\",\"children\":["
                + "{\"name\":\"Fan on\",\"command\":\"M106 S%(speed)s\",\"input\":["
                + "{\"name\":\"Speed\",\"parameter\":\"speed\",\"default\":\"255\",\"slider\":{\"min\":0,\"max\":255,\"step\":5}},"
                + "{\"name\":\"Broken\",\"default\":\"\",\"slider\":false}]},"
                + "{\"name\":\"Reporting\",\"key\":\"fan\",\"regex\":\"F:(\\\\d+)\",\"template\":\"Fan: {0}\"}]},"
                + "{\"name\":\"Park\",\"commands\":[\"G91\",\"G1 Z10\",\"G90\"]},"
                + "{\"name\":\"Wipe\",\"script\":\"custom/wipe.gco\"}]}", CustomControlsEntity.class);
        // The tree has Fan as a container with the children "Fan on" and "Reporting", followed by
        // the top-level controls Park and Wipe.
        List<CustomCommand> commands = new ControlMapper().mapControls(entity);

        // leaves only, depth first; a control with nothing to send is dropped
        assertEquals(3, commands.size());
        // "Reporting" has only a regex and a template, so it is the control that is dropped, and
        // "Fan on" is first.
        CustomCommand fan = commands.get(0);
        assertEquals("M106 S%(speed)s", fan.command);
        // The "Broken" input has no parameter and "slider": false, and only the "Speed" input is
        // kept.
        assertEquals(1, fan.getInputs().size());
        assertTrue(fan.getInputs().get(0).slider);
        // The slider object gives max 255 and step 5, and the presence of the object sets slider
        // to true.
        assertEquals(255, fan.getInputs().get(0).sliderMax);
        assertEquals(5, fan.getInputs().get(0).sliderStep);
        // Each input points back to its command through the command's entityId.
        assertEquals((long) fan.entityId, fan.getInputs().get(0).customCommandId);
        // A "commands" array is joined with newlines into a single command string.
        assertEquals("G91\nG1 Z10\nG90", commands.get(1).command);
        // A control with a "script" uses the script path as its command and is marked dirty.
        assertEquals("custom/wipe.gco", commands.get(2).command);
        assertTrue(commands.get(2).dirty);
        // Ids run consecutively over the kept commands: "Fan on" is n, Park is n+1 and Wipe is
        // n+2. The dropped "Reporting" control took no id.
        assertEquals(fan.entityId + 2, (long) commands.get(2).entityId);
    }

    @Test
    public void systemCommandsSkipIncompleteEntries() {
        // The reboot entry has no name, so it is the incomplete one.
        SystemEntity entity = gson.fromJson("{\"core\":[{\"action\":\"shutdown\",\"name\":\"Shutdown system\",\"source\":\"core\"},"
                + "{\"action\":\"reboot\",\"source\":\"core\"}],\"custom\":[{\"action\":\"live\",\"name\":\"Go live\",\"source\":\"custom\"}]}",
                SystemEntity.class);
        List<SystemCommandBase> commands = new SystemCommandMapper().toCommands(entity);

        // Core entries come before custom ones, and the nameless reboot entry is skipped.
        assertEquals(2, commands.size());
        assertEquals("shutdown", commands.get(0).getAction());
        assertEquals("custom", commands.get(1).getSource());
    }
}
