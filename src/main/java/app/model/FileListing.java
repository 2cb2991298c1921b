package app.model;

import app.files.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's file tree with the free and total space of its storage, in bytes.
 */
public class FileListing {
    public List<FileEntry2> files = new ArrayList<>();
    public long free;
    public long total;
}
