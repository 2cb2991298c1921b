/*
 * Maps FileRecord objects to rows of the LOCAL_FILE SQLite table for greenDAO. createTable defines
 * seven columns, the bindValues pair writes an entity's fields into a prepared statement by
 * 1-based position, and the readKey and readEntity methods read them back from a cursor by 0-based
 * offset. The column order is shared by the CREATE statement, every bind index, every cursor
 * offset and the ordinals in Properties, so adding or moving a column means changing all of them
 * together. Records are keyed by their Long id, which stays null until an insert assigns the
 * SQLite row id.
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

import files.FileRecord;

/**
 * AbstractDao is used as a raw type, so entities and keys arrive as Object and each method casts
 * to FileRecord; passing any other type fails with a ClassCastException.
 */
public class LocalFileDao extends AbstractDao {

    /**
     * Must match the table name written into createTable's SQL, since the two are kept as separate
     * literals.
     */
    public static final String TABLENAME = "LOCAL_FILE";

    public LocalFileDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this again leaves an existing table alone instead of
        // making SQLite report that the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id and fills it in
        // when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRINTER_ID\" INTEGER," + // 1: printerId
                "\"NAME\" TEXT," + // 2: name
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"SIZE\" INTEGER," + // 4: size
                "\"REPORTED_HASH\" TEXT," + // 5: reportedHash
                "\"CALCULATED_HASH\" TEXT);"); // 6: calculatedHash
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Object o) {
        FileRecord entity = (FileRecord) o;
        // Clearing first matters because each null field below is skipped rather than bound, so
        // only the cleared state makes it NULL instead of a value left on the statement by an
        // earlier entity.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, so SQLite chooses the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long printerId = entity.printerId;
        if (printerId != null) {
            stmt.bindLong(2, printerId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // Column LOCAL_PATH is filled from the path field, and CALCULATED_HASH below from the hash
        // field, so field and column names differ here.
        String localPath = entity.path;
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(5, size);
        }
 
        String reportedHash = entity.reportedHash;
        if (reportedHash != null) {
            stmt.bindString(6, reportedHash);
        }
 
        String calculatedHash = entity.hash;
        if (calculatedHash != null) {
            stmt.bindString(7, calculatedHash);
        }
    }

    /** @inheritdoc */
    @Override
    public void bindValues(final DatabaseStatement stmt, Object o) {
        // Same mapping as the SQLiteStatement overload, but through greenDAO's DatabaseStatement
        // wrapper; the two must stay identical or stored rows will differ by which path wrote
        // them.
        FileRecord entity = (FileRecord) o;
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long printerId = entity.printerId;
        if (printerId != null) {
            stmt.bindLong(2, printerId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String localPath = entity.path;
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
 
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(5, size);
        }
 
        String reportedHash = entity.reportedHash;
        if (reportedHash != null) {
            stmt.bindString(6, reportedHash);
        }
 
        String calculatedHash = entity.hash;
        if (calculatedHash != null) {
            stmt.bindString(7, calculatedHash);
        }
    }

    /** @inheritdoc */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, returning null for NULL so a missing key is not
        // taken as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, e.g. offset 3 puts id at
        // column 3 and CALCULATED_HASH at column 9; each isNull check keeps an SQL NULL as a Java
        // null.
        FileRecord entity = new FileRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // printerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // size
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reportedHash
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // calculatedHash
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        // Refreshes an existing FileRecord in place using the same offsets, overwriting every
        // field including id.
        FileRecord entity = (FileRecord) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.printerId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.path = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.size = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.reportedHash = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.hash = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    /** @inheritdoc */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((FileRecord) o).id = rowId;
        // The row id has just been copied into the entity's id, so hasKey now returns true; the
        // same value is returned as the key.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object getKey(Object o) {
        FileRecord entity = (FileRecord) o;
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Object o) {
        // Unlike getKey this dereferences o directly, so o must not be null.
        return ((FileRecord) o).id != null;
    }

    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors whose ordinals equal the cursor offsets; the third argument is the
     * property name, which for LocalPath and CalculatedHash differs from the fields the binders
     * read (path and hash).
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PrinterId = new Property(1, Long.class, "printerId", false, "PRINTER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Size = new Property(4, Long.class, "size", false, "SIZE");
        public final static Property ReportedHash = new Property(5, String.class, "reportedHash", false, "REPORTED_HASH");
        public final static Property CalculatedHash = new Property(6, String.class, "calculatedHash", false, "CALCULATED_HASH");
    }

}
