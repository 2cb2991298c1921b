package app.component;

import android.content.Context;

import app.config.ContextBox;
import app.job.JobRepository;
import app.job.JobStatusRepository;
import app.job.TimelapseRepository;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.net.NetworkReceiver;
import app.net.NetworkReceiverProvider;
import app.net.PageSourceModule;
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
import app.repository2.UserRepository;
import app.repository3.CustomCommandRepository;
import app.repository3.PrinterRepository;
import app.repository3.TerminalHistoryRepository;
import app.task.BooleanQueryTask;
import app.task.SessionListLoader;
import app.task.SessionSaveTask;
import app.task.TaskFactory;
import app.tasks.DownloadFileTask;
import app.control.loader.ControlsListLoader;
import app.timelapse.TimelapseCommandBase;
import app.timelapse.TimelapseRequestCommand;
import ui.control.NavDrawerController;
import terminal.StatusPollTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import presenter.ConnectionPresenter;
import presenter.ControlPresenter;
import presenter.ControlsPresenter;
import presenter.FileBrowserPresenter;
import presenter.GCodePresenter;
import presenter.MainPresenter;
import presenter.SlicePresenter;
import presenter.StatePresenter;
import presenter.TemperaturePresenter;
import presenter.TerminalPresenter;
import presenter.TimelapsePresenter;
import presenter.WebcamPresenter;
import bindings.CombineModule;
import bindings.ValueModule;
import records.RecordModule;
import contexts.AppContextModule;
import lists.ListModule;
import dialogs.CommandViewBinding;
import dialogs.DialogFactoryModule;
import menus.MenuModule;
import provision.ProvideFixedModule;
import provision.ProvideModule;

import java.util.Objects;

/** Wires the providers of this component from the bindings exposed by {@link AppComponent}. */
public final class ComponentImpl implements JobStatusComponent {

	/** Component that supplies the bindings this component depends on */
	public final AppComponent appComponent;
	/**
	 * Each field is assigned exactly once in the constructor. It must be set before any later line
	 * reads it, because reading an unassigned field there gives null rather than a compile error.
	 */
	public ba.a_2<Context> contextProvider;
	public ba.a_2<TaskExecutor> clockProvider;
	public ba.a_2<MainThreadHandler> settingsProvider;
	public ba.a_2<PrinterRepository> storeProvider;
	public ba.a_2<SessionListLoader> accountProvider;
	public ba.a_2<RequestState> configProvider;
	public ba.a_2<NavDrawerController> networkProvider;
	public ba.a_2<WebsocketClient> cacheProvider;
	public ba.a_2<NetworkReceiver> fileProvider;
	public ba.a_2<SessionSaveTask> tokenProvider;
	public ba.a_2<ProfilesRepository> sessionProvider;
	public ba.a_2<PrinterListRemoteLoader> loggerProvider;
	public ba.a_2<SdRepository> keyProvider;
	public ba.a_2<BooleanQueryTask> authProvider;
	public ba.a_2<MainPresenter> uploadProvider;
	public ba.a_2<JobRepository> syncProvider;
	public ba.a_2<TimelapseRepository> jobProvider;
	public ba.a_2<ConnectionPresenter> backupProvider;
	public ba.a_2<TimelapseRequestCommand> roomProvider;
	public ba.a_2<TimelapseCommandBase> ruleProvider;
	public ba.a_2<FilesRepository> dataProvider;
	public ba.a_2<StatePresenter> scheduleProvider;
	public ba.a_2<DownloadFileTask> alarmProvider;
	public ba.a_2<FileBrowserPresenter> mediaProvider;
	public ba.a_2<PrinterListLoader> prefsProvider;
	public ba.a_2<TemperaturePresenter> reportProvider;
	public ba.a_2<CustomCommandRepository> bundleProvider;
	public ba.a_2<ControlsListLoader> formProvider;
	public ba.a_2<ControlPresenter> viewProvider;
	public ba.a_2<WebcamPresenter> bannerProvider;
	public ba.a_2<StatusPollTask> dialogProvider;
	public ba.a_2<TerminalPresenter> menuProvider;
	public ba.a_2<TimelapsePresenter> iconProvider;
	public ba.a_2<SlicePresenter> tileProvider;
	public ba.a_2<ControlsPresenter> pageProvider;
	public ba.a_2<GCodePresenter> themeProvider;

