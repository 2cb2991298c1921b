package app.component;

import android.content.Context;

import app.bind.CombineModule;
import app.bind.ValueModule;
import app.binding.GCodeViewBinding;
import app.control.AddPrinterFragment;
import app.control.ControlFragment;
import app.control.PrinterSettingsFragment;
import app.control.SettingsFragment;
import app.db.AppDaoSession;
import app.dialogs.EditCommandDialog;
import app.gcode.tasks.AddItemTask;
import app.gcode.tasks.DeleteLocalFilesTask;
import app.gcode.tasks.ListFilesTask;
import app.gcode.tasks.RemoveMissingFilesTask;
import app.intent.IntentHelper;
import app.json.AnimationStrategy;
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
import app.state.AppState;
import app.state.AppState_Factory;
import app.task.SessionSaveTask;
import app.threading.Checks;
import app.ui.activity.BaseActivity;
import app.usecase.PrinterUseCase;
import app.usecase.UseCaseProvider;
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

/**
 * Application-wide graph. Every binding is created once in the constructor and stored as a
 * provider. The accessor and inject methods below only call get() on those providers, so whether
 * callers share an instance is decided by how each field was wrapped here, not at the call site.
 */
public final class AppComponentImpl implements AppComponent {
    public ba.a_2<AppState> appState;
    public ba.a_2<Context> context;
    public ba.a_2<AppDaoSession> daoSession;
    public ba.a_2<PrinterRepository> printerRepository;
    public ba.a_2<IntentHelper> intentHelper;
    public ba.a_2<TaskExecutor> taskExecutor;
    public ba.a_2<MainThreadHandler> mainThreadHandler;
    public ba.a_2<WidgetRepository> widgetRepository;
    public ba.a_2<LocalFileRepository> localFileRepository;
    public ba.a_2<PrinterUseCase> printerUseCase;
    public ba.a_2<SslDialogPresenter> sslDialogPresenter;
    public ba.a_2<TerminalHistoryRepository> terminalHistoryRepository;
    public ba.a_2<RequestState> requestState;
    public ba.a_2<ConnectionRepository> connectionRepository;
    public ba.a_2<FilesRepository> filesRepository;
    public ba.a_2<ProfilesRepository> profilesRepository;
    public ba.a_2<StateRepository> stateRepository;
    public ba.a_2<SystemRepository> systemRepository;
    public ba.a_2<TimelapseRepository> timelapseRepository;
    public ba.a_2<TemperatureRepository> temperatureRepository;
    public ba.a_2<TerminalRepository> terminalRepository;
    public ba.a_2<SlicerRepository> slicerRepository;
    public ba.a_2<UserRepository> userRepository;
    public ba.a_2<SdRepository> sdRepository;
    public ba.a_2<PsuStateRepository> psuStateRepository;
    public ba.a_2<ThumbnailRepository> thumbnailRepository;
    public ba.a_2<TpLinkRepository> tpLinkRepository;
    public ba.a_2<SessionSaveTask> sessionSaveTask;
    public ba.a_2<SelectedFileRepository> selectedFileRepository;
    public ba.a_2<CustomCommandRepository> customCommandRepository;
    public ba.a_2<f6.j_2> jsonConverter;
    public ba.a_2<WebsocketClient> websocketClient;

