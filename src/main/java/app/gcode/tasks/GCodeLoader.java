/*
 * Loads a G-code file described by a FileRecord into a GCodeModel on the task executor. execute
 * opens the path as a file or, on API 29 and later, as a content URI, and feeds each line to the
 * GCodeMapper while reporting percentage progress. It then tidies the parser's model: empty layers
 * are dropped, a trailing layer without extrusion moves is folded back, and the parser's bounds
 * are copied into the model and reset. Read failures are posted to the main thread as an
 * ErrorNotifier, and the result is published.
 */
package app.gcode.tasks;

import gcode.ExtrusionMove;
import gcode.Feature;
import gcode.GCodeModel;
import gcode.Instruction;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import app.mapper.GCodeMapper;
import task.BaseTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import files.FileRecord;

public class GCodeLoader extends BaseTask<GCodeModel, FileRecord> {

    public long startTime;
    public Context context;
    public GCodeMapper parser;

    public GCodeLoader(TaskExecutor executor, MainThreadHandler mainHandler, Context context) {
        super(executor, mainHandler);
        this.context = context;
        this.parser = new GCodeMapper();
    }

    @Override
    public void execute() {
        super.execute();
        // Without input nothing is published.
        if (this.input == null) return;
        InputStream stream = null;
        GCodeModel model = null;
        try {
            File file = new File(this.input.path);
            // A plain file path is tried first; below API 29 a missing file leaves stream null.
            if (file.exists()) {
                Log.d(this.logTag,"Loading file from legacy Downloads");
                stream = new FileInputStream(this.input.path);
            } else if (Build.VERSION.SDK_INT >= 29) {
                Log.d(this.logTag, "Loading file from MediaStore.Downloads");
                // The path holds a content URI here
                stream = context.getContentResolver().openInputStream(Uri.parse(this.input.path));
            }

            // Nothing could be opened
            if (stream == null) return;

            model = new GCodeModel(this.input.name, this.input.reportedHash);

            // Binds the parser to the new model before any line is parsed.
            this.parser.reset(model);
            Log.d(this.logTag, String.format("Loading %s", this.input.name));
            this.startTime = System.currentTimeMillis();
            long fileSize = this.input.size;
            Log.d(this.logTag, "File size is " + fileSize + " bytes");
            Log.d(this.logTag, "Input stream has " + stream.available() + " bytes available");
            String line;
            int percentageProgress = 0;
            long readBytes = 0;;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8));
            while ((line = reader.readLine()) != null) {
                this.parser.parseLine(line);
                readBytes += line.length();
                // For example, with fileSize 1000 and 230 characters read this gives 23: the
                // listener gets 23, and the log line waits for the next multiple of 5.
                int newPercentageProgress = (int) ((readBytes * 100) / fileSize);
                if (newPercentageProgress > percentageProgress && newPercentageProgress % 5 == 0) {
                    Log.d(this.logTag, String.format("File %s loaded %d%%",
                            this.input.name,
                            newPercentageProgress));
                }
                // Fires only when the percentage rises, and onProgress is called directly on this
                // thread rather than through mainHandler.
                if (newPercentageProgress > percentageProgress) {
                    percentageProgress = newPercentageProgress;
                    ((LoadListener) this.callback).onProgress(percentageProgress);
                }
            }
            reader.close();
            Log.d(this.logTag, String.format("File %s loaded", this.input.name));
        } catch (IOException e) {
            // The error is posted only while the task is still running.
            if (this.running) {
                // Runs error method of the listener
                this.mainHandler.mainHandler.post(new ErrorNotifier(this, e));
            }
            // If the failure came after the model was created, the steps below still run on what
            // was parsed, and the result is published.
            if (model == null) return;
        } finally { // Close the stream
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(this.logTag, "Error closing the input stream");
                }
            }
        }

        GCodeModel model2 = this.parser.model;
        // i is stepped back after a removal so the layer that shifted into slot i is checked too;
        // for layers [A, empty, empty, B] both empty layers are removed.
        for (int i = 0; i < model2.layers.size(); i++) {
            if (model2.layers.get(i).features.size() == 0) {
                model2.layers.remove(i);
                i--;
            }
        }
        // A last layer without extrusion moves is merged back into the model
        boolean shouldRemove = true;
        // shouldRemove stays true unless some instruction in currentLayer's features is an
        // ExtrusionMove, so a layer with no features also counts.
        Iterator<Feature> it = model2.currentLayer().features.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Iterator<Instruction> it2 = it.next().instructions.iterator();
            while (true) {
                if (it2.hasNext()) {
                    Instruction next = it2.next();
                    if (next instanceof ExtrusionMove) {
                        shouldRemove = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!shouldRemove) {
                break;
            }
        }
        if (shouldRemove) {
            // The last entry of layers is removed, and each of its instructions is handed to
            // model2.add in order.
            Iterator<Feature> it3 = model2.layers
                    .remove(model2.layers.size() - 1).features.iterator();
            while (it3.hasNext()) {
                Iterator<Instruction> it4 = it3.next().instructions.iterator();
                while (it4.hasNext()) {
                    model2.add(it4.next());
                }
            }
        }
        GCodeMapper gCodeParser = this.parser;
        float f = gCodeParser.minX;
        float f2 = gCodeParser.maxX;
        float f3 = gCodeParser.minY;
        float f4 = gCodeParser.maxY;
        // maxZ is the Z of the parser's last move.
        float z0 = gCodeParser.lastMove.getZ();
        model2.minX = f;
        model2.maxX = f2;
        model2.minY = f3;
        model2.maxY = f4;
        model2.maxZ = z0;
        // Resetting the parser's bounds lets a later load with the same parser track new extremes.
        gCodeParser.minX = Float.MAX_VALUE;
        gCodeParser.maxX = Float.MIN_VALUE;
        gCodeParser.minY = Float.MAX_VALUE;
        gCodeParser.maxY = Float.MIN_VALUE;
        // Two timings are logged: the parser's own startTime and this task's startTime, which was
        // taken before reading.
        Log.i("GCodeMapper", String.format("Finished parsing %s in %.3f seconds",
        model2.name, (float)(System.currentTimeMillis() - gCodeParser.startTime) / 1000.0f));
        Log.d(this.logTag,  String.format("File %s loaded and parsed in %.3f seconds",
                this.input.name, (System.currentTimeMillis() - startTime) / 1000.0f));

        publish(model);
    }


    /**
     * execute and ErrorNotifier cast callback to this type, so a callback given to GCodeLoader
     * must implement it.
     */
    public interface LoadListener extends BaseTask.Callback<GCodeModel> {
        void onError(Exception exception);

        void onProgress(int progress);
    }
}
