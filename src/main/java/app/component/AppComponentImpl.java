/*
 * Builds the application-wide object graph once in its constructor, then hands out shared
 * instances through accessor methods and inject methods. The constructor makes one provider per
 * binding and wraps most of them in Dagger's DoubleCheck. With that wrapper, the first get()
 * builds the object and later calls return the same one. Many repositories share one cached
 * RequestState, and the database-backed ones share one cached AppDaoSession. Task objects combine
 * the cached TaskExecutor and MainThreadHandler with a repository. Providers must be created in
 * dependency order, because later constructors receive fields or locals assigned earlier; reading
 * a field before its assignment would pass null onward.
 */
package app.component;

import android.content.Context;

import app.bind.CombineModule;
import app.bind.ValueModule;
import app.control.AddPrinterFragment;
import app.control.PrinterSettingsFragment;
import app.control.SettingsFragment;
import app.control.WidgetSettingsFragment;
import app.db.AppDaoSession;
import app.dialogs.EditCommandDialog;
import app.gcode.tasks.AddItemTask;
import app.gcode.tasks.DeleteLocalFilesTask;
import app.gcode.tasks.ListFilesTask;
import app.gcode.tasks.RemoveMissingFilesTask;
import app.intent.IntentHelper;
import app.intent.IntentHelperProvider;
import app.json.AnimationStrategy;
import app.json.GsonProvider;
import app.config.AppContextHolder;
import app.config.ContextHolder;
import app.net.RequestState;
import app.net.RequestStateProvider;
import app.net.WebsocketClient;
import app.net.WebsocketClientProvider;
import app.provide.ProvideFixedModule;
import app.provide.ProvideModule;
import app.provider.AppContextModule;
import app.record.RecordModule;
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
import app.repository3.LocalFileRepository;
import app.repository3.PrinterRepository;
import app.repository3.TerminalHistoryRepository;
import app.repository3.WidgetRepository;
import app.task.SessionSaveTask;
import app.task.TaskFactory;
import app.threading.Checks;
import app.ui.activity.BaseActivity;
import app.widget.BaseWidgetProvider;
import app.widget2.WidgetUpdateService;
import executor.MainThreadHandler;
import executor.MainThreadHandlerProvider;
import executor.TaskExecutor;
import presenter.SslDialogPresenter;
import presenter.StartupPresenter;
import com.dorberix.octoremote.entity.deserializer.CustomControlInputDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.WebSocketPluginDeserializer_Factory;
import com.dorberix.octoremote.net.DownloadJobIntentService;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;

