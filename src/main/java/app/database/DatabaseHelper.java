/*
 * Builds and migrates the app's SQLite schema through greenDAO's StandardDatabase wrapper.
 * onCreate hands a wrapped database to the subclass's createTables. onUpgrade either wipes and
 * rebuilds schemas older than version 8, or applies in ascending order each numbered migration
 * step that the version range crosses. onUpgrade casts this to AppOpenHelper, so the concrete
 * subclass must be one.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.db.AppOpenHelper;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;

import org.greenrobot.greendao.database.StandardDatabase;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context,
                          String name,
                          int version) {
        // Passing null as the cursor factory makes SQLite use its default cursors.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(new StandardDatabase(db));
    }

    /**
     * Subclasses must create every current table here; both fresh installs and the pre-version-8
     * rebuild rely on it.
     */
    public abstract void createTables(StandardDatabase db);

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The cast throws ClassCastException unless the concrete helper is an AppOpenHelper,
        // because the rebuild path calls its createTables.
        AppOpenHelper appOpenHelper = (AppOpenHelper) this;
        StandardDatabase db = new StandardDatabase(sqLiteDatabase);
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " via DaoUpgradeHelper");
        // Schemas older than version 8 are dropped completely and created again; no upgrade steps run.
        if (oldVersion < 8) {
            db.execSQL("DROP TABLE IF EXISTS \"WIDGET\"");
            db.execSQL("DROP TABLE IF EXISTS \"CUSTOM_COMMAND\"");
            db.execSQL("DROP TABLE IF EXISTS \"CUSTOM_COMMAND_INPUT\"");
            db.execSQL("DROP TABLE IF EXISTS \"LOCAL_FILE\"");
            db.execSQL("DROP TABLE IF EXISTS \"THUMBNAIL\"");
            db.execSQL("DROP TABLE IF EXISTS \"PRINTER\"");
            db.execSQL("DROP TABLE IF EXISTS \"TERMINAL_COMMAND\"");
            appOpenHelper.createTables(db);
            return;
        }
        // Each following block runs when the upgrade crosses its version, so steps chain. Going
        // from 12 to 14 runs the 13 block (WEBCAM_MIRROR, WEBCAM_ROTATE) and then the 14 block,
        // while 14 to 20 runs only the 20 block.
        if (oldVersion < 9 && newVersion >= 9) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_ENABLED' BOOLEAN;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_ASPECT_RATIO' TEXT;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_FLIP_HORIZONTAL' BOOLEAN;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_FLIP_VERTICAL' BOOLEAN;");
        }
        if (oldVersion < 10 && newVersion >= 10) {
            // greenDAO's createTable with false issues a plain CREATE TABLE, which fails if the
            // table already exists.
            WidgetDao.createTable(db, false);
            CustomCommandInputDao.createTable(db, false);
            db.getSQLiteDatabase().execSQL("ALTER TABLE CUSTOM_COMMAND ADD COLUMN 'SCRIPT' BOOLEAN;");
        }
        if (oldVersion < 11 && newVersion >= 11) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'USER_ID' TEXT;");
        }
        if (oldVersion < 12 && newVersion >= 12) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_AUTO_START' BOOLEAN;");
        }
        if (oldVersion < 13 && newVersion >= 13) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_MIRROR' BOOLEAN;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'WEBCAM_ROTATE' INTEGER;");
        }
        if (oldVersion < 14 && newVersion >= 14) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'TRUST_SELF_SIGNED' BOOLEAN;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'SSL_CERTIFICATE' TEXT;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'SSL_CERT_NAME' TEXT;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE PRINTER ADD COLUMN 'CERTIFICATE_IS_SELF_SIGNED' BOOLEAN;");
        }
        if (oldVersion < 20 && newVersion >= 20) {
            LocalFileDao.createTable(db, false);
        }
        if (oldVersion < 21 && newVersion >= 21) {
            ThumbnailDao.createTable(db, false);
        }
        // Only databases that already had LOCAL_FILE before this upgrade (old version 20 or 21)
        // get the hash columns; older ones get the table from the version-20 step instead.
        // Existing HASH values are copied into REPORTED_HASH.
        if (oldVersion >= 20 && oldVersion < 22 && newVersion >= 22) {
            db.getSQLiteDatabase().execSQL("ALTER TABLE LOCAL_FILE ADD COLUMN 'CALCULATED_HASH' TEXT;");
            db.getSQLiteDatabase().execSQL("ALTER TABLE LOCAL_FILE ADD COLUMN 'REPORTED_HASH' TEXT;");
            db.getSQLiteDatabase().execSQL("UPDATE LOCAL_FILE SET 'REPORTED_HASH' = HASH;");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }
}
