/*
 * Maps Widget objects to rows of the WIDGET table and back through the greenDAO base class.
 * bindValues writes nine statement parameters and readEntity reads the same nine columns from a
 * cursor offset. The createTable column order, the bind positions and the Properties ordinals all
 * line up: ordinal n is bind position n+1 and cursor column offset+n. After an insert, the new row
 * id is written back into the entity, and hasKey and getKey then report it.
 */
package com.dorberix.octoremote.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.AppDaoSession;
import app.db.Widget;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WidgetDao extends AbstractDao {

    /**
     * createTable writes this same name literally into its SQL, so change both together.
     */
    public static final String TABLENAME = "WIDGET";

    /**
     * Binds one Widget to positions 1 to 9 in createTable's column order; a null Long or String
     * field is skipped, so that parameter stays unbound and SQLite treats it as NULL.
     */
    private void bindValues(SQLiteStatement statement, Widget entity) {
        // The statement is reused between rows, so old values must be cleared; without this, a
        // skipped null field would keep the previous widget's value.
        statement.clearBindings();
        Long longValue = entity.id;
        if (longValue != null) {
            // A null id leaves _id as NULL, so SQLite picks a new row id for the INTEGER PRIMARY
            // KEY column on insert.
            statement.bindLong(1, longValue);
        }

        longValue = entity.printerId;
        if (longValue != null) {
            statement.bindLong(2, longValue);
        }

        longValue = entity.lastUpdated;
        if (longValue != null) {
            statement.bindLong(3, longValue);
        }

        String text = entity.printer;
        if (text != null) {
            statement.bindString(4, text);
        }

        text = entity.type;
        if (text != null) {
            statement.bindString(5, text);
        }

        // The four int fields have no null case and are always bound, which matches their NOT NULL
        // columns.
        statement.bindLong(6, (long) entity.refreshInterval);
        statement.bindLong(7, (long) entity.printingRefreshInterval);
        statement.bindLong(8, (long) entity.width);
        statement.bindLong(9, (long) entity.height);
    }

    /**
     * Stores the row id that SQLite assigned into the widget, so a later hasKey returns true and
     * updates go to that same row.
     */
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((Widget) entity).id = rowId;
        return rowId;
    }

    public WidgetDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The base class calls this with an untyped entity; the cast means any non-Widget argument
     * throws ClassCastException.
     */
    @Override
    public void bindValues(SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (Widget) entity);
    }

    /**
     * Same binding as the SQLiteStatement overload, for the database-neutral statement type; keep
     * both in step when a column changes.
     */
    private void bindValues(DatabaseStatement statement, Widget entity) {
        statement.clearBindings();
        Long longValue = entity.id;
        if (longValue != null) {
            statement.bindLong(1, longValue);
        }

        longValue = entity.printerId;
        if (longValue != null) {
            statement.bindLong(2, longValue);
        }

        longValue = entity.lastUpdated;
        if (longValue != null) {
            statement.bindLong(3, longValue);
        }

        String text = entity.printer;
        if (text != null) {
            statement.bindString(4, text);
        }

        text = entity.type;
        if (text != null) {
            statement.bindString(5, text);
        }

        statement.bindLong(6, (long) entity.refreshInterval);
        statement.bindLong(7, (long) entity.printingRefreshInterval);
        statement.bindLong(8, (long) entity.width);
        statement.bindLong(9, (long) entity.height);
    }

    @Override
    public void bindValues(DatabaseStatement statement, Object entity) {
        this.bindValues(statement, (Widget) entity);
    }

    /**
     * Returns the widget's id, or null both for a null entity and for a widget not yet inserted.
     */
    @Override
    public Object getKey(Object entity) {
        Long key;
        if (entity != null) {
            key = ((Widget) entity).id;
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Builds a new Widget from nine columns starting at offset. With offset 0, id comes from
     * column 0 and height from column 8; with offset 9, they come from columns 9 and 17.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        int column = offset + 0;
        Long id;
        if (cursor.isNull(column)) {
            id = null;
        } else {
            id = cursor.getLong(column);
        }

        int otherColumn = offset + 1;
        Long printerId;
        if (cursor.isNull(otherColumn)) {
            printerId = null;
        } else {
            printerId = cursor.getLong(otherColumn);
        }

        column = offset + 2;
        Long lastUpdated;
        if (cursor.isNull(column)) {
            lastUpdated = null;
        } else {
            lastUpdated = cursor.getLong(column);
        }

        otherColumn = offset + 3;
        String printer;
        if (cursor.isNull(otherColumn)) {
            printer = null;
        } else {
            printer = cursor.getString(otherColumn);
        }

        otherColumn = offset + 4;
        String type;
        if (cursor.isNull(otherColumn)) {
            type = null;
        } else {
            type = cursor.getString(otherColumn);
        }

        return new Widget(id, printerId, lastUpdated, printer, type, cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getInt(offset + 8));
    }

    /**
     * Reads only the primary key at offset, returning null when that column is NULL.
     */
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

    /**
     * Builds and runs the CREATE TABLE statement; with ifNotExists true, repeated calls do not
     * fail on an existing table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        if (ifNotExists) {
            builder.append("IF NOT EXISTS ");
        }
        builder.append("\"WIDGET\" (");
        builder.append("\"_id\" INTEGER PRIMARY KEY ");
        builder.append(",\"PRINTER_ID\" INTEGER");
        builder.append(",\"LAST_UPDATED\" INTEGER");
        builder.append(",\"PRINTER\" TEXT");
        builder.append(",\"TYPE\" TEXT");
        builder.append(",\"REFRESH_INTERVAL\" INTEGER NOT NULL ");
        builder.append(",\"PRINTING_REFRESH_INTERVAL\" INTEGER NOT NULL ");
        builder.append(",\"WIDTH\" INTEGER NOT NULL ");
        builder.append(",\"HEIGHT\" INTEGER NOT NULL ");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    /**
     * Overwrites every field of an existing Widget from the same column layout, so a cached object
     * is refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        Widget target = (Widget) entity;
        target.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        target.printerId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        target.lastUpdated = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        target.printer = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        target.type = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        target.refreshInterval = cursor.getInt(offset + 5);
        target.printingRefreshInterval = cursor.getInt(offset + 6);
        target.width = cursor.getInt(offset + 7);
        target.height = cursor.getInt(offset + 8);
    }

    @Override
    public boolean hasKey(Object entity) {
        return ((Widget) entity).id != null;
    }

    /**
     * Returning true lets the base class update existing widgets.
     */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column metadata per field: ordinal, Java type, property name, primary-key flag and column
     * name; only Id is flagged as the key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PrinterId = new Property(1, Long.class, "printerId", false, "PRINTER_ID");
        public static final Property LastUpdated = new Property(2, Long.class, "lastUpdated", false, "LAST_UPDATED");
        public static final Property Printer = new Property(3, String.class, "printer", false, "PRINTER");
        public static final Property Type = new Property(4, String.class, "type", false, "TYPE");
        public static final Property RefreshInterval = new Property(5, int.class, "refreshInterval", false, "REFRESH_INTERVAL");
        public static final Property PrintingRefreshInterval = new Property(6, int.class, "printingRefreshInterval", false, "PRINTING_REFRESH_INTERVAL");
        public static final Property Width = new Property(7, int.class, "width", false, "WIDTH");
        public static final Property Height = new Property(8, int.class, "height", false, "HEIGHT");
    }
}
