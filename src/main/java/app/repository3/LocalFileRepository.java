/*
 * Tracks locally stored file records and, through resolveFile, checks whether each still points at
 * content with its expected SHA-1. A path to a plain file is hashed directly. On Android 10 and
 * later, a path that is not a file is opened as a content URI; if that fails, the Downloads
 * collection is searched for entries of the same size whose hash matches. New hashes and moved
 * paths are written back through localFileDao.
 */
package app.repository3;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.dorberix.octoremote.model.files.LocalFileDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Objects;

import app.db.AppDaoSession;

import app.util2.FileUtils;

import app.repository.CommandRepository;

import files.FileRecord;

public class LocalFileRepository extends CommandRepository<Collection<FileRecord>> {

  private static final String TAG = "LocalFileRepository";

  public LocalFileDao localFileDao;

  public Context context;

  public LocalFileRepository(AppDaoSession daoSession, Context context) {
    super();
    this.localFileDao = daoSession.localFileDao;
    this.context = context;
    Objects.requireNonNull(localFileDao);
    QueryBuilder query = localFileDao.queryBuilder();
    query.orderAsc(LocalFileDao.Properties.Id);

    // Records are loaded once, ordered by Id, into the items field of the base class.
    items = query.build().list();
  }

  /**
   * Returns the record when its content still matches, or the relocated record when the MediaStore
   * search finds it, and otherwise null. The expected hash is record.hash, falling back to
   * reportedHash when hash is null.
   */
  public FileRecord resolveFile(FileRecord record) {

    String hash;
    File file = new File(record.path);
    if (file.exists()) {
      Log.d(TAG, "Found the file at " + record.path);
      FileInputStream input;
      try {
        input = new FileInputStream(file);
        hash = FileUtils.computeSha1(input);
        input.close();
      } catch (FileNotFoundException e) {
        Log.e("FileUtils", "File not found when computing SHA-1");
        hash = null;
      } catch (IOException e) {
        Log.w(TAG, "IOException trying to read from " + record.path);
        hash = null;
      }
      // A read failure leaves hash null, which never matches, so the record is saved with a null
      // hash.
      if (hash != null && hash.equals(record.hash != null ? record.hash : record.reportedHash)) {
        Log.d(TAG, "Hash matches " + hash);
        return record;
      } else {
        Log.d(TAG, "Device file hash does not match record");
        record.hash = hash;
        // After the new hash is stored the method falls through to return null, so an existing
        // file with different content counts as unresolved.
        localFileDao.insertOrReplace(record);
      }
    } else {
      // Below Android 10 a missing file is not searched for, and null is returned.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Log.d(TAG, "Checking MediaStore.Downloads");
        ContentResolver resolver = context.getContentResolver();
        try {
          // The stored path is parsed as a content URI, the same form that queryMediaStore writes
          // into record.path.
          Uri uri = Uri.parse(record.path);
          try (InputStream input = resolver.openInputStream(uri)) {

            hash = FileUtils.computeSha1(input);

            //check for null in case downloads still don't have hash
            String compHash = record.hash;
            if (compHash == null) {
              compHash = record.reportedHash;
            }

            if (compHash != null && compHash.equals(hash)) {
              Log.d(TAG, "Hash matches " + hash);
              return record;

            } else {
              Log.d(TAG, "Device file hash does not match record");
              FileRecord found = queryMediaStore(record);
              // The fresh hash is stored only when the search fails; on success, queryMediaStore
              // has already saved the record with its new path.
              if (found == null) {
                record.hash = hash;
                localFileDao.insertOrReplace(record);
              }
              return found;
            }
          }

        } catch (IOException | SecurityException e) {
          Log.w(TAG, "IOException trying to read from " + record.path);
        }
        // Reached when the entry cannot be read, so it still gets a search by size.
        return queryMediaStore(record);
      }
    }
    return null;
  }

  /**
   * Searches Downloads newest first, by descending _ID, for entries whose SIZE equals record.size,
   * and hashes each candidate. On the first match with record.hash it saves the content URI as the
   * record's path. Returns null when nothing matches, or on Android versions below 10.
   */
  public final FileRecord queryMediaStore(FileRecord record) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return null;
    }
    ContentResolver resolver = context.getContentResolver();
    Log.d(TAG, "Querying the MediaStore");
    String projection[] =
            {MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.SIZE,
                    MediaStore.Downloads.DATE_ADDED, MediaStore.Downloads.OWNER_PACKAGE_NAME,};

    String selection = MediaStore.Downloads.SIZE + " = ?";
    String [] selectionArgs = {String.valueOf(record.size)};
    String sortOrder = MediaStore.Downloads._ID + " DESC";
    try (Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, selection,
              selectionArgs, sortOrder)) {
      Log.v(TAG, "Cursor dump begin");
      Log.v(TAG, DatabaseUtils.dumpCursorToString(cursor));
      while (cursor.moveToNext()) {
        int nameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);
        String name = cursor.getString(nameColumn);
        int sizeColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE);
        long size = cursor.getLong(sizeColumn);

        //rough check before we try to hash the file
        if (record.size == size) {

          Log.d(TAG, "Found matching file in query, checking hash against " + record.hash);

          int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);
          long id = cursor.getInt(idColumn);

          Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
          Uri foundUri = ContentUris.withAppendedId(contentUri, id);


          try (InputStream input = resolver.openInputStream(foundUri)) {

            String hash;
            hash = FileUtils.computeSha1(input);

            // Only record.hash is compared here, never reportedHash.
            if (record.hash.equals(hash)) {
              Log.d(TAG, "Hash matches " + hash);
              Log.d(TAG, "Updating file path to " + foundUri);
              record.path = foundUri.toString();
              localFileDao.insertOrReplace(record);
              return record;
            }
          } catch (IOException e) {
            // A candidate that cannot be opened is skipped, and the loop moves on to the next row.
            Log.w(TAG, "IOException trying to read from " + record.path);
          }
        }
      }
      Log.d(TAG, "No match found in MediaStore query");
    } catch (NullPointerException e) {
      Log.e(TAG, e.getMessage());
      return null;
    }
    return null;
  }
}
