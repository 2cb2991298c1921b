/*
 * Maps CustomCommandInput objects to rows of the CUSTOM_COMMAND_INPUT table through the greenDAO
 * base class. Each row holds a name, a parameter, a default value, slider settings and a
 * customCommandId stored as a plain long. createTable defines nine columns, both bindValues
 * methods write them at positions 1 to 9, and both readEntity forms read them back from a cursor
 * offset in the same order. After an insert, updateKeyAfterInsert copies SQLite's row id into the
 * entity so that getKey and hasKey see it.
 */
package com.dorberix.octoremote.model.control;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.AppDaoSession;
import entity.CustomCommandInput;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;

public class CustomCommandInputDao extends AbstractDao {

    public Query<CustomCommandInput> customCommandInputsQuery;

    /**
     * Binds one input in createTable's column order; a null id, name, parameter or defaultValue
     * leaves its parameter unbound, and so NULL.
     */
    private void bindValues(SQLiteStatement statement, CustomCommandInput entity) {
        // Clears the previous row's values, which would otherwise stay on any null field skipped
        // below.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        String text = entity.name;
        if (text != null) {
            statement.bindString(2, text);
        }

        text = entity.parameter;
        if (text != null) {
            statement.bindString(3, text);
        }

        text = entity.defaultValue;
        if (text != null) {
            statement.bindString(4, text);
        }

        boolean slider = entity.slider;
        // The slider flag is stored as 1 or 0, and readEntity turns any nonzero value back into
        // true.
        long sliderFlag;
        if (slider) {
            sliderFlag = 1L;
        } else {
            sliderFlag = 0L;
        }

        statement.bindLong(5, sliderFlag);
        statement.bindLong(6, (long) entity.sliderMax);
        statement.bindLong(7, (long) entity.sliderMin);
        statement.bindLong(8, (long) entity.sliderStep);
        // customCommandId is a primitive long, so it is always bound, and an unset value is
        // written as 0, which fits its NOT NULL column.
        statement.bindLong(9, entity.customCommandId);
    }

