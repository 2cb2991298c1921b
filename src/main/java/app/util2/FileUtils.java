/*
 * Content-resolver helpers for picked files: resolving a name for a Uri, reading the _data column,
 * loading bitmaps, hashing a stream with SHA-1, parsing an X.509 certificate and reading a file
 * size. getFilePath relies on getDataColumn and getDisplayName, and for some download documents it
 * copies the content into the app cache. The other helpers stand alone, and none of them keeps
 * state between calls.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import okhttp3.MediaType;

public class FileUtils {

    /**
     * Reads the display name from the given Uri
     * @param context  app context
     * @param uri      file uri
     * @return a display name of the file
     */
    public static String getDisplayName(Context context, Uri uri) {
        // try-with-resources closes the cursor. A null cursor or a cursor with no rows gives null,
        // and so does a missing DISPLAY_NAME column, which is checked before getString.
        try (Cursor cur = context.getContentResolver().query(uri, null, null, null, null, null);) {
            if (cur != null && cur.moveToFirst()) {
                int nameIndex = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                return nameIndex >= 0 ? cur.getString(nameIndex) : null;
            }
        }
        return null;
    }


    /**
     * Resolves the name of the file behind the given Uri.
     * Without a content type the local path is resolved first and its last segment is returned,
     * otherwise the display name is queried.
     */
    public static String getFilePath(final android.content.Context context, final android.net.Uri uri) {
        // A non-null MIME type sends the Uri straight to the display-name query in the else
        // branch. Without one, a path is worked out from the authority and scheme, and only its
        // last segment is returned.
        String contentType = context.getContentResolver().getType(uri);
        String fileName = null;

        if (contentType == null) {
            String pathDestination = null;

            if (android.provider.DocumentsContract.isDocumentUri(context, uri)) {
                // For this authority the document id itself is taken as the path.
                if ("com.dorberix.provider".equals(uri.getAuthority())) {
                    String docId = android.provider.DocumentsContract.getDocumentId(uri);

                    pathDestination = docId;
                }
                else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) { //EXTERNAL STORAGE

                    String docId = android.provider.DocumentsContract.getDocumentId(uri);
                    // Ids look like 'primary:DCIM/a.jpg', which gives the external storage
                    // directory + '/DCIM/a.jpg'. Volumes other than primary leave the path null.
                    String[] split = docId.split(":");
                    String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        pathDestination = android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // DOWNLOADS

                    String id = android.provider.DocumentsContract.getDocumentId(uri);
                    // A 'raw:' id carries the path directly, e.g. 'raw:/storage/x.pdf' gives
                    // '/storage/x.pdf'.
                    if (id != null && id.startsWith("raw:")) {
                        pathDestination = id.substring(4);
                    } else {
                        String[] contentUriPrefixesToTry = new String[]{
                                "content://downloads/public_downloads",
                                "content://downloads/my_downloads",
                                "content://downloads/all_downloads"
                        };

                        // Each downloads root is tried with the numeric id. A non-numeric id or a
                        // failing query is swallowed and the next root is tried, and the loop
                        // stops at the first non-null _data value.
                        for (String contentUriPrefix : contentUriPrefixesToTry) {
                            try {
                                android.net.Uri contentUri = android.content.ContentUris.withAppendedId(android.net.Uri.parse(contentUriPrefix), Long.valueOf(id));
                                pathDestination = getDataColumn(context, contentUri, null, null);
                                if (pathDestination != null) {
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }

                        // When no root yields a path, the content is copied into
                        // cacheDir/documents and the path of that copy is used. If the display
                        // name is null, no copy is made and the path stays null.
                        if (pathDestination == null) {
                            // no data column found: copy the content into the cache directory
                            String filename = getDisplayName(context, uri);

                            File cacheDir = new File(context.getCacheDir(), "documents");
                            if (!cacheDir.exists()) {
                                cacheDir.mkdirs();
                            }

                            context.getCacheDir();
                            File file = null;
                            if (filename != null) {
                                // check if no same file exists, if so, generate another name
                                file = new File(cacheDir, filename);
                                // On a name clash a counter goes before the extension: 'a.pdf'
                                // becomes 'a(1).pdf', then 'a(2).pdf', until a free name is found.
                                // A name whose only dot comes first, such as '.nomedia', gets the
                                // counter at the end, giving '.nomedia(1)'.
                                if (file.exists()) {
                                    String prefix = filename;
                                    String suffix = "";
                                    int dotPos = filename.lastIndexOf('.');
                                    if (dotPos > 0) {
                                        prefix = filename.substring(0, dotPos);
                                        suffix = filename.substring(dotPos);
                                    }

                                    int num = 0;
                                    while (file.exists()) {
                                        num++;
                                        file = new File(cacheDir, prefix + "(" + num + ")" + suffix);
                                    }
                                }

                                try {
                                    // If createNewFile returns false or throws, the copy is
                                    // abandoned and the path stays null.
                                    if (!file.createNewFile()) {
                                        file = null;
                                    }
                                } catch (IOException e) {
                                    android.util.Log.w("FileUtils", e);
                                    file = null;
                                }
                            }

                            if (file != null) {
                                pathDestination = file.getAbsolutePath();

                                java.io.InputStream fis = null;
                                java.io.BufferedOutputStream bos = null;
                                try {
                                    fis = context.getContentResolver().openInputStream(uri);
                                    bos = new java.io.BufferedOutputStream(new java.io.FileOutputStream(pathDestination, false));
                                    // Copies in 1 KB chunks and overwrites the target. A read or
                                    // write error is only printed, and the path is kept.
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = fis.read(buf)) != -1) {
                                        bos.write(buf, 0, len);
                                    }
                                } catch (java.io.IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        if (fis != null)
                                            fis.close();
                                        if (bos != null) {
                                            bos.close();
                                        }
                                    } catch (java.io.IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) { // MEDIA CONTENT
                    String wholeID = android.provider.DocumentsContract.getDocumentId(uri);

                    // Ids look like 'image:42': the prefix picks the MediaStore table, and the
                    // number is matched against _ID.
                    String[] split = wholeID.split(":");
                    String type = split[0];

                    android.net.Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    String selection = android.provider.MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = new String[]{split[1]};

                    pathDestination = getDataColumn(context, contentUri, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Google Photos Uris are named by their last path segment; any other content Uri
                // is looked up through its _data column.
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    pathDestination = uri.getLastPathSegment();
                } else {

                    pathDestination = getDataColumn(context, uri, null, null);
                }

            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                pathDestination = uri.getPath();
            }

            // get name
            if (pathDestination == null) {
                String realPath = uri.toString();

                if (realPath != null) {
                    int lastIndex = realPath.lastIndexOf('/');

                    fileName = realPath.substring(lastIndex + 1);
                }
            } else {
                java.io.File f = new java.io.File(pathDestination);

                fileName = f.getName();
            }
        } else {
            // Unlike getDisplayName, this cursor is closed by hand. A missing DISPLAY_NAME column
            // or an empty cursor leaves the name null.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.moveToFirst()) fileName = cursor.getString(nameIndex);
                cursor.close();
            }
        }

        return fileName;
    }


    public static String getDataColumn(android.content.Context context, android.net.Uri uri, String selection, String[] selectionArgs) {
        android.database.Cursor cursor = null;
        // Only the _data column is projected. getColumnIndexOrThrow throws
        // IllegalArgumentException out of this method if the provider lacks that column; only
        // NullPointerException is caught, and it is logged and gives null.
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (NullPointerException e) {
            android.util.Log.e("FileUtils", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Parses the string Uri, optionally takes persistable read and write permission on it, and
     * decodes the full image through MediaStore. A null argument, an IOException or a
     * SecurityException gives null.
     */
    public static Bitmap getBitmapFromUri(Context c, String uri, boolean persistPermission) {
        if (c != null && uri != null) {
            try {
                ContentResolver resolver = c.getContentResolver();
                Uri rUri = Uri.parse(uri);
                if (persistPermission) {
                    resolver.takePersistableUriPermission(rUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                return MediaStore.Images.Media.getBitmap(resolver, rUri);

            } catch (IOException | SecurityException ex) {
                Log.e("FileUtils", "Error loading bitmap from " + uri);
            }
        }

        return null;
    }

    /**
     * Decodes the whole file without size sampling. A missing file or a read error is logged and
     * gives null; an undecodable file also gives null, because decodeStream returns null.
     */
    public static Bitmap decodeBitmapFromPath(Context c, String path) {
        if (c != null && path != null) {
            try {
                File f = new File(path);
                try (FileInputStream fis = new FileInputStream(f)) {
                    return BitmapFactory.decodeStream(fis);
                }
            } catch (FileNotFoundException ex) {
                Log.e("FileUtils", "FileNotFound: " + path);
            } catch (IOException ex) {
                Log.e("FileUtils", "Error reading " + path);
            }
        }

        return null;
    }

    /**
     * Computes the SHA-1 checksum of a stream
     *
     * @param fis input stream
     * @return null if computing the SHA-1 fails
     */
    public static String computeSha1(InputStream fis) {
        // The stream is read to the end but not closed here.
        try {
            MessageDigest md = null;
            try {
                // If SHA-1 is unavailable, the stream is still read to the end before null is
                // returned.
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                Log.e("FileUtils", "Instance of SHA-1 algorithm failed");
            }

            byte[] buffer = new byte[8192];
            int count;

            while ((count = fis.read(buffer)) != -1) {
                if (md != null) {
                    md.update(buffer, 0, count);
                }
            }

            if (md == null) {
                return null;
            }

            byte[] sha1Hash = md.digest();

            StringBuilder result = new StringBuilder();
            for (byte b : sha1Hash) {
                // Masking with 0xff maps the signed byte to 0..255, and one-digit values get a
                // leading zero so each byte becomes two hex digits. Byte -1 gives 'ff' and byte 10
                // gives '0a', for a 40-character result.
                int hex = b & 0xff;

                String hexStr = Integer.toHexString(hex);
                if (hexStr.length() == 1) {
                    result.append('0'); // append 0 if we only have 1 character
                }

                result.append(hexStr);
            }

            return result.toString();
        } catch (IOException e) {
            Log.e("FileUtils", "IOException when computing SHA-1");
        }

        return null;
    }

    public static X509Certificate loadCertificate(Context c, Uri uri) throws FileNotFoundException, CertificateException {
        ContentResolver cr = c.getContentResolver();
        String contentType = cr.getType(uri);

        // The MIME type is parsed only for the log line. A null or unparsable type leaves it null
        // and does not affect loading.
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get(contentType);
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }

        Log.d("FileUtils", "Content type is " + mediaType);

        // openInputStream throws FileNotFoundException when the Uri cannot be opened.
        // takePersistableUriPermission throws SecurityException when no persistable grant exists,
        // and both exceptions reach the caller.
        InputStream is = cr.openInputStream(uri);
        // Take persistable permission to the file
        cr.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CertificateFactory certificateFactory;
        certificateFactory = CertificateFactory.getInstance("X.509");

        try {
            // generateCertificate accepts DER or PEM input and throws CertificateException for
            // malformed data; the finally block closes the stream either way.
            return (X509Certificate) certificateFactory.generateCertificate(is);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static int getFileSize(Context c, Uri uri) {
        // Returns OpenableColumns.SIZE when it is present and fits in an int. A null size, an
        // empty cursor or a size above Integer.MAX_VALUE (2147483647) gives -1.
        try (Cursor cursor = c.getContentResolver().query(uri, null, null, null, null, null)) {
            // get file size
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (!cursor.isNull(sizeIndex)) {
                    long size = cursor.getLong(sizeIndex);
                    return size > Integer.MAX_VALUE ? -1 : (int) size;
                } else {
                    Log.w("FileUtils", "Document size unknown");
                }
            }
        } catch (NumberFormatException ignored) {
        }

        // Return -1 to indicate an unknown size
        return -1;
    }
}
