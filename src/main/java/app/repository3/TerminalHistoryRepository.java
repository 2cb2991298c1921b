package app.repository3;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import terminal.TerminalCommand;

import app.db.AppDaoSession;

import ib.e_2;
import ib.f_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.repository.CommandRepository;

public class TerminalHistoryRepository extends CommandRepository<List<TerminalCommand>> {

  public TerminalCommandDao terminalCommandDao;
  public e_2<TerminalCommand> historyQuery;

  public TerminalHistoryRepository(AppDaoSession daoSession) {

    super();
    items = new ArrayList<>();
    terminalCommandDao = daoSession.terminalCommandDao;

    Objects.requireNonNull(terminalCommandDao);
    f_2 query = new f_2<>(terminalCommandDao);
    // Newest command first, by date.
    query.c(" DESC", TerminalCommandDao.Properties.Date);
    historyQuery = query.a();
    // compile the row count statement on first use
    com.google.android.material.datepicker.c_2 statements = terminalCommandDao.f;
    // The count statement is compiled only once and then reused from statements.q.
    if (statements.q == null) {
      String tableName = (String) statements.k;
      int ignored = hb.d_2.a;
      String sql = "SELECT COUNT(*) FROM \"" + tableName + "\"";
      statements.q = ((e6.c_2) statements.j).j(sql);
    }
    // first load the history, if any
    if (((SQLiteStatement) ((e6.c_2) statements.q).k).simpleQueryForLong() != 0L) {
      this.items = historyQuery.a();
    }
  }

  public void addCommand(String command) {
    final Date date= new Date();
    TerminalCommand terminalCommand = new TerminalCommand(date.getTime(), command, date);
    terminalCommandDao.l(terminalCommand);
    // Inserted at index 0 to keep the newest-first order.
    items.add(0, terminalCommand);
    // Drops older entries equal to the new one, so a repeated command appears once, at the top.
    // The i-- rechecks the index after removal shifts the list.
    for (int i = 1; i < items.size(); i++) {
      if (terminalCommand.equals(items.get(i))) {
        items.remove(i);
        i--;
      }
    }
    Log.d("TerminalHistoryRepo", "Added command");
  }

}
