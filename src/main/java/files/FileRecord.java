package files;

/**
 * A G-code file downloaded to the device: one row of the LOCAL_FILE table. path is its local path
 * or content Uri, reportedHash the hash the server gave for the file, hash the SHA-1 worked out
 * from the saved copy.
 */
public class FileRecord {
    public Long id;
    public Long printerId;
    public String name;
    public String path;
    public Long size;
    public String reportedHash;
    public String hash;

    public FileRecord(Long id, Long printerId, String name, String localPath, Long size, String reportedHash,
            String calculatedHash) {
        this.id = id;
        this.printerId = printerId;
        this.name = name;
        this.path = localPath;
        this.size = size;
        this.reportedHash = reportedHash;
        this.hash = calculatedHash;
    }
}
