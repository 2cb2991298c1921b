/*
 * Creates the app's SQLite schema at version 22 on top of DatabaseHelper, which receives the
 * database name and that version number. createTables builds all seven tables in one pass. It
 * mixes calls to the generated DAO createTable methods with raw CREATE TABLE statements for custom
 * commands, printers and terminal commands. The class is abstract, so a concrete subclass is
 * needed to use it.
 */
package app.db;

import android.content.Context;
import android.util.Log;

import app.database.DatabaseHelper;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;

import org.greenrobot.greendao.database.StandardDatabase;

public abstract class AppOpenHelper extends DatabaseHelper {

    public AppOpenHelper(Context context, String name) {
        // The version passed here and the one in the log message in createTables both read 22 and
        // are meant to change together.
        super(context, name, 22);
    }

    @Override
    public void createTables(StandardDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 22");
        // Passing false makes greenDAO emit a plain CREATE TABLE without IF NOT EXISTS, so this
        // succeeds only on a database that lacks these tables.
        WidgetDao.createTable(db, false);
        // Columns declared INTEGER NOT NULL must be given a value on every insert; the TEXT
        // columns accept NULL.
        db.execSQL("CREATE TABLE \"CUSTOM_COMMAND\" (\"_id\" INTEGER PRIMARY KEY ,\"ORDER_IN_LIST\" INTEGER NOT NULL ,\"NAME\" TEXT,\"COMMANDS\" TEXT,\"COLOR\" TEXT,\"SIZE\" INTEGER NOT NULL ,\"SCRIPT\" INTEGER NOT NULL );");
        CustomCommandInputDao.createTable(db, false);
        LocalFileDao.createTable(db, false);
        ThumbnailDao.createTable(db, false);
        db.execSQL("CREATE TABLE \"PRINTER\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"URL\" TEXT,\"PORT\" TEXT,\"API_KEY\" TEXT,\"USER_ID\" TEXT,\"WEB_SOCKET_PATH\" TEXT,\"OCTO_PRINT_VERSION\" TEXT,\"USE_AUTHENTICATION\" INTEGER NOT NULL ,\"USER_NAME\" TEXT,\"PASSWORD\" TEXT,\"USE_SSL\" INTEGER NOT NULL ,\"SSL_CERTIFICATE\" TEXT,\"SSL_CERT_NAME\" TEXT,\"CERTIFICATE_IS_SELF_SIGNED\" INTEGER NOT NULL ,\"TRUST_SELF_SIGNED\" INTEGER NOT NULL ,\"WEBCAM_ENABLED\" INTEGER NOT NULL ,\"WEBCAM_PATH\" TEXT,\"WEBCAM_ASPECT_RATIO\" TEXT,\"SNAPSHOT_PATH\" TEXT,\"WEBCAM_FLIP_HORIZONTAL\" INTEGER NOT NULL ,\"WEBCAM_FLIP_VERTICAL\" INTEGER NOT NULL ,\"WEBCAM_AUTO_START\" INTEGER NOT NULL ,\"WEBCAM_MIRROR\" INTEGER NOT NULL ,\"WEBCAM_ROTATE\" INTEGER NOT NULL ,\"IMAGE_RESOURCE\" TEXT);");
        // COMMAND is UNIQUE, so inserting the same command text a second time violates the
        // constraint instead of adding another row.
        db.execSQL("CREATE TABLE \"TERMINAL_COMMAND\" (\"_id\" INTEGER PRIMARY KEY ,\"COMMAND\" TEXT UNIQUE ,\"DATE\" INTEGER);");
    }
}
