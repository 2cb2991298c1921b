/*
 * Checks GCodeLoader: load() runs it on a TaskExecutor, and the result is delivered through a
 * MainThreadHandler. Robolectric's main looper runs only when idled, so load() sleeps and idles in
 * turn until onResult fires, for at most 3000 rounds of 10 ms. CURA_FILE is a short slice with
 * slicer and feature comments, three layers, a retraction, a clockwise arc, a Z-hop and a travel
 * home. The tests check layers, feature types, instruction kinds, segment counts, bounds,
 * retraction in absolute extrusion mode, and that a failed load reports one error without
 * publishing a model.
 */
package app.gcode.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import executor.MainThreadHandler;
import executor.TaskExecutor;
import files.FileRecord;
import gcode.ArcMove;
import gcode.ExtrusionMove;
import gcode.Feature;
import gcode.GCodeLayer;
import gcode.GCodeModel;
import gcode.Instruction;
import gcode.MoveNode;
import gcode.Retraction;
import gcode.Unretraction;

/**
 * A sliced file read by GCodeLoader through GCodeMapper: slicer and feature comments, layer
 * changes, a Z-hop, retractions, an arc and the travel after the print.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCodeLoaderTest {
    /**
     * The final empty element makes the joined text end with a newline after "M84".
     */
    static final String CURA_FILE = String.join("\n",
            ";FLAVOR:Marlin",
            ";Generated with Cura_SteamEngine 4.8.0",
            "M82 ;absolute extrusion mode",
            "G28 ;Home",
            "G1 Z0.2 F3000",
            ";LAYER:0",
            ";TYPE:SKIRT",
            "G0 X10 Y10",
            "G1 X20 Y10 E1",
            "G1 X20 Y20 E2",
            ";TYPE:WALL-OUTER",
            "G1 X10 Y20 E3",
            "G1 E-1",
            "G0 F3000 X10 Y10 Z0.4",
            ";LAYER:1",
            "G1 E1",
            ";TYPE:WALL-OUTER",
            "G2 X20 Y10 I5 J-5 E4",
            "G1 X20 Y20 E5",
            // a Z-hop: up, across, down to the same height, and on extruding
            "G1 Z0.8",
            "G0 X30 Y30",
            "G1 Z0.4",
            "G1 X35 Y30 E6",
            "G0 F3000 X35 Y30 Z0.6",
            ";LAYER:2",
            ";TYPE:FILL",
            "G1 X40 Y35 E7",
            "G1 Z10",
            "G28 X Y",
            "M84",
            "");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static GCodeModel load(File file) throws InterruptedException {
        List<GCodeModel> loaded = new ArrayList<>();
        // Each call uses its own executor and handler, so loads in different tests do not share a
        // worker.
        GCodeLoader loader = new GCodeLoader(new TaskExecutor(), new MainThreadHandler(),
                RuntimeEnvironment.getApplication());
        loader.execute(new GCodeLoader.LoadListener() {
            @Override
            public void onResult(GCodeModel result) {
                loaded.add(result);
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onProgress(int progress) {
            }
        }, new FileRecord(1L, 1L, file.getName(), file.getPath(), file.length(), "hash", "hash"));
        // The sleep gives the worker thread time, and idle() runs whatever it has posted to the
        // main looper, including onResult.
        for (int i = 0; i < 3000 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one result is expected; zero means the load did not finish within the time
        // allowed.
        assertEquals(1, loaded.size());
        return loaded.get(0);
    }

    static List<String> types(GCodeLayer layer) {
        List<String> types = new ArrayList<>();
        for (Feature feature : layer.features) {
            types.add(feature.type);
        }
        return types;
    }

    @Test
    public void aSlicedFileIsSplitIntoLayersOfFeaturesAndMoves() throws Exception {
        File file = folder.newFile("cube.gcode");
        Files.write(file.toPath(), CURA_FILE.getBytes(StandardCharsets.UTF_8));

        GCodeModel model = load(file);

        // Both values come from the ";Generated with Cura_SteamEngine 4.8.0" comment.
        assertEquals("Cura", model.slicer);
        assertEquals("4.8.0", model.slicerVersion);
        // The Z-hop adds no layer, and the travel after the print joins the last one.
        assertEquals(3, model.layerCount());
        // Layer 0 sits at 0.2, set by "G1 Z0.2" before ";LAYER:0". Layer 1's height is 0.4 - 0.2 =
        // 0.2, and layer 2 takes the 0.6 from the travel just before ";LAYER:2".
        assertEquals(0.2f, model.layer(0).z, 1e-4);
        assertEquals(0.2f, model.layer(1).height, 1e-4);
        assertEquals(0.6f, model.layer(2).z, 1e-4);

        GCodeLayer first = model.layer(0);
        // Feature 0 has no type because it comes before the first ";TYPE:" comment. "WALL-OUTER"
        // is mapped to "OUTER_PERIMETER".
        assertEquals(List.of("SKIRT", "OUTER_PERIMETER"), types(first).subList(1, 3));
        assertNull(first.features.get(0).type);
        List<Instruction> wall = first.features.get(2).instructions;
        // "G1 X10 Y20 E3" is the extrusion and "G1 E-1" the retraction that follows it.
        assertTrue(wall.get(0) instanceof ExtrusionMove);
        assertTrue(wall.get(1) instanceof Retraction);
        assertEquals(8, first.segmentCount());

        GCodeLayer second = model.layer(1);
        // "G1 E1" right after the retraction opens layer 1 as an unretraction.
        assertTrue(second.features.get(0).instructions.get(0) instanceof Unretraction);
        ArcMove arc = (ArcMove) second.features.get(1).instructions.get(0);
        // A G2 arc is clockwise. Its start X is 10, from the travel to X10 Y10 before ";LAYER:1",
        // its I5 becomes the 5 center offset, and X20 is its end.
        assertFalse(arc.counterClockwise);
        assertEquals(10f, arc.getStart().getX(), 0f);
        assertEquals(5f, arc.centerOffsetX, 0f);
        assertEquals(20f, arc.getEndX(), 0f);
        // The hop's travel moves stay in the layer, before the extrusion that follows them.
        List<Instruction> hop = second.features.get(1).instructions;
        // Counting back from the end, the travel to Z0.6 is last, the extrusion to X35 second to
        // last, and the "G1 Z0.4" travel down third to last.
        assertTrue(hop.get(hop.size() - 3) instanceof MoveNode && !(hop.get(hop.size() - 3) instanceof ExtrusionMove));
        assertEquals(35f, ((ExtrusionMove) hop.get(hop.size() - 2)).getEndX(), 0f);

        // ";TYPE:FILL" is mapped to "INFILL", the only feature of the last layer.
        assertEquals(List.of("INFILL"), types(model.layer(2)));
        assertEquals(3, model.layer(2).segmentCount());
        // Bounds cover the extrusions only, not the travel home.
        assertEquals(10f, model.minX, 0f);
        assertEquals(40f, model.maxX, 0f);
        assertEquals(10f, model.minY, 0f);
        assertEquals(35f, model.maxY, 0f);
    }

    @Test
    public void inAbsoluteExtrusionModeALowerEIsARetractionCountedFromTheLastReset() throws Exception {
        File file = folder.newFile("absolute.gcode");
        // With M82, E values are absolute, so E5 followed by E3.5 is a pull-back. G92 resets the
        // count to 0, so E1.5 is a push forward; measured from 3.5 instead, it would look like
        // another retraction.
        Files.write(file.toPath(), String.join("\n",
                "M82",
                "G1 X10 Y10 E5",
                "G1 E3.5",
                "G92 E0 ; reset",
                "G1 E1.5",
                "").getBytes(StandardCharsets.UTF_8));

        // The file has no layer or type comments, so every move lands in the first feature of
        // layer 0.
        List<Instruction> moves = load(file).layer(0).features.get(0).instructions;

        assertTrue(moves.get(1) instanceof Retraction);
        assertTrue(moves.get(2) instanceof Unretraction);
    }

    @Test
    public void aFileThatCannotBeOpenedReportsAnErrorAndPublishesNoModel() throws Exception {
        File cube = folder.newFile("cube.gcode");
        Files.write(cube.toPath(), CURA_FILE.getBytes(StandardCharsets.UTF_8));
        // exists, but a folder cannot be opened for reading
        File unopenable = folder.newFolder("folder.gcode");
        List<GCodeModel> loaded = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        // The executor is kept so its pool can be shut down and awaited once the second task has
        // been queued.
        TaskExecutor executor = new TaskExecutor();
        GCodeLoader loader = new GCodeLoader(executor, new MainThreadHandler(), RuntimeEnvironment.getApplication());
        GCodeLoader.LoadListener listener = new GCodeLoader.LoadListener() {
            @Override
            public void onResult(GCodeModel result) {
                loaded.add(result);
            }

            @Override
            public void onError(Exception exception) {
                errors.add(exception);
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        // the viewer's loader has shown a file before
        loader.execute(listener, new FileRecord(1L, 1L, cube.getName(), cube.getPath(), cube.length(), "hash", "hash"));
        for (int i = 0; i < 3000 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loader.execute(listener, new FileRecord(2L, 1L, unopenable.getName(), unopenable.getPath(), 4096L, "hash", "hash"));
        // shutdown followed by awaitTermination waits for the failing task to end, and idle() then
        // delivers its callback on the main looper.
        executor.pool.shutdown();
        assertTrue(executor.pool.awaitTermination(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // One error and still one model, the cube's, shows the failed load published nothing.
        assertEquals(1, errors.size());
        assertEquals(1, loaded.size());
        assertEquals("cube.gcode", loaded.get(0).name);
    }
}
