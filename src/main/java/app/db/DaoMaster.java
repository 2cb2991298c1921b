package app.db;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;
import com.dorberix.octoremote.model.printer.PrinterDao;
import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds the Dao configs of the seven tables of a database that AppOpenHelper opened, and hands out
 * sessions over it.
 */
public class DaoMaster extends AbstractDaoMaster {

    public DaoMaster(Database db) {
        super(db, 22);
        // The Daos extend the raw AbstractDao, so their classes are passed raw.
        registerDaoClass((Class) WidgetDao.class);
        registerDaoClass((Class) CustomCommandDao.class);
        registerDaoClass((Class) CustomCommandInputDao.class);
        registerDaoClass((Class) LocalFileDao.class);
        registerDaoClass((Class) ThumbnailDao.class);
        registerDaoClass((Class) PrinterDao.class);
        registerDaoClass((Class) TerminalCommandDao.class);
    }

    @Override
    public AppDaoSession newSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
}
