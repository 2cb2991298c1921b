package com.dorberix.octoremote.view.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of the app's cache folder as content://settings.test.files/NAME, the way a
 * document picker or the downloads folder hands files to the app: with a type, a display name, a size,
 * and deletable.
 */
public class TestDocuments extends ContentProvider {
    public static final String AUTHORITY = "settings.test.files";

    public static void register() {
        Robolectric.setupContentProvider(TestDocuments.class, AUTHORITY);
    }

    public static Uri uri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // The type follows the extension: .png and .crt get their own types, and any other name is
        // reported as G-code.
        return name.endsWith(".png") ? "image/png" : name.endsWith(".crt") ? "application/x-x509-ca-cert" : "text/x.gcode";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only whatever mode is asked for. A missing file raises
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Returns a single row. File.length gives 0 for a file that does not exist.
        cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 when a file was removed and 0 otherwise, for example when it was already gone.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
