package app.provider;

import android.content.Context;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;
import com.dorberix.octoremote.model.printer.PrinterDao;
import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.config.AppContextHolder;
import app.config.ContextBox;
import app.config.ContextHolder;
import app.db.AppDaoSession;
import app.db.AppOpenHelper;
import app.threading.Checks;
import executor.TaskExecutor;

/**
 * Provider of the bindings that come straight from a module: the Context held by a ContextHolder
 * or ContextBox, the database session opened on an AppContextHolder's context, and the shared
 * TaskExecutor for the Checks module.
 */
public final class AppContextModule implements Provider {
    /** File name of the app's database. */
    public static final String DATABASE_NAME = "printers-db";

    public final Object module;
    public final int kind;

    public AppContextModule(ContextHolder holder) {
        this.module = holder;
        this.kind = 0;
    }

    public AppContextModule(ContextBox box) {
        this.module = box;
        this.kind = 1;
    }

    public AppContextModule(AppContextHolder holder) {
        this.module = holder;
        this.kind = 2;
    }

    public AppContextModule(Checks checks, Object unused) {
        this.module = checks;
        this.kind = 3;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                return ((ContextHolder) module).context;
            case 1:
                return ((ContextBox) module).context;
            case 2:
                return openSession(((AppContextHolder) module).context);
            default:
                // One executor for the process, created on first use.
                if (TaskExecutor.instance == null) {
                    synchronized (TaskExecutor.class) {
                        if (TaskExecutor.instance == null) TaskExecutor.instance = new TaskExecutor();
                    }
                }
                return TaskExecutor.instance;
        }
    }

    /** Opens (creating or upgrading) the database and gives each table's Dao its config. */
    public static AppDaoSession openSession(Context context) {
        Database db = new AppOpenHelper(context, DATABASE_NAME).getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(WidgetDao.class, new DaoConfig(db, WidgetDao.class));
        configs.put(CustomCommandDao.class, new DaoConfig(db, CustomCommandDao.class));
        configs.put(CustomCommandInputDao.class, new DaoConfig(db, CustomCommandInputDao.class));
        configs.put(LocalFileDao.class, new DaoConfig(db, LocalFileDao.class));
        configs.put(ThumbnailDao.class, new DaoConfig(db, ThumbnailDao.class));
        configs.put(PrinterDao.class, new DaoConfig(db, PrinterDao.class));
        configs.put(TerminalCommandDao.class, new DaoConfig(db, TerminalCommandDao.class));
        return new AppDaoSession(db, IdentityScopeType.Session, configs);
    }
}
