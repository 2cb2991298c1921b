/*
 * Carries one upload from the caller to the code that sends it, holding each value exactly as
 * passed.
 */
package app.model;

import java.io.InputStream;

import okhttp3.MediaType;

/**
 * A file to upload: where it goes ("local" or "sdcard", and the folder path), its name and its
 * content.
 */
public class UploadRequest {
    public final String location;
    public final String path;
    public final String fileName;
    /**
     * Stored as given, not read or closed here; an InputStream usually can't be read twice, so one
     * request serves one upload.
     */
    public final InputStream stream;
    /**
     * An int, so a length can be stated only up to Integer.MAX_VALUE bytes.
     */
    public final int contentLength;
    public final MediaType contentType;

    public UploadRequest(String location, String path, String fileName, InputStream stream, int contentLength,
            MediaType contentType) {
        this.location = location;
        this.path = path;
        this.fileName = fileName;
        this.stream = stream;
        this.contentLength = contentLength;
        this.contentType = contentType;
    }

    public String getLocation() {
        return location;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getContentLength() {
        return contentLength;
    }

    public MediaType getContentType() {
        return contentType;
    }
}