import helper.PreferenceHelper;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    public Provider<IntentHelper> intentHelper;
    public Provider<Context> context;
    public Provider<AppDaoSession> daoSession;
    public Provider<PrinterRepository> printerRepository;
    public Provider<PreferenceHelper> preferenceHelper;
    public Provider<TaskExecutor> taskExecutor;
    public Provider<MainThreadHandler> mainThreadHandler;
    public Provider<WidgetRepository> widgetRepository;
    public Provider<LocalFileRepository> localFileRepository;
    /**
     * Typed as a SessionSaveTask provider but filled from a TaskFactory over printerRepository,
     * and stored without DoubleCheck, unlike most fields here.
     */
    public Provider<SessionSaveTask> printerUseCase;
    public Provider<SslDialogPresenter> sslDialogPresenter;
    public Provider<TerminalHistoryRepository> terminalHistoryRepository;
    /**
     * One cached RequestState is handed to most repository providers below, so connection, files,
     * profiles, state, system, timelapse, terminal, temperature, slicer, user, sd, PSU and TP-Link
     * repositories all receive the same object.
     */
    public Provider<RequestState> requestState;
    public Provider<ConnectionRepository> connectionRepository;
    public Provider<FilesRepository> filesRepository;
    public Provider<ProfilesRepository> profilesRepository;
    public Provider<StateRepository> stateRepository;
    public Provider<SystemRepository> systemRepository;
    public Provider<TimelapseRepository> timelapseRepository;
    public Provider<TemperatureRepository> temperatureRepository;
    public Provider<TerminalRepository> terminalRepository;
    public Provider<SlicerRepository> slicerRepository;
    public Provider<UserRepository> userRepository;
    public Provider<SdRepository> sdRepository;
    public Provider<PsuStateRepository> psuStateRepository;
    public Provider<ThumbnailRepository> thumbnailRepository;
    public Provider<TpLinkRepository> tpLinkRepository;
    public Provider<SessionSaveTask> sessionSaveTask;
    public Provider<SelectedFileRepository> selectedFileRepository;
    public Provider<CustomCommandRepository> customCommandRepository;
    /**
     * Holds the cached Gson; the same provider object is passed to the websocket client, and
     * SubComponentImpl reaches it through jsonConverter().
     */
    public Provider<Gson> jsonConverter;
    public Provider<WebsocketClient> websocketClient;

    // Most bindings are wrapped in a caching provider unless they already are one.
    public AppComponentImpl(AppContextHolder appContextHolder, Checks checks, AnimationStrategy animationStrategy,
            ContextHolder contextHolder, AppModule appModule) {
        // Singleton holders are wrapped too, so every field ends up holding a caching provider
        // whether or not the holder's own provider caches.
        Provider intentHelperFactory = IntentHelperProvider.Holder.INSTANCE;
        this.intentHelper = !(intentHelperFactory instanceof DoubleCheck) ? DoubleCheck.provider(intentHelperFactory) : intentHelperFactory;
        // The Context binding comes from contextHolder, while the database session below comes
        // from appContextHolder; both use AppContextModule with a different holder.
        Provider contextSource = new AppContextModule(contextHolder);
        this.context = !(contextSource instanceof DoubleCheck) ? DoubleCheck.provider(contextSource) : contextSource;
        // The local is replaced by its wrapped form before it is stored and passed on, so
        // printerRepository receives the caching provider rather than the raw module.
        Provider daoSessionSource = new AppContextModule(appContextHolder);
        if (!(daoSessionSource instanceof DoubleCheck)) {
            daoSessionSource = DoubleCheck.provider(daoSessionSource);
        }
        this.daoSession = daoSessionSource;
        // ProvideFixedModule and ValueModule back many bindings here; between uses only the inputs
        // and the trailing integer differ, so both must be kept paired with the right field when
        // editing.
        Provider printerRepositorySource = new ProvideFixedModule(daoSessionSource, this.context, 6);
        if (!(printerRepositorySource instanceof DoubleCheck)) {
            printerRepositorySource = DoubleCheck.provider(printerRepositorySource);
        }
        this.printerRepository = printerRepositorySource;
        // The shared-preference provider is cached but only held in a local, so it is reachable
        // solely through preferenceHelper's provider.
        Provider preferenceSource = new ProvideFixedModule(this.context, printerRepositorySource, 7);
        Provider sharedPreferenceSource = !(preferenceSource instanceof DoubleCheck) ? DoubleCheck.provider(preferenceSource) : preferenceSource;
        Provider preferenceHelperSource = new ValueModule(sharedPreferenceSource, 1);
        this.preferenceHelper = !(preferenceHelperSource instanceof DoubleCheck) ? DoubleCheck.provider(preferenceHelperSource) : preferenceHelperSource;
        Provider taskExecutorSource = new AppContextModule(checks, null);
        this.taskExecutor = !(taskExecutorSource instanceof DoubleCheck) ? DoubleCheck.provider(taskExecutorSource) : taskExecutorSource;
        Provider mainThreadHandlerFactory = MainThreadHandlerProvider.InstanceHolder.INSTANCE;
        this.mainThreadHandler = !(mainThreadHandlerFactory instanceof DoubleCheck) ? DoubleCheck.provider(mainThreadHandlerFactory) : mainThreadHandlerFactory;
        // Widget, terminal history and custom command repositories are built from the same cached
        // daoSession, so they share one session object.
        Provider widgetRepositorySource = new ValueModule(this.daoSession, 19);
        this.widgetRepository = !(widgetRepositorySource instanceof DoubleCheck) ? DoubleCheck.provider(widgetRepositorySource) : widgetRepositorySource;
        Provider localFileRepositorySource = new ProvideFixedModule(this.daoSession, this.context, 5);
        this.localFileRepository = !(localFileRepositorySource instanceof DoubleCheck) ? DoubleCheck.provider(localFileRepositorySource) : localFileRepositorySource;
        // This unwrapped TaskFactory is the same object passed to sslDialogPresenter here and to
        // websocketClient through this.printerUseCase.
        TaskFactory printerUseCaseProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.printerRepository, 3);
        this.printerUseCase = printerUseCaseProvider;
        Provider sslDialogPresenterSource = new ValueModule(printerUseCaseProvider, 5);
        this.sslDialogPresenter = !(sslDialogPresenterSource instanceof DoubleCheck) ? DoubleCheck.provider(sslDialogPresenterSource) : sslDialogPresenterSource;
        Provider terminalHistorySource = new ValueModule(this.daoSession, 17);
        this.terminalHistoryRepository = !(terminalHistorySource instanceof DoubleCheck) ? DoubleCheck.provider(terminalHistorySource) : terminalHistorySource;
        Provider requestStateFactory = RequestStateProvider.InstanceHolder.INSTANCE;
        if (!(requestStateFactory instanceof DoubleCheck)) {
            requestStateFactory = DoubleCheck.provider(requestStateFactory);
        }
        this.requestState = requestStateFactory;
        // The wrapped local is used directly here; later bindings read the identical provider back
        // through this.requestState.
        Provider connectionSource = new ValueModule(requestStateFactory, 8);
        this.connectionRepository = !(connectionSource instanceof DoubleCheck) ? DoubleCheck.provider(connectionSource) : connectionSource;
        Provider filesSource = new ValueModule(this.requestState, 9);
        this.filesRepository = !(filesSource instanceof DoubleCheck) ? DoubleCheck.provider(filesSource) : filesSource;
        Provider profilesSource = new ValueModule(this.requestState, 10);
        this.profilesRepository = !(profilesSource instanceof DoubleCheck) ? DoubleCheck.provider(profilesSource) : profilesSource;
        Provider stateSource = new ValueModule(this.requestState, 13);
        this.stateRepository = !(stateSource instanceof DoubleCheck) ? DoubleCheck.provider(stateSource) : stateSource;
        Provider systemSource = new ValueModule(this.requestState, 14);
        this.systemRepository = !(systemSource instanceof DoubleCheck) ? DoubleCheck.provider(systemSource) : systemSource;
        // This context-derived helper is cached but has no field; it is used only to build
        // timelapseRepository.
        Provider contextHelperSource = new ValueModule(this.context, 3);
        Provider contextHelper = !(contextHelperSource instanceof DoubleCheck) ? DoubleCheck.provider(contextHelperSource) : contextHelperSource;
        Provider timelapseSource = new ProvideFixedModule(this.requestState, contextHelper, 3);
        this.timelapseRepository = !(timelapseSource instanceof DoubleCheck) ? DoubleCheck.provider(timelapseSource) : timelapseSource;
        Provider terminalSource = new ValueModule(this.requestState, 15);
        this.terminalRepository = !(terminalSource instanceof DoubleCheck) ? DoubleCheck.provider(terminalSource) : terminalSource;
        // The temperature helper is a separate ValueModule over context with a different trailing
        // integer from contextHelper, and it is not wrapped in DoubleCheck.
        ValueModule temperatureContextHelper = new ValueModule(this.context, 4);
        Provider temperatureSource = new ProvideFixedModule(this.requestState, temperatureContextHelper, 4);
        this.temperatureRepository = !(temperatureSource instanceof DoubleCheck) ? DoubleCheck.provider(temperatureSource) : temperatureSource;
        Provider slicerSource = new ValueModule(this.requestState, 12);
        this.slicerRepository = !(slicerSource instanceof DoubleCheck) ? DoubleCheck.provider(slicerSource) : slicerSource;
        Provider userSource = new ValueModule(this.requestState, 16);
        this.userRepository = !(userSource instanceof DoubleCheck) ? DoubleCheck.provider(userSource) : userSource;
        Provider sdSource = new ValueModule(this.requestState, 11);
        this.sdRepository = !(sdSource instanceof DoubleCheck) ? DoubleCheck.provider(sdSource) : sdSource;
        Provider psuStateSource = new ValueModule(this.requestState, 6);
        this.psuStateRepository = !(psuStateSource instanceof DoubleCheck) ? DoubleCheck.provider(psuStateSource) : psuStateSource;
        // Thumbnails, like printers and local files, are built from the cached daoSession plus the
        // cached context.
        Provider thumbnailSource = new ProvideFixedModule(this.daoSession, this.context, 2);
        this.thumbnailRepository = !(thumbnailSource instanceof DoubleCheck) ? DoubleCheck.provider(thumbnailSource) : thumbnailSource;
        Provider tpLinkSource = new ValueModule(this.requestState, 7);
        this.tpLinkRepository = !(tpLinkSource instanceof DoubleCheck) ? DoubleCheck.provider(tpLinkSource) : tpLinkSource;
        // sessionSaveTask is built over stateRepository and stored unwrapped; this one object goes
        // both into selectedFileRepository and into websocketClient.
        TaskFactory sessionSaveTaskProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.stateRepository, 12);
        this.sessionSaveTask = sessionSaveTaskProvider;
        TaskFactory stateUseCaseProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.stateRepository, 10);
        // The task providers from here to the RecordModule call are not wrapped; only the
        // resulting selectedFileRepository provider caches.
        CombineModule filesUseCaseProvider = new CombineModule(this.taskExecutor, this.mainThreadHandler, this.requestState, this.filesRepository, 4);
        ProvideModule localFileUseCaseProvider = new ProvideModule(this.taskExecutor, this.mainThreadHandler, this.localFileRepository, 19);
        CombineModule contextUseCaseProvider = new CombineModule(this.taskExecutor, this.mainThreadHandler, this.requestState, this.context, 3);
        ProvideModule contextTaskProvider = new ProvideModule(this.taskExecutor, this.mainThreadHandler, this.context, 20);
        // Six task providers feed the selected-file repository. Two are over stateRepository, one
        // over requestState and filesRepository, one over localFileRepository, one over
        // requestState and context, and one over context alone.
        Provider selectedFileSource = new RecordModule(this.requestState, sessionSaveTaskProvider, stateUseCaseProvider,
                filesUseCaseProvider, localFileUseCaseProvider, contextUseCaseProvider, contextTaskProvider, 2);
        this.selectedFileRepository = !(selectedFileSource instanceof DoubleCheck) ? DoubleCheck.provider(selectedFileSource) : selectedFileSource;
        Provider customCommandSource = new ValueModule(this.daoSession, 18);
        this.customCommandRepository = !(customCommandSource instanceof DoubleCheck) ? DoubleCheck.provider(customCommandSource) : customCommandSource;
        // Each deserializer factory comes from its static create() method and is passed to
        // GsonProvider together with animationStrategy.
        CustomControlInputDeserializer_Factory customControlInputFactory = CustomControlInputDeserializer_Factory.create();
        ProfileCustomBoxDeserializer_Factory profileCustomBoxFactory = ProfileCustomBoxDeserializer_Factory.create();
        WebSocketPluginDeserializer_Factory webSocketPluginFactory = WebSocketPluginDeserializer_Factory.create();
        GsonProvider jsonBinding = new GsonProvider(animationStrategy, customControlInputFactory, profileCustomBoxFactory, webSocketPluginFactory);
        Provider jsonSource;
        // The cast to Object lets the instanceof test compile whatever GsonProvider's declared
        // type is. Both branches follow the same wrap-once rule as the other fields.
        if ((Object) jsonBinding instanceof DoubleCheck) {
            jsonSource = jsonBinding;
        } else {
            jsonSource = DoubleCheck.provider(jsonBinding);
        }
        this.jsonConverter = jsonSource;
        // Each of these use-case providers pairs the cached executor and main-thread handler with
        // one repository or requestState; none is wrapped, so only websocketClient's own provider
        // caches.
        TaskFactory temperatureUseCaseProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.temperatureRepository, 17);
        TaskFactory terminalUseCaseProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.terminalRepository, 20);
        TaskFactory sdUseCaseProvider = new TaskFactory(this.taskExecutor, this.mainThreadHandler, this.sdRepository, 4);
        ProvideModule psuStateUseCaseProvider = new ProvideModule(this.taskExecutor, this.mainThreadHandler, this.psuStateRepository, 25);
        ProvideModule tpLinkUseCaseProvider = new ProvideModule(this.taskExecutor, this.mainThreadHandler, this.tpLinkRepository, 28);
        ProvideModule requestStateUseCaseProvider = new ProvideModule(this.taskExecutor, this.mainThreadHandler, this.requestState, 22);
        // jsonSource is the same provider object stored in jsonConverter, so the websocket client
        // and jsonConverter() share one cached Gson.
        Provider websocketClientSource = new WebsocketClientProvider(jsonSource, this.requestState, this.printerUseCase,
                this.sessionSaveTask, temperatureUseCaseProvider, terminalUseCaseProvider, sdUseCaseProvider,
                psuStateUseCaseProvider, tpLinkUseCaseProvider, requestStateUseCaseProvider, 0);
        this.websocketClient = !(websocketClientSource instanceof DoubleCheck) ? DoubleCheck.provider(websocketClientSource) : websocketClientSource;
    }

    /**
     * Each accessor just calls get() on its field. For wrapped fields, the first call builds the
     * object and every later call returns that same instance to all callers.
     */
    @Override
    public ThumbnailRepository thumbnailRepository() {
        return thumbnailRepository.get();
    }

    /**
     * Field injection: the fragment's fields are only set once this runs. The two task runners are
     * new objects on each call, built over the cached executor, handler and localFileRepository.
     */
    @Override
    public void inject(SettingsFragment settingsFragment) {
        settingsFragment.printerRepository = printerRepository.get();
        settingsFragment.widgetRepository = widgetRepository.get();
        new ListFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
        settingsFragment.backgroundTaskRunner = new DeleteLocalFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
        settingsFragment.taskRunner = new RemoveMissingFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
    }

    @Override
    public TerminalRepository terminalRepository() {
        return terminalRepository.get();
    }

    @Override
    public TemperatureRepository temperatureRepository() {
        return temperatureRepository.get();
    }

    @Override
    public SystemRepository systemRepository() {
        return systemRepository.get();
    }

    /**
     * A new AddItemTask over printerRepository and a new StartupPresenter are created on each
     * call; only the repository, executor and handler are shared.
     */
    @Override
    public void inject(AddPrinterFragment addPrinterFragment) {
        addPrinterFragment.presenter = new StartupPresenter(new AddItemTask(taskExecutor.get(), mainThreadHandler.get(), printerRepository.get()));
        addPrinterFragment.intentHelper = intentHelper.get();
    }

    @Override
    public TaskExecutor taskExecutor() {
        return taskExecutor.get();
    }

    @Override
    public WidgetRepository widgetRepository() {
        return widgetRepository.get();
    }

    @Override
    public TpLinkRepository tpLinkRepository() {
        return tpLinkRepository.get();
    }

    @Override
    public IntentHelper intentHelper() {
        return intentHelper.get();
    }

    @Override
    public ProfilesRepository profilesRepository() {
        return profilesRepository.get();
    }

    @Override
    public ConnectionRepository connectionRepository() {
        return connectionRepository.get();
    }

    /**
     * The dialog receives the cached custom command repository, the same instance
     * customCommandRepository() returns.
     */
    @Override
    public void inject(EditCommandDialog editCommandDialog) {
        editCommandDialog.commandRepo = customCommandRepository.get();
    }

    @Override
    public PsuStateRepository psuStateRepository() {
        return psuStateRepository.get();
    }

    @Override
    public Context context() {
        return context.get();
    }

    @Override
    public TimelapseRepository timelapseRepository() {
        return timelapseRepository.get();
    }

    /**
     * connectionService receives the cached IntentHelper, the same object returned by
     * intentHelper() and given to WidgetSettingsFragment.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
        baseActivity.connectionService = intentHelper.get();
        baseActivity.preferenceHelper = preferenceHelper.get();
    }

    /**
     * Returns the same RequestState instance the repositories were built with.
     */
    @Override
    public RequestState requestState() {
        return requestState.get();
    }

    @Override
    public SelectedFileRepository selectedFileRepository() {
        return selectedFileRepository.get();
    }

    @Override
    public UserRepository userRepository() {
        return userRepository.get();
    }

    @Override
    public CustomCommandRepository customCommandRepository() {
        return customCommandRepository.get();
    }

    @Override
    public TerminalHistoryRepository terminalHistoryRepository() {
        return terminalHistoryRepository.get();
    }

    @Override
    public SlicerRepository slicerRepository() {
        return slicerRepository.get();
    }

    /**
     * Builds a new AddItemTask over localFileRepository, whereas the AddPrinterFragment injection
     * builds one over printerRepository.
     */
    @Override
    public void inject(DownloadJobIntentService service) {
        service.addItemTask = new AddItemTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
    }

    /**
     * config and settings receive the cached printer repository and preference helper, the same
     * objects other injections get.
     */
    @Override
    public void inject(WidgetUpdateService widgetUpdateService) {
        widgetUpdateService.widgetRepository = widgetRepository.get();
        widgetUpdateService.config = printerRepository.get();
        widgetUpdateService.settings = preferenceHelper.get();
    }

    @Override
    public StateRepository stateRepository() {
        return stateRepository.get();
    }

    /**
     * The launcher field is filled with the shared IntentHelper instance.
     */
    @Override
    public void inject(WidgetSettingsFragment widgetSettingsFragment) {
        widgetSettingsFragment.widgetRepository = widgetRepository.get();
        widgetSettingsFragment.printerRepository = printerRepository.get();
        widgetSettingsFragment.printerSetupLauncher = intentHelper.get();
    }

    /**
     * SubComponentImpl's JsonConverterProvider calls this and throws if it returns null.
     */
    @Override
    public Gson jsonConverter() {
        return jsonConverter.get();
    }

    /**
     * The widget provider's registry is the cached widget repository that WidgetUpdateService also
     * receives.
     */
    @Override
    public void inject(BaseWidgetProvider widgetProvider) {
        widgetProvider.registry = widgetRepository.get();
    }

    @Override
    public PreferenceHelper preferenceHelper() {
        return preferenceHelper.get();
    }

    @Override
    public PrinterRepository printerRepository() {
        return printerRepository.get();
    }

    @Override
    public SdRepository sdRepository() {
        return sdRepository.get();
    }

    @Override
    public FilesRepository filesRepository() {
        return filesRepository.get();
    }

    /**
     * certificateManager receives the cached SslDialogPresenter, which was built over the
     * unwrapped printerUseCase TaskFactory.
     */
    @Override
    public void inject(PrinterSettingsFragment printerSettingsFragment) {
        printerSettingsFragment.printerRepository = printerRepository.get();
        printerSettingsFragment.certificateManager = sslDialogPresenter.get();
    }

    @Override
    public WebsocketClient websocketClient() {
        return websocketClient.get();
    }

    @Override
    public MainThreadHandler mainThreadHandler() {
        return mainThreadHandler.get();
    }
}
