/*
 * Keeps the terminal command history newest first, in the database and in items. When a command is
 * added, older in-memory entries equal to it are dropped.
 */
package app.repository3;

import android.util.Log;

import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import terminal.TerminalCommand;

import app.db.AppDaoSession;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.repository.CommandRepository;

public class TerminalHistoryRepository extends CommandRepository<List<TerminalCommand>> {

  public TerminalCommandDao terminalCommandDao;
  public Query<TerminalCommand> historyQuery;

  public TerminalHistoryRepository(AppDaoSession daoSession) {

    super();
    items = new ArrayList<>();
    terminalCommandDao = daoSession.terminalCommandDao;

    Objects.requireNonNull(terminalCommandDao);
    QueryBuilder query = terminalCommandDao.queryBuilder();
    query.orderDesc(TerminalCommandDao.Properties.Date);
    historyQuery = query.build();
    // first load the history, if any
    if (terminalCommandDao.count() != 0L) {
      this.items = historyQuery.list();
    }
  }

  public void addCommand(String command) {
    final Date date= new Date();
    // The current time in milliseconds is the first constructor argument, alongside the same
    // moment as a Date.
    TerminalCommand terminalCommand = new TerminalCommand(date.getTime(), command, date);
    terminalCommandDao.insertOrReplace(terminalCommand);
    items.add(0, terminalCommand);
    // Scans from index one and drops older entries that equal the new command. The index is
    // decremented after each removal so that the element shifted into its place is not skipped.
    for (int i = 1; i < items.size(); i++) {
      if (terminalCommand.equals(items.get(i))) {
        items.remove(i);
        i--;
      }
    }
    Log.d("TerminalHistoryRepo", "Added command");
  }

}