    /**
     * Puts the row id from the insert into the entity, so hasKey turns true and later saves update
     * that row.
     */
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((CustomCommandInput) entity).id = rowId;
        return rowId;
    }

    @Override
    public Object getKey(Object entity) {
        Long key;
        if (entity != null) {
            key = ((CustomCommandInput) entity).id;
        } else {
            key = null;
        }

        return key;
    }

    /**
     * Creates a new input from nine columns starting at offset; with offset 0, name is column 1,
     * slider is column 4 and customCommandId is column 8.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        String name;
        int idColumn = offset + 0;
        Long id;
        if (cursor.isNull(idColumn)) {
            id = null;
        } else {
            id = cursor.getLong(idColumn);
        }

        int column = offset + 1;
        if (cursor.isNull(column)) {
            name = null;
        } else {
            name = cursor.getString(column);
        }

        column = offset + 2;
        String parameter;
        if (cursor.isNull(column)) {
            parameter = null;
        } else {
            parameter = cursor.getString(column);
        }

        column = offset + 3;
        String defaultValue;
        if (cursor.isNull(column)) {
            defaultValue = null;
        } else {
            defaultValue = cursor.getString(column);
        }

        boolean slider;
        // Any nonzero stored value counts as true.
        if (cursor.getShort(offset + 4) != 0) {
            slider = true;
        } else {
            slider = false;
        }

        // The three slider ints and customCommandId are read without null checks, which matches
        // their NOT NULL columns.
        return new CustomCommandInput(id, name, parameter, defaultValue, slider, cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.getLong(offset + 8));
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

    /**
     * Runs the CREATE TABLE statement; ifNotExists adds IF NOT EXISTS so the call does not fail
     * when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ");
        if (ifNotExists) {
            builder.append("IF NOT EXISTS ");
        }

        builder.append("\"CUSTOM_COMMAND_INPUT\" (");
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so a NULL bound at
        // position 1 gets a fresh id.
        builder.append("\"_id\" INTEGER PRIMARY KEY ");
        builder.append(",\"NAME\" TEXT");
        builder.append(",\"PARAMETER\" TEXT");
        builder.append(",\"DEFAULT_VALUE\" TEXT");
        builder.append(",\"SLIDER\" INTEGER NOT NULL ");
        builder.append(",\"SLIDER_MAX\" INTEGER NOT NULL ");
        builder.append(",\"SLIDER_MIN\" INTEGER NOT NULL ");
        builder.append(",\"SLIDER_STEP\" INTEGER NOT NULL ");
        builder.append(",\"CUSTOM_COMMAND_ID\" INTEGER NOT NULL );");
        db.execSQL(builder.toString());
    }

    /**
     * Casts the entity and hands off to the private overload; a non-CustomCommandInput argument
     * throws ClassCastException.
     */
    @Override
    public void bindValues(android.database.sqlite.SQLiteStatement statement, Object entity) {
        this.bindValues(statement, (CustomCommandInput) entity);
    }

    /**
     * Unlike CustomCommandDao, this passes the session only to the base class and does not keep it
     * here.
     */
    public CustomCommandInputDao(DaoConfig config, AppDaoSession session) {
        super(config, session);
    }

    /**
     * Does the same binding as the private SQLiteStatement overload but inline, casting the entity
     * for each field; a change to one must be copied to the other.
     */
    @Override
    public void bindValues(DatabaseStatement statement, Object entity) {
        statement.clearBindings();
        Long id = ((CustomCommandInput) entity).id;
        if (id != null) {
            statement.bindLong(1, id);
        }

        String text = ((CustomCommandInput) entity).name;
        if (text != null) {
            statement.bindString(2, text);
        }

        text = ((CustomCommandInput) entity).parameter;
        if (text != null) {
            statement.bindString(3, text);
        }

        text = ((CustomCommandInput) entity).defaultValue;
        if (text != null) {
            statement.bindString(4, text);
        }

        boolean slider = ((CustomCommandInput) entity).slider;
        long sliderFlag;
        if (slider) {
            sliderFlag = 1L;
        } else {
            sliderFlag = 0L;
        }

        statement.bindLong(5, sliderFlag);
        statement.bindLong(6, (long) ((CustomCommandInput) entity).sliderMax);
        statement.bindLong(7, (long) ((CustomCommandInput) entity).sliderMin);
        statement.bindLong(8, (long) ((CustomCommandInput) entity).sliderStep);
        statement.bindLong(9, ((CustomCommandInput) entity).customCommandId);
    }

    /**
     * Overwrites all nine fields of an existing input from the cursor, so a cached instance is
     * refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        CustomCommandInput target = (CustomCommandInput) entity;
        target.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        target.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        target.parameter = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        target.defaultValue = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        target.slider = cursor.getShort(offset + 4) != 0;
        target.sliderMax = cursor.getInt(offset + 5);
        target.sliderMin = cursor.getInt(offset + 6);
        target.sliderStep = cursor.getInt(offset + 7);
        target.customCommandId = cursor.getLong(offset + 8);
    }

    @Override
    public boolean hasKey(Object entity) {
        return ((CustomCommandInput) entity).id != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    /**
     * createTable spells out this table name literally, so keep the two in step.
     */
    public static final String TABLENAME = "CUSTOM_COMMAND_INPUT";

    /**
     * Property metadata per column: ordinal n is bind position n+1 and cursor column offset+n, and
     * only Id is marked as the key.
     */
    public static class Properties {
        public static final Property Id;
        public static final Property Name;
        public static final Property Parameter;
        public static final Property DefaultValue;
        public static final Property Slider;
        public static final Property SliderMax;
        public static final Property SliderMin;
        public static final Property SliderStep;
        public static final Property CustomCommandId;

        static {
            Id = new Property(0, Long.class, "id", true, "_id");
            Name = new Property(1, String.class, "name", false, "NAME");
            Parameter = new Property(2, String.class, "parameter", false, "PARAMETER");
            DefaultValue = new Property(3, String.class, "defaultValue", false, "DEFAULT_VALUE");
            Slider = new Property(4, Boolean.TYPE, "slider", false, "SLIDER");
            SliderMax = new Property(5, Integer.TYPE, "sliderMax", false, "SLIDER_MAX");
            SliderMin = new Property(6, Integer.TYPE, "sliderMin", false, "SLIDER_MIN");
            SliderStep = new Property(7, Integer.TYPE, "sliderStep", false, "SLIDER_STEP");
            CustomCommandId = new Property(8, Long.TYPE, "customCommandId", false, "CUSTOM_COMMAND_ID");
        }
    }
}
