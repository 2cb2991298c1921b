package files;

/**
 * A thumbnail saved on the device: one row of the THUMBNAIL table, found by the hash of the file
 * it shows.
 */
public class ThumbnailRecord {
    public Long id;
    public String fileHash;
    public String localPath;

    public ThumbnailRecord(Long id, String fileHash, String localPath) {
        this.id = id;
        this.fileHash = fileHash;
        this.localPath = localPath;
    }
}
