/*
 * Moves TerminalCommand objects between greenDAO and SQLite rows. Both bindValues overloads write
 * id, command and date into parameters 1 to 3. The readers rebuild or refill an entity from three
 * columns, starting at a cursor offset. After an insert, the new row id is written back into the
 * entity. A null field is never bound, so it is stored as NULL, and a NULL column reads back as
 * null.
 */
package com.dorberix.octoremote.model.terminal;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

import terminal.TerminalCommand;

/**
 * Maps TerminalCommand to the TERMINAL_COMMAND table that AppOpenHelper creates. The date is
 * stored in milliseconds. Bind indices are the Properties ordinals + 1.
 */
public class TerminalCommandDao extends AbstractDao {

    public static final String TABLENAME = "TERMINAL_COMMAND";

    public TerminalCommandDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement statement, Object o) {
        TerminalCommand entity = (TerminalCommand) o;
        // Clearing first makes every unbound parameter NULL, so a null field cannot keep a value
        // bound earlier on the same statement.
        statement.clearBindings();
        if (entity.id != null) {
            statement.bindLong(1, entity.id);
        }
        if (entity.command != null) {
            statement.bindString(2, entity.command);
        }
        if (entity.date != null) {
            // For example, a Date one and a half seconds after the epoch is bound as 1500.
            statement.bindLong(3, entity.date.getTime());
        }
    }

    /**
     * This is the same binding for greenDAO's DatabaseStatement, and the two overloads must stay
     * in step.
     */
    @Override
    public void bindValues(DatabaseStatement statement, Object o) {
        TerminalCommand entity = (TerminalCommand) o;
        statement.clearBindings();
        if (entity.id != null) {
            statement.bindLong(1, entity.id);
        }
        if (entity.command != null) {
            statement.bindString(2, entity.command);
        }
        if (entity.date != null) {
            statement.bindLong(3, entity.date.getTime());
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Columns are read in the order id, command, date, relative to offset. With offset 3 they
        // come from columns 3, 4 and 5.
        return new TerminalCommand(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2))
        );
    }

    @Override
    public void readEntity(Cursor cursor, Object o, int offset) {
        TerminalCommand entity = (TerminalCommand) o;
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.command = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.date = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
    }

    /**
     * Stores rowId in the entity's id and returns it boxed as the key.
     */
    @Override
    public Object updateKeyAfterInsert(Object o, long rowId) {
        ((TerminalCommand) o).id = rowId;
        return rowId;
    }

    @Override
    public Object getKey(Object o) {
        return o != null ? ((TerminalCommand) o).id : null;
    }

    @Override
    public boolean hasKey(Object o) {
        // Unlike getKey, this throws NullPointerException when given a null entity.
        return ((TerminalCommand) o).id != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Command = new Property(1, String.class, "command", false, "COMMAND");
        public static final Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
    }
}
