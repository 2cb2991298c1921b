package app.db;

import androidx.appcompat.widget.x_2;

import com.dorberix.octoremote.model.WidgetDao;
import com.dorberix.octoremote.model.control.CustomCommandDao;
import com.dorberix.octoremote.model.control.CustomCommandInputDao;
import com.dorberix.octoremote.model.files.LocalFileDao;
import com.dorberix.octoremote.model.files.ThumbnailDao;
import com.dorberix.octoremote.model.printer.PrinterDao;
import com.dorberix.octoremote.model.terminal.TerminalCommandDao;

import java.util.Map;

import entity.CustomCommand;
import entity.CustomCommandInput;
import files.FileRecord;
import files.ThumbnailRecord;
import model.Printer;
import terminal.TerminalCommand;

/**
 * Fields are final and set once in the constructor, so every caller of a session sees the same Dao
 * instances.
 */
public class AppDaoSession extends x_2 {

    public final WidgetDao widgetDao;
    public final CustomCommandDao customCommandDao;
    public final CustomCommandInputDao customCommandInputDao;
    public final LocalFileDao localFileDao;
    public final ThumbnailDao thumbnailDao;
    public final PrinterDao printerDao;
    public final TerminalCommandDao terminalCommandDao;

    /**
     * Gives each of the seven entities its own Dao, all bound to one database. A Dao class with no
     * entry in daoConfigMap hands null to the config constructor.
     */
    public AppDaoSession(e6.c_2 db, gb.c_2 identityScopeType, Map<Class<? extends eb.a_2<?, ?>>,
            hb.a_2> daoConfigMap) {
        // The super call must come first, so the database is attached before the Daos below
        // reference this session.
        super(db);

        // Each config taken from the map is wrapped in a new object before the scope is applied to
        // it. The same seven steps repeat below, one per Dao.
        hb.a_2 widgetDaoConfig = daoConfigMap.get(WidgetDao.class);
        widgetDaoConfig = new hb.a_2(widgetDaoConfig);
        widgetDaoConfig.b(identityScopeType);

        hb.a_2 customCommandDaoConfig = daoConfigMap.get(CustomCommandDao.class);
        customCommandDaoConfig = new hb.a_2(customCommandDaoConfig);
        customCommandDaoConfig.b(identityScopeType);

        hb.a_2 customCommandInputDaoConfig = daoConfigMap.get(CustomCommandInputDao.class);
        customCommandInputDaoConfig = new hb.a_2(customCommandInputDaoConfig);
        customCommandInputDaoConfig.b(identityScopeType);

        hb.a_2 localFileDaoConfig = daoConfigMap.get(LocalFileDao.class);
        localFileDaoConfig = new hb.a_2(localFileDaoConfig);
        localFileDaoConfig.b(identityScopeType);

        hb.a_2 thumbnailDaoConfig = daoConfigMap.get(ThumbnailDao.class);
        thumbnailDaoConfig = new hb.a_2(thumbnailDaoConfig);
        thumbnailDaoConfig.b(identityScopeType);

        hb.a_2 printerDaoConfig = daoConfigMap.get(PrinterDao.class);
        printerDaoConfig = new hb.a_2(printerDaoConfig);
        printerDaoConfig.b(identityScopeType);

        hb.a_2 terminalCommandDaoConfig = daoConfigMap.get(TerminalCommandDao.class);
        terminalCommandDaoConfig = new hb.a_2(terminalCommandDaoConfig);
        terminalCommandDaoConfig.b(identityScopeType);

        // The Daos are built only after every config has the identity scope applied, and each
        // takes this session as its owner. They are then registered by entity class. Files go
        // under FileRecord, not a LocalFile class, so lookups for that Dao must use FileRecord.
        widgetDao = new WidgetDao(widgetDaoConfig, this);
        customCommandDao = new CustomCommandDao(customCommandDaoConfig, this);
        customCommandInputDao = new CustomCommandInputDao(customCommandInputDaoConfig, this);
        localFileDao = new LocalFileDao(localFileDaoConfig, this);
        thumbnailDao = new ThumbnailDao(thumbnailDaoConfig, this);
        printerDao = new PrinterDao(printerDaoConfig, this);
        terminalCommandDao = new TerminalCommandDao(terminalCommandDaoConfig, this);

        ((Map) this.k).put(Widget.class, widgetDao);
        ((Map) this.k).put(CustomCommand.class, customCommandDao);
        ((Map) this.k).put(CustomCommandInput.class, customCommandInputDao);
        ((Map) this.k).put(FileRecord.class, localFileDao);
        ((Map) this.k).put(ThumbnailRecord.class, thumbnailDao);
        ((Map) this.k).put(Printer.class, printerDao);
        ((Map) this.k).put(TerminalCommand.class, terminalCommandDao);
    }
}
