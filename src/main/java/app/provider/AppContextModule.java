package app.provider;

import android.content.Context;

import org.greenrobot.greendao.database.StandardDatabase;

import javax.inject.Provider;

import app.config.AppContextHolder;
import app.config.ContextBox;
import app.config.ContextHolder;
import app.db.AppDaoSession;
import app.db.AppOpenHelper;
import app.db.DaoMaster;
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

    /** Opens the database, creating or upgrading its tables, and starts a session on it. */
    public static AppDaoSession openSession(Context context) {
        // AppOpenHelper holds the whole schema and its upgrade steps; it only lacks a concrete class.
        AppOpenHelper helper = new AppOpenHelper(context, DATABASE_NAME) {
        };
        return new DaoMaster(new StandardDatabase(helper.getWritableDatabase())).newSession();
    }
}
