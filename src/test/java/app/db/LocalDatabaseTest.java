/*
 * Checks that data written through the app's greenDAO classes reads back after the database is
 * reopened. Each open() closes the previous helper and starts a new DaoMaster session on the same
 * named file, so a load reads from the stored rows rather than from an earlier session's objects.
 * The tests cover every public field of Printer, the inputs that belong to one custom command, and
 * a LOCAL_FILE table created at schema version 21 and upgraded on open.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dorberix.octoremote.model.control.CustomCommandInputDao;

import entity.CustomCommand;
import entity.CustomCommandInput;
import files.FileRecord;
import model.Printer;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Rows written through the app's database classes read back from a reopened database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {
    private AppOpenHelper helper;

    /** Opens the database file the way the app does; a reopen sees only what was stored. */
    private AppDaoSession open() {
        if (helper != null) {
            helper.close();
        }
        helper = new AppOpenHelper(RuntimeEnvironment.getApplication(), "local-db-test") {
        };
        // A new DaoMaster and session on each call means that nothing loaded through one session
        // is shared with another.
        return new DaoMaster(new StandardDatabase(helper.getWritableDatabase())).newSession();
    }

    @After
    public void close() {
        // Every test calls open() at least once, so helper is set by now.
        helper.close();
    }

    @Test
    public void printerKeepsEveryColumn() throws Exception {
        Printer printer = new Printer(null, "Mk3", "https://127.0.0.1:5000", "5000", "KEY", "admin", "/sockjs",
                "1.9.3", true, "user", "secret", false, "content://cert", "cert.pem", true, false, true,
                "http://127.0.0.1:8080/?action=stream", "16:9", "http://127.0.0.1:8080/?action=snapshot", false,
                true, false, true, 3, "content://icon");
        // The null id lets insert assign one, and the returned id is used for the load.
        long id = open().printerDao.insert(printer);

        Printer loaded = (Printer) open().printerDao.load(id);
        // getFields lists only public fields. Each one is compared by equals, with its name as the
        // failure message, so a column that is not stored or read back names itself.
        for (Field field : Printer.class.getFields()) {
            assertEquals(field.getName(), field.get(printer), field.get(loaded));
        }
    }

    @Test
    public void customCommandReadsItsOwnInputs() {
        AppDaoSession session = open();
        // The first argument is the command's id, and the last argument of each input below points
        // at a command id.
        CustomCommand command = new CustomCommand(7L, 0, "Preheat", "M104 S{temp}", null, 0, false);
        session.customCommandDao.insert(command);
        CustomCommand other = new CustomCommand(8L, 1, "Home", "G28 {axes}", null, 0, false);
        session.customCommandDao.insert(other);
        CustomCommandInputDao inputs = session.customCommandInputDao;
        // The inputs are inserted out of id order and mixed with one for command 8, so the read
        // checks both the owner filter and the order. Here "temp" (id 21) comes before "bed" (id
        // 22).
        inputs.insert(new CustomCommandInput(21L, "Nozzle", "temp", "210", true, 260, 0, 5, 7L));
        inputs.insert(new CustomCommandInput(20L, "Axes", "axes", "XY", false, 0, 0, 0, 8L));
        inputs.insert(new CustomCommandInput(22L, "Bed", "bed", "60", false, 0, 0, 0, 7L));

        // The command is loaded through a fresh session, so its inputs are read from the database.
        List<CustomCommandInput> read = ((CustomCommand) open().customCommandDao.load(7L)).getInputs();
        assertEquals(2, read.size());
        assertEquals("temp", read.get(0).parameter);
        assertEquals(260, read.get(0).sliderMax);
        assertEquals("bed", read.get(1).parameter);
    }

    @Test
    public void aDownloadedFileKeepsItsHashAsTheReportedHashAfterUpgradingFromVersion21() {
        // LOCAL_FILE as version 21 left it: a single HASH column, no reported or calculated hash yet
        File path = RuntimeEnvironment.getApplication().getDatabasePath("local-db-test");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE \"LOCAL_FILE\" (\"_id\" INTEGER PRIMARY KEY ,\"PRINTER_ID\" INTEGER,\"NAME\" TEXT,"
                + "\"LOCAL_PATH\" TEXT,\"SIZE\" INTEGER,\"HASH\" TEXT);");
        old.execSQL("INSERT INTO LOCAL_FILE VALUES (1, 3, 'cube.gcode', '/storage/Download/cube.gcode', 2048, 'a1b2c3');");
        // Setting version 21 makes the app's helper see an older schema on open and run its
        // upgrade over this table.
        old.setVersion(21);
        old.close();

        FileRecord file = (FileRecord) open().localFileDao.load(1L);
        // The old HASH value must come out as the reported hash after the upgrade.
        assertEquals("a1b2c3", file.reportedHash);
    }
}
