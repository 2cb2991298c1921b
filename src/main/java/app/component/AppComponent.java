/*
 * Callers either pull a dependency through an accessor, which screen-level graphs use to reach
 * application bindings, or push an object through inject so its fields get filled; both work only
 * once App has built the implementation.
 */
package app.component;

import android.content.Context;

import app.control.AddPrinterFragment;
import app.control.PrinterSettingsFragment;
import app.control.SettingsFragment;
import app.control.WidgetSettingsFragment;
import app.dialogs.EditCommandDialog;
import app.intent.IntentHelper;
import app.net.RequestState;
import app.net.WebsocketClient;
import app.repository.PsuStateRepository;
import app.repository.ThumbnailRepository;
import app.repository.TpLinkRepository;
import app.repository2.ConnectionRepository;
import app.repository2.FilesRepository;
import app.repository2.ProfilesRepository;
import app.repository2.SdRepository;
import app.repository2.SelectedFileRepository;
import app.repository2.SlicerRepository;
import app.repository2.StateRepository;
import app.repository2.SystemRepository;
import app.repository2.TemperatureRepository;
import app.repository2.TerminalRepository;
import app.repository2.TimelapseRepository;
import app.repository2.UserRepository;
import app.repository3.CustomCommandRepository;
import app.repository3.PrinterRepository;
import app.repository3.TerminalHistoryRepository;
import app.repository3.WidgetRepository;
import app.ui.activity.BaseActivity;
import app.widget.BaseWidgetProvider;
import app.widget2.WidgetUpdateService;
import com.dorberix.octoremote.net.DownloadJobIntentService;
import com.google.gson.Gson;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import helper.PreferenceHelper;

/**
 * Application-wide graph that App builds at start: the repositories, executors, JSON and
 * websocket client shared by every screen, and the field injection of the classes Android
 * creates. AppComponentImpl implements it.
 */
public interface AppComponent {
    /**
     * Whether repeated calls return the same instance is decided by the bindings in
     * AppComponentImpl, not by this interface.
     */
    ThumbnailRepository thumbnailRepository();

    TerminalRepository terminalRepository();

    TemperatureRepository temperatureRepository();

    SystemRepository systemRepository();

    TaskExecutor taskExecutor();

    WidgetRepository widgetRepository();

    TpLinkRepository tpLinkRepository();

    IntentHelper intentHelper();

    ProfilesRepository profilesRepository();

    ConnectionRepository connectionRepository();

    PsuStateRepository psuStateRepository();

    /**
     * The Context bound in the graph; ValueModule and CombineModule cast their providers to
     * Context for the mappers, the feedback dialog and DownloadFileTask.
     */
    Context context();

    TimelapseRepository timelapseRepository();

    /**
     * RequestState is the single input of the repositories built by ValueModule ids 6 to 16.
     */
    RequestState requestState();

    SelectedFileRepository selectedFileRepository();

    UserRepository userRepository();

    CustomCommandRepository customCommandRepository();

    TerminalHistoryRepository terminalHistoryRepository();

    SlicerRepository slicerRepository();

    StateRepository stateRepository();

    /**
     * The Gson that RetrofitFactory passes to its JSON converter.
     */
    Gson jsonConverter();

    PreferenceHelper preferenceHelper();

    PrinterRepository printerRepository();

    SdRepository sdRepository();

    FilesRepository filesRepository();

    WebsocketClient websocketClient();

    MainThreadHandler mainThreadHandler();

    /**
     * Call inject on the target before it reads any injected field; until then those fields keep
     * their defaults, null for references.
     */
    void inject(SettingsFragment settingsFragment);

    void inject(AddPrinterFragment addPrinterFragment);

    void inject(EditCommandDialog editCommandDialog);

    void inject(BaseActivity baseActivity);

    void inject(DownloadJobIntentService service);

    void inject(WidgetUpdateService widgetUpdateService);

    void inject(PrinterSettingsFragment printerSettingsFragment);

    /**
     * Widget classes and the download service are injected from this same graph, so they reach the
     * same bindings as the screens.
     */
    void inject(BaseWidgetProvider widgetProvider);

    void inject(WidgetSettingsFragment widgetSettingsFragment);
}
