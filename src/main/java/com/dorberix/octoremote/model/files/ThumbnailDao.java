package com.dorberix.octoremote.model.files;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import e6.c_2;

import eb.a_2;

import app.db.AppDaoSession;

import files.ThumbnailRecord;

/**
 * Maps ThumbnailRecord to the THUMBNAIL table. Column order, bind indices, cursor offsets and
 * Properties ordinals must stay aligned.
 */
public class ThumbnailDao extends a_2 {

    public static final String TABLENAME = "THUMBNAIL";

    public ThumbnailDao(hb.a_2 config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(c_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns are nullable. FILE_HASH has no UNIQUE constraint, so the same hash can
        // appear on more than one row.
        db.l("CREATE TABLE " + constraint + "\"THUMBNAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_HASH\" TEXT," + // 1: fileHash
                "\"LOCAL_PATH\" TEXT);"); // 2: localPath
    }

    /** @inheritdoc */
    @Override
    public void c(SQLiteStatement stmt, Object o) {
        ThumbnailRecord entity = (ThumbnailRecord) o;
        // Needed because null fields are skipped below. Without clearing, a value left from the
        // previous entity would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Parameter N+1 is column N. A null id lets SQLite choose the rowid.
            stmt.bindLong(1, id);
        }
 
        String fileHash = entity.fileHash;
        if (fileHash != null) {
            stmt.bindString(2, fileHash);
        }
 
        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    /** @inheritdoc */
    @Override
    public void d(final c_2 stmt, Object o) {
        ThumbnailRecord entity = (ThumbnailRecord) o;
        // Same reset as in c, so skipped fields end up NULL.
        stmt.g();
 
        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
 
        String fileHash = entity.fileHash;
        if (fileHash != null) {
            stmt.f(2, fileHash);
        }
 
        String localPath = entity.localPath;
        if (localPath != null) {
            stmt.f(3, localPath);
        }
    }

    /** @inheritdoc */
    @Override
    public Object q(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object p(Cursor cursor, int offset) {
        // Offset+N is column N, in ThumbnailRecord constructor order.
        ThumbnailRecord entity = new ThumbnailRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileHash
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // localPath
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public Object r(Object o, long rowId) {
        ((ThumbnailRecord) o).id = rowId;
        // Stores the assigned row id in the entity and returns it.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object i(Object o) {
        ThumbnailRecord entity = (ThumbnailRecord) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /**
     * Properties of entity ThumbnailRecord.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        public final static eb.c_2 Id = new eb.c_2(0, Long.class, "id", true, "_id");
        public final static eb.c_2 FileHash = new eb.c_2(1, String.class, "fileHash", false, "FILE_HASH");
        public final static eb.c_2 LocalPath = new eb.c_2(2, String.class, "localPath", false, "LOCAL_PATH");
    }

}
