/*
 * Holds the printers loaded from the database in Id order and tracks the selected one by its index
 * in the list. Edits are written back through printerDao. Selecting and updating notify observers
 * with PRINTER_SELECTED and PRINTER_UPDATED.
 */
package app.repository3;

import android.content.Context;

import com.dorberix.octoremote.model.printer.PrinterDao;

import model.Printer;

import app.db.AppDaoSession;

import app.util2.ViewShortcutUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Objects;

import app.repository.CommandRepository;
import app.repository.RepositoryEvent;

public class PrinterRepository extends CommandRepository<List<Printer>> {

  /**
   * Index into items, not a printer id; it starts at zero and is reset to zero when select finds
   * no match.
   */
  public int selectedIndex = 0;
  public PrinterDao printerDao;
  public Context context;
  /**
   * The same list as items, under the name the settings screens and widgets read.
   */
  public List<Printer> printers;

  public PrinterRepository(AppDaoSession daoSession, Context context) {

    super();
    printerDao = daoSession.printerDao;

    Objects.requireNonNull(printerDao);
    QueryBuilder query = printerDao.queryBuilder();
    query.orderAsc(PrinterDao.Properties.Id);

    printers = items = query.build().list();
    this.context = context;
  }

  public Printer getSelected() {
    // An empty list means there is no selection; otherwise selectedIndex is used as it stands.
    if (items.size() == 0)
      return null;
    return items.get(selectedIndex);
  }

  public Printer findById(long id) {

    for (Printer printer : items) {
      if (id == printer.id)
        return printer;
    }
    return null;
  }

  public Printer findByName(String name) {

    for (Printer printer : items) {
      if (printer.name.equals(name))
        return printer;
    }
    return null;
  }

  public boolean select(long id) {
    // Reselecting the current printer returns true without notifying observers.
    if (items.get(selectedIndex).id.equals(id))
      return true;
    boolean updated = false;
    for (int i = 0; i < items.size(); ++i) {
      if (items.get(i).id == id) {
        selectedIndex = i;
        updated = true;
        break;
      }
    }

    // An unknown id moves the selection back to the first printer and returns false, with no
    // notification.
    if (!updated) {
      selectedIndex = 0;
      return false;
    } else {
      notifyObservers(RepositoryEvent.PRINTER_SELECTED);
      return true;
    }

  }

  public void update(Printer updatedPrinter) {
    // Observers are notified before the shortcuts are rebuilt from items.
    printerDao.insertOrReplace(updatedPrinter);
    notifyObservers(RepositoryEvent.PRINTER_UPDATED);
    ViewShortcutUtils.updateShortcuts(context, items);
  }

}
