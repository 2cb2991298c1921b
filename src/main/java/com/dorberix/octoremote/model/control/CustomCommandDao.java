/*
 * Maps CustomCommand objects to rows of the CUSTOM_COMMAND table through the greenDAO base class.
 * It keeps the session it was built with so that loaded commands can reach it. bindValues writes
 * seven parameters in a fixed order, and both readEntity forms read the same seven columns from a
 * cursor offset, so the positions must match on both sides. After an insert, the row id that
 * SQLite sets is copied into the entity's entityId, which getKey and hasKey then report.
 */
package com.dorberix.octoremote.model.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.AppDaoSession;
import entity.CustomCommand;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CustomCommandDao extends AbstractDao {
    /**
     * This is kept here as well as in the base class because attachEntity hands it to each entity.
     */
    public AppDaoSession session;

    public CustomCommandDao(DaoConfig config, AppDaoSession session) {
        super(config, session);
        this.session = session;
    }

    /**
     * Binds type, name, command, description, sort order and the dirty flag at positions 2 to 7
     * after the id; a null string stays unbound and so becomes NULL.
     */
    private void bindValues(SQLiteStatement statement, CustomCommand entity) {
        // Clears the values left from the previous row, since a skipped null field would otherwise
        // keep them.
        statement.clearBindings();
        Long id = entity.entityId;
        if (id != null) {
            statement.bindLong(1, id);
        }

        // type and sortOrder are ints, so they are always bound and never NULL.
        statement.bindLong(2, (long) entity.type);
        String text = entity.name;
        if (text != null) {
            statement.bindString(3, text);
        }

        text = entity.command;
        if (text != null) {
            statement.bindString(4, text);
        }

        text = entity.description;
        if (text != null) {
            statement.bindString(5, text);
        }

        statement.bindLong(6, (long) entity.sortOrder);
        // The boolean is stored as 1 or 0, since SQLite has no boolean column type.
        long dirtyFlag;
        if (entity.dirty) {
            dirtyFlag = 1L;
        } else {
            dirtyFlag = 0L;
        }
        statement.bindLong(7, dirtyFlag);
    }

    /**
     * Copy of the SQLiteStatement overload for the database-neutral statement type; both must
     * change together.
     */
    private void bindValues(DatabaseStatement statement, CustomCommand entity) {
        statement.clearBindings();
        Long id = entity.entityId;
        if (id != null) {
            statement.bindLong(1, id);
        }

        statement.bindLong(2, (long) entity.type);
        String text = entity.name;
        if (text != null) {
            statement.bindString(3, text);
        }

        text = entity.command;
        if (text != null) {
            statement.bindString(4, text);
        }

        text = entity.description;
        if (text != null) {
            statement.bindString(5, text);
        }

        statement.bindLong(6, (long) entity.sortOrder);
        long dirtyFlag;
        if (entity.dirty) {
            dirtyFlag = 1L;
        } else {
            dirtyFlag = 0L;
        }
        statement.bindLong(7, dirtyFlag);
    }

    /**
     * Writes the new row id into entityId, so the command counts as persisted.
     */
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((CustomCommand) entity).entityId = rowId;
        return rowId;
    }

    // Gives the entity access to the DAO session.
    @Override
    public void attachEntity(Object entity) {
        ((CustomCommand) entity).daoSession = this.session;
    }

    /**
     * A null entity and a command not yet inserted both give null.
     */
    @Override
    public Object getKey(Object entity) {
        Long key;
        if (entity != null) {
            key = ((CustomCommand) entity).entityId;
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Reads the command, description and name columns out of order but passes them to the
     * constructor in column order; with offset 0, name is column 2, command column 3 and
     * description column 4.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        int idColumn = offset + 0;
        Long id;
        if (cursor.isNull(idColumn)) {
            id = null;
        } else {
            id = cursor.getLong(idColumn);
        }

        int column = offset + 3;
        String command;
        if (cursor.isNull(column)) {
            command = null;
        } else {
            command = cursor.getString(column);
        }

        column = offset + 4;
        String description;
        if (cursor.isNull(column)) {
            description = null;
        } else {
            description = cursor.getString(column);
        }

        column = offset + 2;
        String name;
        if (cursor.isNull(column)) {
            name = null;
        } else {
            name = cursor.getString(column);
        }

        // The dirty column counts any nonzero value as true, so a stored 1 reads back as true and
        // 0 as false.
        return new CustomCommand(id, cursor.getInt(offset + 1), name, command, description, cursor.getInt(offset + 5), cursor.getShort(offset + 6) != 0);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        Long key;
        if (cursor.isNull(offset + 0)) {
            key = null;
        } else {
            key = cursor.getLong(offset + 0);
        }

        return key;
    }

    @Override
    public void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (CustomCommand) entity);
    }

    @Override
    public void bindValues(DatabaseStatement statement, Object entity) {
        this.bindValues(statement, (CustomCommand) entity);
    }

    /**
     * Refreshes an existing command in place from the same seven columns, whereas
     * readEntity(Cursor, int) builds a new one.
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        CustomCommand target = (CustomCommand) entity;
        target.entityId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        target.type = cursor.getInt(offset + 1);
        target.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        target.command = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        target.description = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        target.sortOrder = cursor.getInt(offset + 5);
        target.dirty = cursor.getShort(offset + 6) != 0;
    }

    @Override
    public boolean hasKey(Object entity) {
        return ((CustomCommand) entity).entityId != null;
    }

    /**
     * Returning true lets the base class run updates for stored commands.
     */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Property metadata by ordinal: ordinal n is bind position n+1 and cursor column offset+n, and
     * only Id is flagged as the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property OrderInList = new Property(1, int.class, "orderInList", false, "ORDER_IN_LIST");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Commands = new Property(3, String.class, "commands", false, "COMMANDS");
        public static final Property Color = new Property(4, String.class, "color", false, "COLOR");
        public static final Property Size = new Property(5, int.class, "size", false, "SIZE");
        public static final Property Script = new Property(6, Boolean.TYPE, "script", false, "SCRIPT");
    }

    /**
     * Name of the table whose rows this DAO reads and writes.
     */
    public static final String TABLENAME = "CUSTOM_COMMAND";

}
