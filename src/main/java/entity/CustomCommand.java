/*
 * Holds one stored custom command with its id, type, name, command text, description, sort order
 * and dirty flag. Its inputs are loaded lazily through the attached DAO session. getInputs needs
 * daoSession to be set by whatever loads the entity; a detached instance with no cached inputs
 * throws DaoException.
 */
package entity;

import com.dorberix.octoremote.model.control.CustomCommandInputDao;

import app.db.AppDaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CustomCommand {
    /**
     * Boxed and possibly null; getInputs unboxes it, so a null id throws NullPointerException when
     * inputs must be loaded.
     */
    public Long entityId;

    public int type;

    public String name;

    public String command;

    public int sortOrder;

    public String description;

    public boolean dirty = false;

    public List<CustomCommandInput> inputs;

    // Default Constructor
    public CustomCommand() {
    }

    public CustomCommand(long id) {
        this.entityId = id;
    }

    /**
     * Starts with an empty inputs list, so getInputs returns it without any database access.
     */
    public CustomCommand(long id, String name, String description) {
        this.entityId = id;
        this.name = name;
        this.description = description;
        this.command = null;
        this.inputs = new ArrayList<CustomCommandInput>();
    }

    /**
     * Leaves inputs null, so the first getInputs call queries the database.
     */
    public CustomCommand(Long entityId, int type, String name, String command, String description, int sortOrder, boolean dirty) {
        this.entityId = entityId;
        this.type = type;
        this.name = name;
        this.command = command;
        this.description = description;
        this.sortOrder = sortOrder;
        this.dirty = dirty;
    }

    /**
     * Loads the inputs of this command on first access and keeps them.
     */
    public List<CustomCommandInput> getInputs() {
        if (inputs == null) {
            final AppDaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomCommandInputDao targetDao = daoSession.customCommandInputDao;
            long commandId = entityId;
            // the inputs query is built once per DAO and reused
            synchronized (targetDao) {
                if (targetDao.customCommandInputsQuery == null) {
                    QueryBuilder<CustomCommandInput> queryBuilder = targetDao.queryBuilder();
                    queryBuilder.where(CustomCommandInputDao.Properties.CustomCommandId.eq(null));
                    queryBuilder.orderRaw("T.'_id' ASC");
                    targetDao.customCommandInputsQuery = queryBuilder.build();
                }
            }
            // forCurrentThread gives this thread its own query instance, so setting parameter 0
            // does not disturb other threads.
            Query<CustomCommandInput> query = targetDao.customCommandInputsQuery.forCurrentThread();
            query.setParameter(0, commandId);
            List<CustomCommandInput> inputsNew = query.list();
            // The second null check keeps a list that another thread stored first and discards
            // this one.
            synchronized (this) {
                if (inputs == null) {
                    inputs = inputsNew;
                }
            }
        }
        return inputs;
    }

    /**
     * Transient, so it is not kept when the entity is serialized.
     */
    public transient AppDaoSession daoSession;


}
