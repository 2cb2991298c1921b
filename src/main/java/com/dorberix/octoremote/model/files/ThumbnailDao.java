/*
 * Maps ThumbnailRecord objects to the three-column THUMBNAIL SQLite table for greenDAO. The
 * statement binders write id, FILE_HASH and LOCAL_PATH at positions 1 to 3, and the cursor readers
 * take them from offset plus 0 to 2, matching the Properties ordinals. Any change to the column
 * list has to be made in createTable, both binders, both readers and Properties at once.
 */
package com.dorberix.octoremote.model.files;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.AppDaoSession;

import files.ThumbnailRecord;

/**
 * Raw AbstractDao, so every entity argument is an Object cast to ThumbnailRecord.
 */
public class ThumbnailDao extends AbstractDao {

    public static final String TABLENAME = "THUMBNAIL";

    public ThumbnailDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"THUMBNAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_HASH\" TEXT," + // 1: fileHash
                "\"LOCAL_PATH\" TEXT);"); // 2: localPath
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        ThumbnailRecord entity = (ThumbnailRecord) o;
        // Resets earlier bindings so that a null fileHash or localPath is stored as NULL rather
        // than keeping a value from the last record bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        // Skipping a null id leaves _id NULL, which SQLite replaces with a fresh row id.
        if (id != null) {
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
    public void bindValues(final DatabaseStatement stmt, Object o) {
        // Must bind exactly like the SQLiteStatement overload above, since either form may be used
        // to write a row.
        ThumbnailRecord entity = (ThumbnailRecord) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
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
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Builds a new record from the columns starting at offset; for offset 0 those are _id,
        // FILE_HASH and LOCAL_PATH at 0, 1 and 2.
        ThumbnailRecord entity = new ThumbnailRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileHash
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // localPath
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Overwrites all three fields of an existing record from the cursor.
        ThumbnailRecord entity = (ThumbnailRecord) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.fileHash = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.localPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /** @inheritdoc */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((ThumbnailRecord) o).id = rowId;
        // The row id from the insert is now in the record's id and is returned as its key.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object getKey(Object o) {
        ThumbnailRecord entity = (ThumbnailRecord) o;
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Object o) {
        // Casts and dereferences o, so a null argument is not allowed here.
        return ((ThumbnailRecord) o).id != null;
    }

    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity ThumbnailRecord.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 equal the cursor offsets used above; only Id is flagged as the primary
         * key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileHash = new Property(1, String.class, "fileHash", false, "FILE_HASH");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
    }

}
