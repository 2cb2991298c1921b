/*
 * Builds the database session that holds one greenDAO DAO per stored entity: widgets, custom
 * commands and their inputs, local file and thumbnail records, printers and terminal commands. The
 * constructor works in three passes. It first prepares a DaoConfig for each DAO class, then
 * constructs every DAO with its config and this session, and finally registers each DAO under its
 * entity class. Callers use the public final DAO fields directly, or reach a DAO through an entity
 * class via the base session.
 */
package app.db;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;
import com.dorberix.octoremote.model.printer.PrinterDao;
import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import entity.CustomCommand;
import entity.CustomCommandInput;
import files.FileRecord;
import files.ThumbnailRecord;
import model.Printer;
import terminal.TerminalCommand;

public class AppDaoSession extends AbstractDaoSession {

    public final WidgetDao widgetDao;
    public final CustomCommandDao customCommandDao;
    public final CustomCommandInputDao customCommandInputDao;
    public final LocalFileDao localFileDao;
    public final ThumbnailDao thumbnailDao;
    public final PrinterDao printerDao;
    public final TerminalCommandDao terminalCommandDao;

    /**
     * Each of the seven DAO classes is looked up in daoConfigMap, and the single identityScopeType
     * given is applied to all seven configs alike.
     */
    public AppDaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        DaoConfig widgetDaoConfig = daoConfigMap.get(WidgetDao.class);
        // The map keeps its own DaoConfig object; the identity scope is initialised only on the
        // new DaoConfig built from it.
        widgetDaoConfig = new DaoConfig(widgetDaoConfig);
        widgetDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig customCommandDaoConfig = daoConfigMap.get(CustomCommandDao.class);
        customCommandDaoConfig = new DaoConfig(customCommandDaoConfig);
        customCommandDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig customCommandInputDaoConfig = daoConfigMap.get(CustomCommandInputDao.class);
        customCommandInputDaoConfig = new DaoConfig(customCommandInputDaoConfig);
        customCommandInputDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig localFileDaoConfig = daoConfigMap.get(LocalFileDao.class);
        localFileDaoConfig = new DaoConfig(localFileDaoConfig);
        localFileDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig thumbnailDaoConfig = daoConfigMap.get(ThumbnailDao.class);
        thumbnailDaoConfig = new DaoConfig(thumbnailDaoConfig);
        thumbnailDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig printerDaoConfig = daoConfigMap.get(PrinterDao.class);
        printerDaoConfig = new DaoConfig(printerDaoConfig);
        printerDaoConfig.initIdentityScope(identityScopeType);

        DaoConfig terminalCommandDaoConfig = daoConfigMap.get(TerminalCommandDao.class);
        terminalCommandDaoConfig = new DaoConfig(terminalCommandDaoConfig);
        terminalCommandDaoConfig.initIdentityScope(identityScopeType);

        // DAOs are created only after all seven configs are ready, and each one receives this
        // session as its owner.
        widgetDao = new WidgetDao(widgetDaoConfig, this);
        customCommandDao = new CustomCommandDao(customCommandDaoConfig, this);
        customCommandInputDao = new CustomCommandInputDao(customCommandInputDaoConfig, this);
        localFileDao = new LocalFileDao(localFileDaoConfig, this);
        thumbnailDao = new ThumbnailDao(thumbnailDaoConfig, this);
        printerDao = new PrinterDao(printerDaoConfig, this);
        terminalCommandDao = new TerminalCommandDao(terminalCommandDaoConfig, this);

        // Registering by entity class lets the base session's generic calls route an entity object
        // to its DAO. Note that FileRecord maps to localFileDao and ThumbnailRecord maps to
        // thumbnailDao.
        registerDao(Widget.class, widgetDao);
        registerDao(CustomCommand.class, customCommandDao);
        registerDao(CustomCommandInput.class, customCommandInputDao);
        registerDao(FileRecord.class, localFileDao);
        registerDao(ThumbnailRecord.class, thumbnailDao);
        registerDao(Printer.class, printerDao);
        registerDao(TerminalCommand.class, terminalCommandDao);
    }
}
