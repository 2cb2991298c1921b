/*
 * Builds a FileListing from a files response, turning each file entity into a FileEntry2 tree.
 * mapFiles copies free and total space and hands each top-level entity to addFileEntry, which
 * dispatches on the type string. Machinecode entries go through mapMachineCode, model entries
 * through mapModel, and folders recurse into their children. Machine code entries gain print
 * analysis and print statistics, with zeros substituted for anything absent; model and folder
 * entries carry none.
 */
package app.mapper;

import android.util.Log;

import com.dorberix.octoremote.entity.status.FileEntity;
import com.dorberix.octoremote.entity.status.FilesEntity;

import app.util.ValueConverters;
import app.files.FileEntry2;
import app.model.FileListing;
import app.model.PrintStats;

import java.util.ArrayList;
import java.util.List;

public class FilesMapper {

    /**
     * Entities whose type is null or not one of the three handled strings are dropped without
     * error.
     */
    public final void addFileEntry(List<FileEntry2> parent, FileEntity file) {
        if (file.type == null) {
            return;
        }

        switch (file.type) {
            case "machinecode":
                parent.add(mapMachineCode(file));
                break;

            case "model":
                parent.add(mapModel(file));
                break;

            case "folder":
                // Folders get no hash, a date of 0, no download link and no analysis; their
                // childItems list is filled by recursing into the entity's children, to any depth.
                FileEntry2 folder = new FileEntry2(
                        file.name,
                        null,
                        file.origin,
                        file.path,
                        ValueConverters.toLong(file.size),
                        "folder",
                        0L,
                        null,
                        new ArrayList<>(),
                        null,
                        null,
                        null,
                        null
                );
                parent.add(folder);
                if (file.children != null) {
                    for (FileEntity child : file.children) {
                        addFileEntry(folder.childItems, child);
                    }
                }
                break;

            default:
                // Unknown file type, skip
                break;
        }
    }

    public final FileEntry2 mapMachineCode(FileEntity file) {
        FileEntry2.FileAnalysis analysis;
        if (file.gcodeAnalysis != null) {
            // Each value defaults to 0 and is overwritten only when the matching analysis section
            // is present.
            float width = 0, depth = 0, height = 0;
            float filamentLength = 0, filamentVolume = 0;
            int tool = 0;

            if (file.gcodeAnalysis.dimensions != null) {
                width = ValueConverters.toFloat(file.gcodeAnalysis.dimensions.width);
                depth = ValueConverters.toFloat(file.gcodeAnalysis.dimensions.depth);
                height = ValueConverters.toFloat(file.gcodeAnalysis.dimensions.height);
            }

            if (file.gcodeAnalysis.filament != null) {
                // Only one tool is reported: tool0 wins when present, tool1 is used only when
                // tool0 is missing, and tool records which one was used.
                if (file.gcodeAnalysis.filament.tool0 != null) {
                    filamentLength = ValueConverters.toFloat(file.gcodeAnalysis.filament.tool0.length);
                    filamentVolume = ValueConverters.toFloat(file.gcodeAnalysis.filament.tool0.volume);
                    tool = 0;
                } else if (file.gcodeAnalysis.filament.tool1 != null) {
                    filamentLength = ValueConverters.toFloat(file.gcodeAnalysis.filament.tool1.length);
                    filamentVolume = ValueConverters.toFloat(file.gcodeAnalysis.filament.tool1.volume);
                    tool = 1;
                }
            }

            analysis = FileEntry2.FileAnalysis.of(
                    width,
                    depth,
                    height,
                    ValueConverters.toFloat(file.gcodeAnalysis.estimatedPrintTime),
                    filamentLength,
                    filamentVolume,
                    tool
            );
        } else {
            // Default analysis if not available
            analysis = FileEntry2.FileAnalysis.of(0, 0, 0, 0, 0, 0, 0);
        }

        PrintStats printStats;
        // When prints is present its last section is read too, so last must be non-null whenever
        // prints is; a print time of 123.9, for example, becomes 123.
        if (file.prints != null) {
            // Date is converted to long; print time is converted through float and then truncated to long.
            printStats = new PrintStats(
                    ValueConverters.toInt(file.prints.failure),
                    ValueConverters.toInt(file.prints.success),
                    ValueConverters.toLong(file.prints.last.date),
                    (long) ValueConverters.toFloat(file.prints.last.printTime),
                    ValueConverters.toBoolean(file.prints.last.success)
            );
        } else {
            // No print history yields zero failures and successes, a date and print time of 0 and
            // a last-success flag of false.
            printStats = new PrintStats(0, 0, 0L, 0L, false);
        }

        if (file.thumbnail != null) {
            // Only logs at verbose level; the thumbnail and its source are passed through
            // unchanged into the returned entry.
            Log.v("FilesMapper", file.name + " has thumbnail " + file.thumbnail);
        }

        // refs is read unconditionally, so machine code entities must carry a refs object;
        // childItems is null because only folders have children.
        return new FileEntry2(
                file.name,
                file.hash,
                file.origin,
                file.path,
                ValueConverters.toLong(file.size),
                "machinecode",
                ValueConverters.toLong(file.date),
                file.refs.download,
                null,
                analysis,
                printStats,
                file.thumbnail,
                file.thumbnailSrc
        );
    }

    public final FileEntry2 mapModel(FileEntity file) {
        // Model entries keep name, hash, origin, path, size, date and download link but carry no
        // analysis, statistics or thumbnail.
        return new FileEntry2(
                file.name,
                file.hash,
                file.origin,
                file.path,
                ValueConverters.toLong(file.size),
                "model",
                ValueConverters.toLong(file.date),
                file.refs.download,
                null,
                null,
                null,
                null,
                null
        );
    }

    public FileListing mapFiles(FilesEntity files) {
        // A null response gives an empty listing, while a response without files still reports
        // free and total space.
        if (files == null) {
            return new FileListing();
        }

        long free = ValueConverters.toLong(files.free);
        long total = ValueConverters.toLong(files.total);

        FileListing response = new FileListing();
        response.free = free;
        response.total = total;

        if (files.files == null) {
            return response;
        }

        // Only top-level entities are iterated here; nested entries are reached through the folder
        // recursion in addFileEntry.
        for (FileEntity file : files.files) {
            addFileEntry(response.files, file);
        }

        return response;
    }
}
