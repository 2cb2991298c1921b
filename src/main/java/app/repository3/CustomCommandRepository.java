/*
 * Keeps the custom controls in one list, loaded from the database in ascending OrderInList, and
 * writes additions and their inputs through the two DAOs. addCommand appends to the list in
 * memory, inserts the command, inserts its inputs and only then notifies observers with
 * CONTROL_ADDED. Observers therefore see both the list and the database already updated.
 */
package app.repository3;

import com.dorberix.octoremote.model.control.CustomCommandDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;

import entity.CustomCommand;
import entity.CustomCommandInput;

import app.db.AppDaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Objects;

import app.repository.CommandRepository;
import app.repository.RepositoryEvent;

public class CustomCommandRepository extends CommandRepository<List<CustomCommand>> {

  public CustomCommandDao customCommandDao;
  public CustomCommandInputDao customCommandInputDao;
  // The controls in their stored order; what the loaders hand on and the editor changes in place.
  public List<CustomCommand> commands;

  public CustomCommandRepository(AppDaoSession daoSession) {

    super();
    customCommandDao = daoSession.customCommandDao;
    customCommandInputDao = daoSession.customCommandInputDao;

    // Fails fast with a NullPointerException if the session has no command DAO; the input DAO is
    // not checked here.
    Objects.requireNonNull(customCommandDao);
    QueryBuilder query = customCommandDao.queryBuilder();
    query.orderAsc(CustomCommandDao.Properties.OrderInList);
    commands = query.build().list();
  }

  public void addCommand(CustomCommand command) {
    // The type is set to the current size before appending; with three commands the new one gets
    // 3, its index in commands.
    command.type = commands.size();
    commands.add(command);
    customCommandDao.insert(command);
    insertInputs(command);
    notifyObservers(RepositoryEvent.CONTROL_ADDED);
  }

  @Override
  public List<CustomCommand> copyState() {
    // Returns the live list itself, so any change the receiver makes shows up in commands.
    return commands;
  }

  public final void insertInputs(CustomCommand command) {
    // Null or empty input lists are skipped. Because of insertOrReplace, an input whose key
    // already exists is overwritten rather than duplicated.
    if (command.getInputs() != null && !command.getInputs().isEmpty()) {
      for (CustomCommandInput input : command.getInputs()) {
        customCommandInputDao.insertOrReplace(input);
      }
    }
  }

  public final void deleteInputs(CustomCommand command) {
    if (command.getInputs() != null && !command.getInputs().isEmpty()) {
      for (CustomCommandInput input : command.getInputs()) {
        customCommandInputDao.delete(input);
      }
    }
  }

}