    // Most bindings are wrapped in a caching provider unless they already are one.
    public AppComponentImpl(AppContextHolder appContextHolder, Checks checks, AnimationStrategy animationStrategy,
            ContextHolder contextHolder, AppModule appModule) {
        // Providers are built in dependency order. Each constructor captures the current value of
        // the fields it is given, so a field such as this.context or this.requestState read before
        // it is assigned would pass a null to the dependent binding rather than fail here.
        ba.a_2 appStateFactory = AppState_Factory.InstanceHolder.INSTANCE;
        Object uninitialized = x9.a_2.l;
        // The instanceof guard keeps a provider that is already an x9.a_2 from being wrapped a
        // second time; the same pattern repeats for every field below.
        this.appState = !(appStateFactory instanceof x9.a_2) ? new x9.a_2<>(appStateFactory) : appStateFactory;
        ba.a_2 contextSource = new AppContextModule(contextHolder);
        this.context = !(contextSource instanceof x9.a_2) ? new x9.a_2<>(contextSource) : contextSource;
        // Same module class as the context binding above, but built from appContextHolder, so this
        // provider yields the AppDaoSession rather than the Context.
        ba.a_2 daoSessionSource = new AppContextModule(appContextHolder);
        if (!(daoSessionSource instanceof x9.a_2)) {
            daoSessionSource = new x9.a_2<>(daoSessionSource);
        }
        this.daoSession = daoSessionSource;
        // daoSessionSource is the wrapped provider just stored in this.daoSession, so both names
        // refer to one object.
        ba.a_2 printerRepositorySource = new ProvideModule(daoSessionSource, this.context, 6);
        if (!(printerRepositorySource instanceof x9.a_2)) {
            printerRepositorySource = new x9.a_2<>(printerRepositorySource);
        }
        this.printerRepository = printerRepositorySource;
        // The preference provider stays local; it reaches the rest of the graph only through
        // intentHelper and no accessor exposes it.
        ba.a_2 preferenceSource = new ProvideModule(this.context, printerRepositorySource, 7);
        ba.a_2 sharedPreferenceSource = !(preferenceSource instanceof x9.a_2) ? new x9.a_2<>(preferenceSource) : preferenceSource;
        ba.a_2 intentHelperSource = new ValueModule(sharedPreferenceSource, 1);
        this.intentHelper = !(intentHelperSource instanceof x9.a_2) ? new x9.a_2<>(intentHelperSource) : intentHelperSource;
        ba.a_2 taskExecutorSource = new AppContextModule(checks, null);
        this.taskExecutor = !(taskExecutorSource instanceof x9.a_2) ? new x9.a_2<>(taskExecutorSource) : taskExecutorSource;
        ba.a_2 mainThreadHandlerFactory = MainThreadHandlerProvider.InstanceHolder.INSTANCE;
        this.mainThreadHandler = !(mainThreadHandlerFactory instanceof x9.a_2) ? new x9.a_2<>(mainThreadHandlerFactory) : mainThreadHandlerFactory;
        ba.a_2 widgetRepositorySource = new ValueModule(this.daoSession, 19);
        this.widgetRepository = !(widgetRepositorySource instanceof x9.a_2) ? new x9.a_2<>(widgetRepositorySource) : widgetRepositorySource;
        ba.a_2 localFileRepositorySource = new ProvideModule(this.daoSession, this.context, 5);
        this.localFileRepository = !(localFileRepositorySource instanceof x9.a_2) ? new x9.a_2<>(localFileRepositorySource) : localFileRepositorySource;
        // printerUseCase is stored without the x9.a_2 wrapper, unlike the repositories;
        // sslDialogPresenter and websocketClient both receive this unwrapped provider.
        UseCaseProvider printerUseCaseProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.printerRepository, 3);
        this.printerUseCase = printerUseCaseProvider;
        ba.a_2 sslDialogPresenterSource = new ValueModule(printerUseCaseProvider, 5);
        this.sslDialogPresenter = !(sslDialogPresenterSource instanceof x9.a_2) ? new x9.a_2<>(sslDialogPresenterSource) : sslDialogPresenterSource;
        ba.a_2 terminalHistorySource = new ValueModule(this.daoSession, 17);
        this.terminalHistoryRepository = !(terminalHistorySource instanceof x9.a_2) ? new x9.a_2<>(terminalHistorySource) : terminalHistorySource;
        ba.a_2 requestStateFactory = RequestStateProvider.InstanceHolder.INSTANCE;
        if (!(requestStateFactory instanceof x9.a_2)) {
            requestStateFactory = new x9.a_2<>(requestStateFactory);
        }
        this.requestState = requestStateFactory;
        // These repositories are all built from the same requestState provider with the same
        // module class. Only the trailing int differs, so each value must stay paired with the
        // field it builds.
        ba.a_2 connectionSource = new ValueModule(requestStateFactory, 8);
        this.connectionRepository = !(connectionSource instanceof x9.a_2) ? new x9.a_2<>(connectionSource) : connectionSource;
        ba.a_2 filesSource = new ValueModule(this.requestState, 9);
        this.filesRepository = !(filesSource instanceof x9.a_2) ? new x9.a_2<>(filesSource) : filesSource;
        ba.a_2 profilesSource = new ValueModule(this.requestState, 10);
        this.profilesRepository = !(profilesSource instanceof x9.a_2) ? new x9.a_2<>(profilesSource) : profilesSource;
        ba.a_2 stateSource = new ValueModule(this.requestState, 13);
        this.stateRepository = !(stateSource instanceof x9.a_2) ? new x9.a_2<>(stateSource) : stateSource;
        ba.a_2 systemSource = new ValueModule(this.requestState, 14);
        this.systemRepository = !(systemSource instanceof x9.a_2) ? new x9.a_2<>(systemSource) : systemSource;
        // contextHelper is wrapped and used only by timelapse; the terminal repository below gets
        // its own unwrapped ValueModule with a different int instead of this one.
        ba.a_2 contextHelperSource = new ValueModule(this.context, 3);
        ba.a_2 contextHelper = !(contextHelperSource instanceof x9.a_2) ? new x9.a_2<>(contextHelperSource) : contextHelperSource;
        ba.a_2 timelapseSource = new ProvideModule(this.requestState, contextHelper, 3);
        this.timelapseRepository = !(timelapseSource instanceof x9.a_2) ? new x9.a_2<>(timelapseSource) : timelapseSource;
        ba.a_2 temperatureSource = new ValueModule(this.requestState, 15);
        this.temperatureRepository = !(temperatureSource instanceof x9.a_2) ? new x9.a_2<>(temperatureSource) : temperatureSource;
        ValueModule terminalContextHelper = new ValueModule(this.context, 4);
        ba.a_2 terminalSource = new ProvideModule(this.requestState, terminalContextHelper, 4);
        this.terminalRepository = !(terminalSource instanceof x9.a_2) ? new x9.a_2<>(terminalSource) : terminalSource;
        ba.a_2 slicerSource = new ValueModule(this.requestState, 12);
        this.slicerRepository = !(slicerSource instanceof x9.a_2) ? new x9.a_2<>(slicerSource) : slicerSource;
        ba.a_2 userSource = new ValueModule(this.requestState, 16);
        this.userRepository = !(userSource instanceof x9.a_2) ? new x9.a_2<>(userSource) : userSource;
        ba.a_2 sdSource = new ValueModule(this.requestState, 11);
        this.sdRepository = !(sdSource instanceof x9.a_2) ? new x9.a_2<>(sdSource) : sdSource;
        ba.a_2 psuStateSource = new ValueModule(this.requestState, 6);
        this.psuStateRepository = !(psuStateSource instanceof x9.a_2) ? new x9.a_2<>(psuStateSource) : psuStateSource;
        ba.a_2 thumbnailSource = new ProvideModule(this.daoSession, this.context, 2);
        this.thumbnailRepository = !(thumbnailSource instanceof x9.a_2) ? new x9.a_2<>(thumbnailSource) : thumbnailSource;
        ba.a_2 tpLinkSource = new ValueModule(this.requestState, 7);
        this.tpLinkRepository = !(tpLinkSource instanceof x9.a_2) ? new x9.a_2<>(tpLinkSource) : tpLinkSource;
        // sessionSaveTaskProvider is stored as this.sessionSaveTask and also passed to
        // selectedFileRepository and websocketClient, so all three hold the same unwrapped
        // provider object. stateUseCaseProvider uses the same stateRepository with a different int
        // and goes only to selectedFileRepository.
        UseCaseProvider sessionSaveTaskProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.stateRepository, 12);
        this.sessionSaveTask = sessionSaveTaskProvider;
        UseCaseProvider stateUseCaseProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.stateRepository, 10);
        // These use-case providers exist only to feed selectedFileRepository; none is stored in a
        // field or exposed.
        CombineModule filesUseCaseProvider = new CombineModule(this.taskExecutor, this.mainThreadHandler, this.requestState, this.filesRepository, 4);
        ProvideFixedModule localFileUseCaseProvider = new ProvideFixedModule(this.taskExecutor, this.mainThreadHandler, this.localFileRepository, 19);
        CombineModule contextUseCaseProvider = new CombineModule(this.taskExecutor, this.mainThreadHandler, this.requestState, this.context, 3);
        ProvideFixedModule contextTaskProvider = new ProvideFixedModule(this.taskExecutor, this.mainThreadHandler, this.context, 20);
        // Argument order must follow RecordModule's constructor. Several arguments share a class
        // (two UseCaseProviders, two CombineModules, two ProvideFixedModules), so swapping a pair
        // would still compile.
        ba.a_2 selectedFileSource = new RecordModule(this.requestState, sessionSaveTaskProvider, stateUseCaseProvider,
                filesUseCaseProvider, localFileUseCaseProvider, contextUseCaseProvider, contextTaskProvider, 2);
        this.selectedFileRepository = !(selectedFileSource instanceof x9.a_2) ? new x9.a_2<>(selectedFileSource) : selectedFileSource;
        ba.a_2 customCommandSource = new ValueModule(this.daoSession, 18);
        this.customCommandRepository = !(customCommandSource instanceof x9.a_2) ? new x9.a_2<>(customCommandSource) : customCommandSource;
        // The three deserializer factories are created here and handed only to the JSON binding;
        // nothing else in this graph uses them.
        CustomControlInputDeserializer_Factory customControlInputFactory = CustomControlInputDeserializer_Factory.create();
        ProfileCustomBoxDeserializer_Factory profileCustomBoxFactory = ProfileCustomBoxDeserializer_Factory.create();
        WebSocketPluginDeserializer_Factory webSocketPluginFactory = WebSocketPluginDeserializer_Factory.create();
        GCodeViewBinding jsonBinding = new GCodeViewBinding(animationStrategy, customControlInputFactory, profileCustomBoxFactory, webSocketPluginFactory);
        ba.a_2 jsonSource;
        // The cast to Object lets the instanceof test compile whatever GCodeViewBinding's declared
        // type is. Both branches follow the same wrap-once rule as the other fields.
        if ((Object) jsonBinding instanceof x9.a_2) {
            jsonSource = jsonBinding;
        } else {
            jsonSource = new x9.a_2<>(jsonBinding);
        }
        this.jsonConverter = jsonSource;
        // Use-case providers for the websocket client. Each is built fresh here and not shared
        // with selectedFileRepository's providers, even where the underlying provider is the same.
        UseCaseProvider timelapseUseCaseProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.timelapseRepository, 17);
        UseCaseProvider temperatureUseCaseProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.temperatureRepository, 20);
        UseCaseProvider sdUseCaseProvider = new UseCaseProvider(this.taskExecutor, this.mainThreadHandler, this.sdRepository, 4);
        ProvideFixedModule psuStateUseCaseProvider = new ProvideFixedModule(this.taskExecutor, this.mainThreadHandler, this.psuStateRepository, 25);
        ProvideFixedModule tpLinkUseCaseProvider = new ProvideFixedModule(this.taskExecutor, this.mainThreadHandler, this.tpLinkRepository, 28);
        ProvideFixedModule requestStateUseCaseProvider = new ProvideFixedModule(this.taskExecutor, this.mainThreadHandler, this.requestState, 22);
        // jsonSource is the provider just stored in this.jsonConverter, so the websocket client
        // and callers of jsonConverter() read from one object.
        ba.a_2 websocketClientSource = new WebsocketClientProvider(jsonSource, this.requestState, this.printerUseCase,
                this.sessionSaveTask, timelapseUseCaseProvider, temperatureUseCaseProvider, sdUseCaseProvider,
                psuStateUseCaseProvider, tpLinkUseCaseProvider, requestStateUseCaseProvider, 0);
        this.websocketClient = !(websocketClientSource instanceof x9.a_2) ? new x9.a_2<>(websocketClientSource) : websocketClientSource;
    }

    @Override
    public ThumbnailRepository thumbnailRepository() {
        return thumbnailRepository.get();
    }

    /**
     * Fills the fragment's fields directly. The two task objects are new on every call, while the
     * repositories come from the stored providers.
     */
    @Override
    public void inject(SettingsFragment settingsFragment) {
        settingsFragment.printerRepository = printerRepository.get();
        settingsFragment.widgetRepository = widgetRepository.get();
        new ListFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
        settingsFragment.deleteLocalFilesTask = new DeleteLocalFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
        settingsFragment.removeMissingFilesTask = new RemoveMissingFilesTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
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

    @Override
    public void inject(AddPrinterFragment addPrinterFragment) {
        // A fresh presenter and AddItemTask are built on every inject call. This AddItemTask is
        // given printerRepository, whereas the download service's is given localFileRepository.
        addPrinterFragment.presenter = new StartupPresenter(new AddItemTask(taskExecutor.get(), mainThreadHandler.get(), printerRepository.get()));
        addPrinterFragment.appState = appState.get();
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

    @Override
    public void inject(EditCommandDialog editCommandDialog) {
        editCommandDialog.terminalHistoryRepository = terminalHistoryRepository.get();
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
     * Existing values in the target's fields are overwritten; nothing here checks for an earlier
     * injection.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
        baseActivity.widgetRepository = widgetRepository.get();
        baseActivity.printerRepository = printerRepository.get();
        baseActivity.intentHelper = intentHelper.get();
    }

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

    @Override
    public void inject(DownloadJobIntentService service) {
        // Same task class as in AddPrinterFragment, but backed by localFileRepository.
        service.addItemTask = new AddItemTask(taskExecutor.get(), mainThreadHandler.get(), localFileRepository.get());
    }

    @Override
    public void inject(WidgetUpdateService widgetUpdateService) {
        widgetUpdateService.appState = appState.get();
        widgetUpdateService.intentHelper = intentHelper.get();
    }

    @Override
    public StateRepository stateRepository() {
        return stateRepository.get();
    }

    @Override
    public void inject(PrinterSettingsFragment printerSettingsFragment) {
        printerSettingsFragment.widgetRepository = widgetRepository.get();
        printerSettingsFragment.printerRepository = printerRepository.get();
        printerSettingsFragment.appState = appState.get();
    }

    /**
     * SubComponentImpl.JsonConverterProvider calls this on each of its get() calls and rejects a
     * null result.
     */
    @Override
    public f6.j_2 jsonConverter() {
        return jsonConverter.get();
    }

    @Override
    public void inject(BaseWidgetProvider widgetProvider) {
        widgetProvider.widgetRepository = widgetRepository.get();
    }

    @Override
    public AppState appState() {
        return appState.get();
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

    @Override
    public void inject(ControlFragment controlFragment) {
        controlFragment.printerRepository = printerRepository.get();
        // Unlike AddPrinterFragment's, this presenter comes from a stored provider rather than
        // being constructed per call.
        controlFragment.presenter = sslDialogPresenter.get();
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
