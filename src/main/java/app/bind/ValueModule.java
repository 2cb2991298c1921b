/*
 * Turns one provider into one of twenty products chosen by id; get() reads the provider on every
 * call and builds a new instance, so the module holds no state beyond its two fields.
 */
package app.bind;

import android.content.Context;

import javax.inject.Provider;

import app.control.loader.ResponseHolder;
import app.db.AppDaoSession;
import app.dialogs.FeedbackDialog;
import app.mapper.TemperatureChartMapper;
import app.mapper.TimelapseMapper;
import app.net.RequestState;
import app.repository.PsuStateRepository;
import app.repository.TpLinkRepository;
import app.repository2.ConnectionRepository;
import app.repository2.FilesRepository;
import app.repository2.ProfilesRepository;
import app.repository2.SdRepository;
import app.repository2.SlicerRepository;
import app.repository2.StateRepository;
import app.repository2.SystemRepository;
import app.repository2.TerminalRepository;
import app.repository2.UserRepository;
import app.repository3.CustomCommandRepository;
import app.repository3.TerminalHistoryRepository;
import app.repository3.WidgetRepository;
import app.task.SessionSaveTask;
import helper.PreferenceHelper;
import presenter.SslDialogPresenter;
import util.AppUpgradeHelper;

/**
 * Provider of the bindings built from one other binding. The id picks the product, so each id
 * must stay paired with a provider of the type its case reads.
 */
public final class ValueModule implements Provider {
    /**
     * The single dependency; its expected type changes with id, from AppUpgradeHelper for 1 to
     * Context for 3, 4 and the default.
     */
    public final Provider provider;
    public final int id;

    public ValueModule(Provider provider, int id) {
        this.provider = provider;
        this.id = id;
    }

    @Override
    public Object get() {
        // Example: new ValueModule(p, 9).get() casts p.get() to RequestState and returns a new
        // FilesRepository; if p yields a Context instead, the cast throws ClassCastException.
        switch (id) {
            case 1:
                return new PreferenceHelper((AppUpgradeHelper) provider.get());
            case 2:
                // ResponseHolder is built over a CustomCommandRepository, the product of id 18, so
                // a module with that id can serve as this one's provider.
                return new ResponseHolder((CustomCommandRepository) provider.get());
            case 3:
                return new TimelapseMapper((Context) provider.get());
            case 4:
                return new TemperatureChartMapper((Context) provider.get());
            case 5:
                return new SslDialogPresenter((SessionSaveTask) provider.get());
            // Ids 6 to 16 all take the RequestState, so one RequestState provider can back eleven
            // modules that differ only in id.
            case 6:
                return new PsuStateRepository((RequestState) provider.get());
            case 7:
                return new TpLinkRepository((RequestState) provider.get());
            case 8:
                return new ConnectionRepository((RequestState) provider.get());
            case 9:
                return new FilesRepository((RequestState) provider.get());
            case 10:
                return new ProfilesRepository((RequestState) provider.get());
            case 11:
                return new SdRepository((RequestState) provider.get());
            case 12:
                return new SlicerRepository((RequestState) provider.get());
            case 13:
                return new StateRepository((RequestState) provider.get());
            case 14:
                return new SystemRepository((RequestState) provider.get());
            case 15:
                return new TerminalRepository((RequestState) provider.get());
            case 16:
                return new UserRepository((RequestState) provider.get());
            // Ids 17 to 19 share an AppDaoSession provider.
            case 17:
                return new TerminalHistoryRepository((AppDaoSession) provider.get());
            case 18:
                return new CustomCommandRepository((AppDaoSession) provider.get());
            case 19:
                return new WidgetRepository((AppDaoSession) provider.get());
            // Any id outside 1 to 19, including 0 and negatives, reaches this branch and builds a
            // FeedbackDialog from the provider's Context.
            default:
                return new FeedbackDialog((Context) provider.get());
        }
    }
}
