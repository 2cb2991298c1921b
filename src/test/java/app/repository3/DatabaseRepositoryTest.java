/*
 * Checks the database-backed repositories in app.repository3 against a Robolectric SQLite database
 * named "repository-test". Each test writes through one repository, then calls open() again and
 * builds a second repository on the new session, which must read back the same data. What is
 * checked is therefore what reached the database, not what stayed in memory. open() closes the
 * previous helper before making the next, and close() shuts the last one after each test.
 */
package app.repository3;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.AppDaoSession;
import app.db.AppOpenHelper;
import app.db.DaoMaster;
import app.repository.RepositoryEvent;
import entity.CustomCommand;
import entity.CustomCommandInput;
import model.Printer;
import terminal.TerminalCommand;

/**
 * Repositories over the local database: what one stores, a repository on the reopened database
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseRepositoryTest {
    /**
     * The helper from the latest open(); open() and close() both close it, so only one connection
     * is open at a time.
     */
    private AppOpenHelper helper;

    private AppDaoSession open() {
        if (helper != null) {
            helper.close();
        }
        // Every call opens the same database name, which is what lets the second repository see
        // the first one's rows.
        helper = new AppOpenHelper(RuntimeEnvironment.getApplication(), "repository-test") {
        };
        return new DaoMaster(new StandardDatabase(helper.getWritableDatabase())).newSession();
    }

    @After
    public void close() {
        helper.close();
    }

    @Test
    public void terminalHistoryKeepsEachCommandOnceNewestFirst() throws Exception {
        TerminalHistoryRepository history = new TerminalHistoryRepository(open());
        for (String command : new String[] {"G28", "M105", "G28"}) {
            history.addCommand(command);
            // The time is the row's key: one command per millisecond.
            Thread.sleep(5);
        }
        // Adding G28 a second time keeps a single G28 and moves it ahead of M105, as the newest.
        List<String> expected = Arrays.asList("G28", "M105");
        assertEquals(expected, commands(history.items));

        // A repository on the reopened database must load the same list in the same order.
        assertEquals(expected, commands(new TerminalHistoryRepository(open()).items));
    }

    private static List<String> commands(List<TerminalCommand> items) {
        List<String> commands = new ArrayList<>();
        for (TerminalCommand item : items) {
            commands.add(item.command);
        }
        return commands;
    }

    @Test
    public void anAddedControlIsAnnouncedAndStoredInItsPlaceWithItsInputs() {
        CustomCommandRepository controls = new CustomCommandRepository(open());
        List<Object> events = new ArrayList<>();
        // The observer records each event object; one CONTROL_ADDED is expected for each
        // addCommand call.
        controls.addObserver((observable, event) -> events.add(event));
        CustomCommand home = new CustomCommand(1L, 0, "Home", "G28", null, 0, false);
        home.inputs = new ArrayList<>();
        CustomCommand heat = new CustomCommand(2L, 0, "Heat", "M104 S%(temp)s", null, 0, false);
        // The input's last argument, 2L, equals the id given to Heat, the command it is read back
        // under.
        heat.inputs = new ArrayList<>(Arrays.asList(
                new CustomCommandInput(null, "Nozzle", "temp", "210", true, 260, 0, 5, 2L)));

        controls.addCommand(home);
        controls.addCommand(heat);

        assertEquals(Arrays.asList(RepositoryEvent.CONTROL_ADDED, RepositoryEvent.CONTROL_ADDED), events);
        // The reopened list keeps the order of addition, Home then Heat, and Heat's input comes
        // back with its parameter.
        List<CustomCommand> stored = new CustomCommandRepository(open()).commands;
        assertEquals(2, stored.size());
        assertEquals("Home", stored.get(0).name);
        assertEquals("Heat", stored.get(1).name);
        assertEquals("temp", stored.get(1).getInputs().get(0).parameter);
    }

    @Test
    public void aSavedPrinterIsReadBackAndItsSelectionAnnounced() {
        PrinterRepository printers = new PrinterRepository(open(), RuntimeEnvironment.getApplication());
        for (String name : new String[] {"Workshop", "Garage"}) {
            Printer printer = new Printer();
            printer.name = name;
            printer.url = "http://127.0.0.1:5000/" + name;
            printer.apiKey = "key-" + name;
            // Each printer goes into the in-memory list and is then written with update; the
            // reopened repository below only sees what update stored.
            printers.items.add(printer);
            printers.update(printer);
        }

        PrinterRepository reopened = new PrinterRepository(open(), RuntimeEnvironment.getApplication());
        List<Object> events = new ArrayList<>();
        // The observer is attached after the reopened repository is built, so the one expected
        // event comes from select.
        reopened.addObserver((observable, event) -> events.add(event));
        Printer garage = reopened.findByName("Garage");
        assertEquals("key-Garage", garage.apiKey);
        // select takes the id the printer was saved under, read back by findByName, and returns
        // true for it.
        assertEquals(true, reopened.select(garage.id));
        assertEquals("http://127.0.0.1:5000/Garage", reopened.getSelected().url);
        assertEquals(Arrays.asList(RepositoryEvent.PRINTER_SELECTED), events);
    }
}