	/**
	 * Builds the provider graph in dependency order. The locals are raw ba.a_2, so the compiler
	 * does not check that each argument slot gets a provider of the right type. A swapped argument
	 * compiles and fails only when a value is built.
	 */
	public ComponentImpl(ContextBox contextBox, AppComponent appComponentParam, Module module) {
		this.appComponent = appComponentParam;
		// Scoped bindings are wrapped once in x9.a_2 so that each of them builds a single instance
		ba.a_2 appContextModule = new AppContextModule(contextBox);
		// The context here comes from the ContextBox argument, not from appComponent.
		// ProvideContextFactory reads appComponent.e() instead. The two feed different consumers:
		// this one reaches the nav drawer and state presenter factories, the other reaches
		// alarmProvider.
		this.contextProvider = !(appContextModule instanceof x9.a_2) ? new x9.a_2<>(appContextModule) : appContextModule;
		// The clock and settings providers come first because nearly every task factory below
		// takes them as its first two arguments.
		this.clockProvider = new ProvideClockFactory(appComponentParam);
		this.settingsProvider = new ProvideSettingsFactory(appComponentParam);
		this.storeProvider = new ProvideStoreRefFactory(appComponentParam);
		// The trailing number goes to the module with the providers. The same module class gets
		// different numbers where it fills providers of different types, as TaskFactory does with
		// 3, 6 and 0. So the number is part of what selects the product and must stay paired with
		// its providers.
		this.accountProvider = new ProvideModule(clockProvider, settingsProvider, storeProvider, 29);
		ba.a_2 selectionFormProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 2);
		ba.a_2 systemRepositoryProvider = new ProvideLoggerFactory(appComponentParam);
		ba.a_2 selectedFileInstructionProvider = new TaskFactory(clockProvider, settingsProvider, systemRepositoryProvider, 13);
		this.configProvider = new ProvideConfigFactory(appComponentParam);
		ba.a_2 webDavFileSourceProvider = new TaskFactory(clockProvider, settingsProvider, configProvider, 14);
		ba.a_2 psuStateRepositoryProvider = new ProvideAccountFactory(appComponentParam);
		ba.a_2 tpLinkRepositoryProvider = new ProvideModule(clockProvider, settingsProvider, psuStateRepositoryProvider, 23);
		ba.a_2 psuStateRepositoryProvider2 = new ProvideModule(clockProvider, settingsProvider, configProvider, 24);
		ba.a_2 psuStateRepositoryProvider3 = new ProvideModule(clockProvider, settingsProvider, psuStateRepositoryProvider, 25);
		ba.a_2 tpLinkSourceProvider = new ProvideTaskFactory(appComponentParam);
		ba.a_2 psuStateRepositoryProvider4 = new ProvideModule(clockProvider, settingsProvider, tpLinkSourceProvider, 26);
		ba.a_2 apiFileInfoFileSystemDataProvider = new ProvideModule(clockProvider, settingsProvider, tpLinkSourceProvider, 28);
		ba.a_2 webcamSettingsProvider = new ProvideModule(clockProvider, settingsProvider, configProvider, 27);
		// Ten providers are passed by position and then the number 1. Their order here is the
		// order PageSourceModule expects.
		ba.a_2 pageSourceModule = new PageSourceModule(accountProvider, selectionFormProvider, selectedFileInstructionProvider, webDavFileSourceProvider, tpLinkRepositoryProvider, psuStateRepositoryProvider2, psuStateRepositoryProvider3, psuStateRepositoryProvider4, apiFileInfoFileSystemDataProvider, webcamSettingsProvider, 1);
		// The nav drawer factory takes this wrapped provider, not pageSourceModule itself.
		ba.a_2 pageSourceProvider = !(pageSourceModule instanceof x9.a_2) ? new x9.a_2<>(pageSourceModule) : pageSourceModule;
		ba.a_2 contextValueProvider = new ValueModule(contextProvider, 20);
		ba.a_2 navDrawerFactory = new TaskFactory(contextProvider, pageSourceProvider, contextValueProvider, 27);
		this.networkProvider = !(navDrawerFactory instanceof x9.a_2) ? new x9.a_2<>(navDrawerFactory) : navDrawerFactory;
		this.cacheProvider = new ProvideCacheFactory(appComponentParam);
		// INSTANCE is a static holder field, so every ComponentImpl gets the same
		// NetworkReceiverProvider object.
		NetworkReceiverProvider networkReceiverFactory = NetworkReceiverProvider.InstanceHolder.INSTANCE;
		// The cast to Object lets instanceof compile even if NetworkReceiverProvider cannot be an
		// x9.a_2 by its declared type. The test is written the other way round from the other
		// wraps, but the outcome is the same: an existing x9.a_2 is kept, anything else is wrapped
		// once.
		this.fileProvider = (Object) networkReceiverFactory instanceof x9.a_2 ? networkReceiverFactory : new x9.a_2<>(networkReceiverFactory);
		this.tokenProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 3);
		this.sessionProvider = new ProvideSessionKeyFactory(appComponentParam);
		this.loggerProvider = new TaskFactory(clockProvider, settingsProvider, sessionProvider, 6);
		ba.a_2 userRepositoryProvider = new ProvideScheduleFactory(appComponentParam);
		ba.a_2 userTaskProvider = new TaskFactory(clockProvider, settingsProvider, userRepositoryProvider, 25);
		this.keyProvider = new ProvideTokenFactory(appComponentParam);
		this.authProvider = new TaskFactory(clockProvider, settingsProvider, keyProvider, 0);
		// Seven providers are passed by position. cacheProvider and fileProvider must be assigned
		// above this line, or null reaches RecordModule.
		ba.a_2 mainPresenterFactory = new RecordModule(cacheProvider, fileProvider, accountProvider, tokenProvider, loggerProvider, userTaskProvider, authProvider, 1);
		this.uploadProvider = !(mainPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(mainPresenterFactory) : mainPresenterFactory;
		ba.a_2 connectionRepositoryProvider = new ProvideKeyFactory(appComponentParam);
		ba.a_2 connectionTaskProvider = new ProvideModule(clockProvider, settingsProvider, connectionRepositoryProvider, 2);
		ba.a_2 stateRepositoryProvider = new ProvideTimerFactory(appComponentParam);
		// The sync and job providers both draw on StateRepository, told apart only by 10 and 12.
		// They are fields because the connection, state and control presenters all take them.
		this.syncProvider = new TaskFactory(clockProvider, settingsProvider, stateRepositoryProvider, 10);
		ba.a_2 connectionConfigProvider = new ProvideModule(clockProvider, settingsProvider, configProvider, 3);
		ba.a_2 secondConnectionTaskProvider = new ProvideModule(clockProvider, settingsProvider, connectionRepositoryProvider, 4);
		this.jobProvider = new TaskFactory(clockProvider, settingsProvider, stateRepositoryProvider, 12);
		ba.a_2 connectionPresenterFactory = new ListModule(connectionTaskProvider, syncProvider, connectionConfigProvider, secondConnectionTaskProvider, jobProvider, 2);
		this.backupProvider = !(connectionPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(connectionPresenterFactory) : connectionPresenterFactory;
		ba.a_2 stateConfigProvider = new TaskFactory(clockProvider, settingsProvider, configProvider, 11);
		ba.a_2 timelapseRepositoryProvider = new ProvideRuleFactory(appComponentParam);
		this.roomProvider = new TaskFactory(clockProvider, settingsProvider, timelapseRepositoryProvider, 22);
		this.ruleProvider = new TaskFactory(clockProvider, settingsProvider, timelapseRepositoryProvider, 24);
		this.dataProvider = new ProvideDataFactory(appComponentParam);
		ba.a_2 filesCombineProvider = new CombineModule(clockProvider, settingsProvider, configProvider, dataProvider, 4);
		ba.a_2 thumbnailRepositoryProvider = new ProvideSyncFactory(appComponentParam);
		ba.a_2 thumbnailTaskProvider = new ProvideModule(clockProvider, settingsProvider, thumbnailRepositoryProvider, 13);
		// This factory takes eight providers by position and no trailing number, unlike most
		// factories here.
		ba.a_2 statePresenterFactory = new com.google.android.material.datepicker.c_2(contextProvider, syncProvider, jobProvider, stateConfigProvider, roomProvider, ruleProvider, filesCombineProvider, thumbnailTaskProvider);
		this.scheduleProvider = !(statePresenterFactory instanceof x9.a_2) ? new x9.a_2<>(statePresenterFactory) : statePresenterFactory;
		ba.a_2 firstFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 12);
		ba.a_2 secondFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 15);
		ba.a_2 thirdFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 16);
		ba.a_2 contextSourceProvider = new ProvideContextFactory(appComponentParam);
		// This combines the appComponent context, not contextProvider. It is shared by the file
		// browser and timelapse presenters.
		this.alarmProvider = new CombineModule(clockProvider, settingsProvider, configProvider, contextSourceProvider, 3);
		ba.a_2 firstFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 17);
		ba.a_2 secondFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 14);
		ba.a_2 thirdFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 11);
		ba.a_2 fourthFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 10);
		ba.a_2 filesConfigFactoryTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 1);
		ba.a_2 sdTaskProvider = new TaskFactory(clockProvider, settingsProvider, keyProvider, 4);
		// Eleven providers, no trailing number. authProvider and sdTaskProvider both come from
		// keyProvider, with 0 and 4, and must not be swapped.
		ba.a_2 fileBrowserPresenterFactory = new MenuModule(firstFilesTask, secondFilesTask, thirdFilesTask,
				alarmProvider, firstFilesConfigTask, secondFilesConfigTask, thirdFilesConfigTask,
				fourthFilesConfigTask, filesConfigFactoryTask, authProvider, sdTaskProvider);
		this.mediaProvider = !(fileBrowserPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(fileBrowserPresenterFactory) : fileBrowserPresenterFactory;
		ba.a_2 temperatureRepositoryProvider = new ProvideBannerFactory(appComponentParam);
		ba.a_2 firstTemperatureTask = new TaskFactory(clockProvider, settingsProvider, temperatureRepositoryProvider, 15);
		ba.a_2 secondTemperatureTask = new TaskFactory(clockProvider, settingsProvider, temperatureRepositoryProvider, 17);
		ba.a_2 temperatureConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 16);
		// This is a field because the temperature, control, slice and G-code presenters all take
		// it.
		this.prefsProvider = new TaskFactory(clockProvider, settingsProvider, sessionProvider, 5);
		ba.a_2 temperaturePresenterFactory = new ListModule(firstTemperatureTask, secondTemperatureTask,
				temperatureConfigTask, prefsProvider, loggerProvider, 4);
		this.reportProvider = !(temperaturePresenterFactory instanceof x9.a_2) ? new x9.a_2<>(temperaturePresenterFactory) : temperaturePresenterFactory;
		this.bundleProvider = new ProvideStoreFactory(appComponentParam);
		this.formProvider = new ProvideModule(clockProvider, settingsProvider, bundleProvider, 5);
		ba.a_2 firstControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 9);
		ba.a_2 secondControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 7);
		ba.a_2 thirdControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 8);
		ba.a_2 controlPresenterFactory = new CommandViewBinding(syncProvider, prefsProvider, accountProvider,
				formProvider, jobProvider, loggerProvider,
				firstControlConfigTask, secondControlConfigTask, thirdControlConfigTask);
		this.viewProvider = !(controlPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(controlPresenterFactory) : controlPresenterFactory;
		ba.a_2 printerTaskProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 26);
		// Unlike the other task factories, this one takes only the clock and settings providers.
		ba.a_2 fixedTaskProvider = new ProvideFixedModule(clockProvider, settingsProvider, 1);
		ba.a_2 webcamPresenterFactory = new CombineModule(printerTaskProvider, fixedTaskProvider, accountProvider, tokenProvider, 8);
		this.bannerProvider = !(webcamPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(webcamPresenterFactory) : webcamPresenterFactory;
		ba.a_2 terminalRepositoryProvider = new ProvideRecordFactory(appComponentParam);
		this.dialogProvider = new TaskFactory(clockProvider, settingsProvider, terminalRepositoryProvider, 19);
		ba.a_2 terminalHistoryRepositoryProvider = new ProvideBundleSourceFactory(appComponentParam);
		ba.a_2 terminalHistoryTask = new TaskFactory(clockProvider, settingsProvider, terminalHistoryRepositoryProvider, 18);
		ba.a_2 terminalHistoryCombine = new CombineModule(clockProvider, settingsProvider, configProvider, terminalHistoryRepositoryProvider, 5);
		ba.a_2 terminalTask = new TaskFactory(clockProvider, settingsProvider, terminalRepositoryProvider, 20);
		ba.a_2 terminalPresenterFactory = new CombineModule(dialogProvider, terminalHistoryTask, terminalHistoryCombine,
				terminalTask, 7);
		this.menuProvider = !(terminalPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(terminalPresenterFactory) : terminalPresenterFactory;
		ba.a_2 firstTimelapseConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 23);
		ba.a_2 secondTimelapseConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 21);
		ba.a_2 timelapsePresenterFactory = new ListModule(roomProvider, ruleProvider, alarmProvider, firstTimelapseConfigTask, secondTimelapseConfigTask, 5);
		this.iconProvider = !(timelapsePresenterFactory instanceof x9.a_2) ? new x9.a_2<>(timelapsePresenterFactory) : timelapsePresenterFactory;
		ba.a_2 slicerRepositoryProvider = new ProvideFormFactory(appComponentParam);
		ba.a_2 firstSlicerTask = new TaskFactory(clockProvider, settingsProvider, slicerRepositoryProvider, 7);
		ba.a_2 secondSlicerTask = new TaskFactory(clockProvider, settingsProvider, slicerRepositoryProvider, 9);
		ba.a_2 sliceConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 8);
		// prefsProvider sits second here, unlike in the temperature presenter's list, so argument
		// order differs between ListModule uses that share a number scheme.
		ba.a_2 slicePresenterFactory = new ListModule(firstSlicerTask, this.prefsProvider, secondSlicerTask, loggerProvider, sliceConfigTask, 3);
		this.tileProvider = !(slicePresenterFactory instanceof x9.a_2) ? new x9.a_2<>(slicePresenterFactory) : slicePresenterFactory;
		ba.a_2 controlsConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 6);
		ba.a_2 customCommandValueProvider = new ValueModule(bundleProvider, 2);
		ba.a_2 controlsPresenterFactory = new CombineModule(accountProvider, formProvider, controlsConfigTask, customCommandValueProvider, 6);
		this.pageProvider = !(controlsPresenterFactory instanceof x9.a_2) ? new x9.a_2<>(controlsPresenterFactory) : controlsPresenterFactory;
		ba.a_2 selectedFileRepositoryProvider = new ProvideSessionFactory(appComponentParam);
		ba.a_2 firstSelectedFileTask = new ProvideModule(clockProvider, settingsProvider, selectedFileRepositoryProvider, 18);
		ba.a_2 secondSelectedFileTask = new ProvideModule(clockProvider, settingsProvider, selectedFileRepositoryProvider, 21);
		// fileProvider is the same provider built from the shared NetworkReceiverProvider
		// instance.
		ba.a_2 gCodePresenterFactory = new DialogFactoryModule(firstSelectedFileTask, secondSelectedFileTask, prefsProvider,
				loggerProvider, dialogProvider, fileProvider);
		this.themeProvider = !(gCodePresenterFactory instanceof x9.a_2) ? new x9.a_2<>(gCodePresenterFactory) : gCodePresenterFactory;
	}

	/**
	 * Builds a new JobStatusRepository on every call; nothing is cached. The three inputs come
	 * from the same appComponent methods that ProvideClockFactory, ProvideSettingsFactory and
	 * ProvideConfigFactory forward to.
	 */
	public final JobStatusRepository createSession() {
		// The checks run in order, so if G() returns null a NullPointerException is thrown before
		// z() or h() is called.
		TaskExecutor clock = appComponent.G();
		Objects.requireNonNull(clock, "Cannot return null from a non-@Nullable component method");
		MainThreadHandler settings = appComponent.z();
		Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
		RequestState config = appComponent.h();
		Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
		return new JobStatusRepository(clock, settings, config);
	}

	/**
	 * Forwards every get() to appComponent.f() without keeping the result, so each call asks
	 * appComponent again. A null result throws NullPointerException with the given message instead
	 * of reaching a consumer.
	 */
	public static final class ProvideBannerFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideBannerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TemperatureRepository instance = appComponent.f();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Forwards to appComponent.y() on each get(); null throws rather than being returned.
	 */
	public static final class ProvideCacheFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideCacheFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			WebsocketClient instance = appComponent.y();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies TpLinkRepository from appComponent.I(). Two ProvideModule bindings, numbered 26 and
	 * 28, take it.
	 */
	public static final class ProvideTaskFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideTaskFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TpLinkRepository instance = appComponent.I();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies PsuStateRepository from appComponent.d(). Two ProvideModule bindings, numbered 23
	 * and 25, take it.
	 */
	public static final class ProvideAccountFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideAccountFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			PsuStateRepository instance = appComponent.d();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Reads the same appComponent.h() that createSession uses. Almost every config-based task in
	 * the constructor draws on it.
	 */
	public static final class ProvideConfigFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideConfigFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			RequestState instance = appComponent.h();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies SystemRepository from appComponent.E(). Only the task numbered 13 takes it.
	 */
	public static final class ProvideLoggerFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideLoggerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SystemRepository instance = appComponent.E();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies PrinterRepository from appComponent.u(). Task factories numbered 2, 3 and 26, and
	 * the module numbered 29, share it.
	 */
	public static final class ProvideStoreRefFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideStoreRefFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			PrinterRepository instance = appComponent.u();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Same source as the settings value in createSession; null throws with the given message.
	 */
	public static final class ProvideSettingsFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideSettingsFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			MainThreadHandler instance = appComponent.z();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Same source as the clock value in createSession; null throws with the given message.
	 */
	public static final class ProvideClockFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideClockFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TaskExecutor instance = appComponent.G();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies SelectedFileRepository from appComponent.i() for the two G-code tasks numbered 18
	 * and 21.
	 */
	public static final class ProvideSessionFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideSessionFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SelectedFileRepository instance = appComponent.i();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies SlicerRepository from appComponent.m() for the slicer tasks numbered 7 and 9.
	 */
	public static final class ProvideFormFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideFormFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SlicerRepository instance = appComponent.m();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies TerminalHistoryRepository from appComponent.k(). Both a TaskFactory and a
	 * CombineModule take it.
	 */
	public static final class ProvideBundleSourceFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideBundleSourceFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TerminalHistoryRepository instance = appComponent.k();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies TerminalRepository from appComponent.D() for the terminal tasks numbered 19 and 20.
	 */
	public static final class ProvideRecordFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideRecordFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TerminalRepository instance = appComponent.D();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies CustomCommandRepository from appComponent.l(). Both formProvider and the value
	 * provider numbered 2 take it.
	 */
	public static final class ProvideStoreFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideStoreFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			CustomCommandRepository instance = appComponent.l();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * This context comes from appComponent, separate from contextProvider, which is built from the
	 * ContextBox.
	 */
	public static final class ProvideContextFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideContextFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			Context instance = appComponent.e();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies ThumbnailRepository from appComponent.A() for the module numbered 13.
	 */
	public static final class ProvideSyncFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideSyncFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ThumbnailRepository instance = appComponent.A();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies FilesRepository from appComponent.w(). The files combine and three ProvideModule
	 * tasks take it.
	 */
	public static final class ProvideDataFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideDataFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			FilesRepository instance = appComponent.w();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies TimelapseRepository from appComponent.C() for the task factories numbered 22 and
	 * 24.
	 */
	public static final class ProvideRuleFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideRuleFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			// The type is fully qualified because the imported TimelapseRepository is the app.job
			// class, which is a different type.
			app.repository2.TimelapseRepository instance = appComponent.C();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies StateRepository from appComponent.p() for the sync and job providers.
	 */
	public static final class ProvideTimerFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideTimerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			StateRepository instance = appComponent.p();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies ConnectionRepository from appComponent.b() for the modules numbered 2 and 4.
	 */
	public static final class ProvideKeyFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideKeyFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ConnectionRepository instance = appComponent.b();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies SdRepository from appComponent.v() for the task factories numbered 0 and 4.
	 */
	public static final class ProvideTokenFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideTokenFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SdRepository instance = appComponent.v();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies UserRepository from appComponent.j() for the task numbered 25.
	 */
	public static final class ProvideScheduleFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideScheduleFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			UserRepository instance = appComponent.j();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Supplies ProfilesRepository from appComponent.a() for the task factories numbered 5 and 6.
	 */
	public static final class ProvideSessionKeyFactory implements ba.a_2 {

		public final AppComponent appComponent;

		public ProvideSessionKeyFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ProfilesRepository instance = appComponent.a();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}
}
