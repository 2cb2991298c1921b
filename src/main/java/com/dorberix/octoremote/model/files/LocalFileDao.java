package com.dorberix.octoremote.model.files;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import e6.c_2;

import eb.a_2;

import app.db.AppDaoSession;

import files.FileRecord;

/**
 * Maps FileRecord to the LOCAL_FILE table. Four things must stay in the same order: the column
 * order in createTable, the bind indices, the cursor offsets in p and the Properties ordinals.
 * Adding or reordering a field means changing all four together.
 */
public class LocalFileDao extends a_2 {

    public static final String TABLENAME = "LOCAL_FILE";

    public LocalFileDao(hb.a_2 config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(c_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared NOT NULL, so every field can be stored and read back as NULL.
        // Without IF NOT EXISTS the statement fails when the table is already present.
        db.l("CREATE TABLE " + constraint + "\"LOCAL_FILE\" (" +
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
    public void c(SQLiteStatement stmt, Object o) {
        FileRecord entity = (FileRecord) o;
        // Clearing is required because null fields are skipped below. Otherwise a value bound for
        // an earlier entity would remain in that slot. Once cleared, every skipped parameter is
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Bind indices are 1-based: table column N is parameter N+1. A null id leaves _id
            // NULL, so SQLite assigns a new rowid to the INTEGER PRIMARY KEY.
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
    public void d(final c_2 stmt, Object o) {
        FileRecord entity = (FileRecord) o;
        // Reset for the same reason as in c: skipped null fields must not inherit values from a
        // previous entity.
        stmt.g();
 
        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
 
        Long printerId = entity.printerId;
        if (printerId != null) {
            stmt.e(2, printerId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.f(3, name);
        }
 
        String localPath = entity.path;
        if (localPath != null) {
            stmt.f(4, localPath);
        }
 
        Long size = entity.size;
        if (size != null) {
            stmt.e(5, size);
        }
 
        String reportedHash = entity.reportedHash;
        if (reportedHash != null) {
            stmt.f(6, reportedHash);
        }
 
        String calculatedHash = entity.hash;
        if (calculatedHash != null) {
            stmt.f(7, calculatedHash);
        }
    }

    /** @inheritdoc */
    @Override
    public Object q(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset. A NULL key gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object p(Cursor cursor, int offset) {
        // Cursor offset+N is table column N. The argument order must match the FileRecord
        // constructor, and an empty column comes back as null.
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
    public Object r(Object o, long rowId) {
        ((FileRecord) o).id = rowId;
        // Writes the new row id back into the entity, so i returns it from then on.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Object i(Object o) {
        FileRecord entity = (FileRecord) o;
        // Gives null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /**
     * The first argument is the column position used in createTable and p. Only Id passes true,
     * and it alone maps to the "_id" column.
     */
    public static class Properties {
        public final static eb.c_2 Id = new eb.c_2(0, Long.class, "id", true, "_id");
        public final static eb.c_2 PrinterId = new eb.c_2(1, Long.class, "printerId", false, "PRINTER_ID");
        public final static eb.c_2 Name = new eb.c_2(2, String.class, "name", false, "NAME");
        public final static eb.c_2 LocalPath = new eb.c_2(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static eb.c_2 Size = new eb.c_2(4, Long.class, "size", false, "SIZE");
        public final static eb.c_2 ReportedHash = new eb.c_2(5, String.class, "reportedHash", false, "REPORTED_HASH");
        public final static eb.c_2 CalculatedHash = new eb.c_2(6, String.class, "calculatedHash", false, "CALCULATED_HASH");
    }

}
