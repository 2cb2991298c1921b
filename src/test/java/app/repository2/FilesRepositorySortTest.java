/*
 * Checks that FilesRepository.sortFiles reorders a listing in place by the repository's sortMode
 * field: 0 by name, 1 by size, 2 by date, with folders ahead of files in each mode. Each test
 * sorts a fresh copy of the same six entries and compares only the names. The boolean argument
 * decides the Back entry: true leaves exactly one at the top, false leaves none.
 */
package app.repository2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.files.FileEntry2;
import app.net.RequestState;

/** The file browser's order: by name, size or date, folders first, a Back entry below the root. */
public class FilesRepositorySortTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own repository and sets
     * sortMode itself.
     */
    private final FilesRepository repository = new FilesRepository(new RequestState());

    private static FileEntry2 entry(String name, String type, long size, long date) {
        // Only name, type, size and date vary between entries; the name is passed twice and the
        // other arguments are fixed.
        return new FileEntry2(name, null, "local", name, size, type, date, null, null, null, null, null, null);
    }

    private static List<String> names(List<FileEntry2> files) {
        List<String> names = new ArrayList<>();
        for (FileEntry2 file : files) {
            names.add(file.getName());
        }
        return names;
    }

    private List<FileEntry2> listing() {
        return new ArrayList<>(Arrays.asList(
                entry("benchy.gcode", "machinecode", 4_000, 100),
                entry("Parts", "folder", 0, 300),
                entry("Back", "Back", 0, 0),
                entry("Vase.gcode", "machinecode", 3_000_000_000L, 200),
                entry("archive", "folder", 0, 200),
                entry("Calibration.gcode", "machinecode", 1_000, 300)));
    }

    @Test
    public void byNameIgnoringCaseWithFoldersFirst() {
        List<FileEntry2> files = listing();
        // Name order ignores case: "archive" comes before "Parts", and "benchy.gcode" before
        // "Calibration.gcode".
        repository.sortMode = 0;
        repository.sortFiles(files, false);
        assertEquals(Arrays.asList("archive", "Parts", "benchy.gcode", "Calibration.gcode", "Vase.gcode"), names(files));
    }

    @Test
    public void bySizeLargestFirstBelowTheRootWithOneBackEntry() {
        List<FileEntry2> files = listing();
        // Both folders are 0 bytes, and the expected order keeps Parts, listed first, ahead of
        // archive.
        repository.sortMode = 1;
        repository.sortFiles(files, true);
        // Over 2 GB apart: the order must still be by size.
        assertEquals(Arrays.asList("Back", "Parts", "archive", "Vase.gcode", "benchy.gcode", "Calibration.gcode"), names(files));
    }

    @Test
    public void byDateNewestFirst() {
        List<FileEntry2> files = listing();
        // Newest first within each group: Parts (300) before archive (200), then Calibration
        // (300), Vase (200), benchy (100).
        repository.sortMode = 2;
        repository.sortFiles(files, false);
        assertEquals(Arrays.asList("Parts", "archive", "Calibration.gcode", "Vase.gcode", "benchy.gcode"), names(files));
    }
}
