/*
 * Connects a printer-level provider graph: small adapter providers pull single objects out of an
 * AppComponent, task and module factories combine those adapters, and each presenter binding is
 * wrapped in DoubleCheck so its first instance is cached and reused. The constructor only links
 * providers together; DoubleCheck postpones the wrapped work until the first get() on a stored
 * field. Each provider is passed to its dependents when they are constructed, so every provider
 * must exist before anything that takes it, and that fixes the order of the constructor's
 * statements. createSession skips the graph and builds a new JobStatusRepository straight from
 * three AppComponent accessors.
 */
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
import app.bind.CombineModule;
import app.bind.StatePresenterModule;
import app.bind.ValueModule;
import app.record.RecordModule;
import app.provider.AppContextModule;
import lists.ListModule;
import dialogs.CommandViewBinding;
import dialogs.DialogFactoryModule;
import menus.MenuModule;
import app.provide.ProvideFixedModule;
import app.provide.ProvideModule;

import dagger.internal.DoubleCheck;

import java.util.Objects;

import javax.inject.Provider;

/** Wires the providers of this component from the bindings exposed by {@link AppComponent}. */
public final class ComponentImpl implements PrinterComponent {

	/** Component that supplies the bindings this component depends on */
	public final AppComponent appComponent;
	/**
	 * Application Context built from the ContextBox by AppContextModule and cached by DoubleCheck.
	 * It also feeds contextValueProvider and the nav drawer factory.
	 */
	public Provider<Context> contextProvider;
	/**
	 * Yields the TaskExecutor returned by appComponent.taskExecutor() on each get(). Most task
	 * factories below take it as their first dependency.
	 */
	public Provider<TaskExecutor> clockProvider;
	/**
	 * Yields the MainThreadHandler from appComponent. It is the second argument of most task
	 * factories, paired with clockProvider.
	 */
	public Provider<MainThreadHandler> settingsProvider;
	/**
	 * Yields the PrinterRepository. It feeds accountProvider, tokenProvider, selectionFormProvider
	 * and printerTaskProvider.
	 */
	public Provider<PrinterRepository> storeProvider;
	/**
	 * SessionListLoader task, not wrapped in DoubleCheck. It is kept as a field because five
	 * presenter factories reuse it: page source, main, control, webcam and controls.
	 */
	public Provider<SessionListLoader> accountProvider;
	/**
	 * Yields the RequestState. It is the most widely shared leaf, behind the config tasks of
	 * nearly every presenter.
	 */
	public Provider<RequestState> configProvider;
	/**
	 * NavDrawerController cached by DoubleCheck, so repeated get() calls return one controller for
	 * this component.
	 */
	public Provider<NavDrawerController> networkProvider;
	public Provider<WebsocketClient> cacheProvider;
	/**
	 * NetworkReceiver taken from a shared holder instance and cached. Both the main presenter and
	 * the GCode presenter depend on it.
	 */
	public Provider<NetworkReceiver> fileProvider;
	public Provider<SessionSaveTask> tokenProvider;
	public Provider<ProfilesRepository> sessionProvider;
	public Provider<PrinterListRemoteLoader> loggerProvider;
	public Provider<SdRepository> keyProvider;
	public Provider<BooleanQueryTask> authProvider;
	/**
	 * MainPresenter binding. It is cached, so every get() on this field after the first returns
	 * the same presenter.
	 */
	public Provider<MainPresenter> uploadProvider;
	/**
	 * StateRepository task shared by the connection, state and control presenters. It has no
	 * DoubleCheck here, so this component adds no caching to it.
	 */
	public Provider<JobRepository> syncProvider;
	public Provider<TimelapseRepository> jobProvider;
	public Provider<ConnectionPresenter> backupProvider;
	public Provider<TimelapseRequestCommand> roomProvider;
	public Provider<TimelapseCommandBase> ruleProvider;
	public Provider<FilesRepository> dataProvider;
	public Provider<StatePresenter> scheduleProvider;
	public Provider<DownloadFileTask> alarmProvider;
	public Provider<FileBrowserPresenter> mediaProvider;
	public Provider<PrinterListLoader> prefsProvider;
	public Provider<TemperaturePresenter> reportProvider;
	public Provider<CustomCommandRepository> bundleProvider;
	public Provider<ControlsListLoader> formProvider;
	public Provider<ControlPresenter> viewProvider;
	public Provider<WebcamPresenter> bannerProvider;
	public Provider<StatusPollTask> dialogProvider;
	public Provider<TerminalPresenter> menuProvider;
	public Provider<TimelapsePresenter> iconProvider;
	public Provider<SlicePresenter> tileProvider;
	public Provider<ControlsPresenter> pageProvider;
	public Provider<GCodePresenter> themeProvider;

	/**
	 * Wires every field from the context holder and the parent component. Each leaf adapter keeps
	 * appComponentParam and queries it lazily.
	 */
	public ComponentImpl(ContextBox contextBox, AppComponent appComponentParam, Module module) {
		// Stored for createSession, which reads the accessors directly instead of going through
		// the providers.
		this.appComponent = appComponentParam;
		// Scoped bindings are wrapped once in DoubleCheck so that each of them builds a single instance
		Provider appContextModule = new AppContextModule(contextBox);
		// The instanceof check leaves a provider alone if it is already a DoubleCheck, which
		// avoids a second cache layer. A newly built AppContextModule is not one, so it gets
		// wrapped.
		this.contextProvider = !(appContextModule instanceof DoubleCheck) ? DoubleCheck.provider(appContextModule) : appContextModule;
		// These three leaves only hold appComponent and call its accessor on each get(), so any
		// caching of the returned object is up to appComponent.
		this.clockProvider = new ProvideClockFactory(appComponentParam);
		this.settingsProvider = new ProvideSettingsFactory(appComponentParam);
		this.storeProvider = new ProvideStoreRefFactory(appComponentParam);
		// Built from executor, handler and PrinterRepository. tokenProvider, selectionFormProvider
		// and printerTaskProvider take the same three inputs and differ only in the trailing
		// number.
		this.accountProvider = new ProvideModule(clockProvider, settingsProvider, storeProvider, 29);
		Provider selectionFormProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 2);
		// SystemRepository leaf that is used only to build selectedFileInstructionProvider on the
		// next line.
		Provider systemRepositoryProvider = new ProvideLoggerFactory(appComponentParam);
		Provider selectedFileInstructionProvider = new TaskFactory(clockProvider, settingsProvider, systemRepositoryProvider, 13);
		this.configProvider = new ProvideConfigFactory(appComponentParam);
		Provider webDavFileSourceProvider = new TaskFactory(clockProvider, settingsProvider, configProvider, 14);
		// PsuStateRepository leaf that feeds two separate tasks, one on the next line and one two
		// lines further down.
		Provider psuStateRepositoryProvider = new ProvideAccountFactory(appComponentParam);
		Provider tpLinkRepositoryProvider = new ProvideModule(clockProvider, settingsProvider, psuStateRepositoryProvider, 23);
		Provider psuStateRepositoryProvider2 = new ProvideModule(clockProvider, settingsProvider, configProvider, 24);
		Provider psuStateRepositoryProvider3 = new ProvideModule(clockProvider, settingsProvider, psuStateRepositoryProvider, 25);
		// TpLinkRepository leaf shared by two tasks that differ only in their trailing number.
		Provider tpLinkSourceProvider = new ProvideTaskFactory(appComponentParam);
		Provider psuStateRepositoryProvider4 = new ProvideModule(clockProvider, settingsProvider, tpLinkSourceProvider, 26);
		Provider apiFileInfoFileSystemDataProvider = new ProvideModule(clockProvider, settingsProvider, tpLinkSourceProvider, 28);
		Provider webcamSettingsProvider = new ProvideModule(clockProvider, settingsProvider, configProvider, 27);
		// Gathers ten task providers into one page source. It is cached on the next line so the
		// nav drawer shares a single instance.
		Provider pageSourceModule = new PageSourceModule(accountProvider, selectionFormProvider, selectedFileInstructionProvider, webDavFileSourceProvider, tpLinkRepositoryProvider, psuStateRepositoryProvider2, psuStateRepositoryProvider3, psuStateRepositoryProvider4, apiFileInfoFileSystemDataProvider, webcamSettingsProvider, 1);
		Provider pageSourceProvider = !(pageSourceModule instanceof DoubleCheck) ? DoubleCheck.provider(pageSourceModule) : pageSourceModule;
		Provider contextValueProvider = new ValueModule(contextProvider, 20);
		// Unlike the other TaskFactory calls, this one takes context, the cached page source and a
		// ValueModule over context, with no executor or handler.
		Provider navDrawerFactory = new TaskFactory(contextProvider, pageSourceProvider, contextValueProvider, 27);
		this.networkProvider = !(navDrawerFactory instanceof DoubleCheck) ? DoubleCheck.provider(navDrawerFactory) : navDrawerFactory;
		this.cacheProvider = new ProvideCacheFactory(appComponentParam);
		NetworkReceiverProvider networkReceiverFactory = NetworkReceiverProvider.InstanceHolder.INSTANCE;
		// The check is written the other way round from the rest but has the same effect: wrap
		// only when the holder is not already a DoubleCheck. The Object cast widens the static
		// type so the instanceof test compiles whatever NetworkReceiverProvider's relation to
		// DoubleCheck.
		this.fileProvider = (Object) networkReceiverFactory instanceof DoubleCheck ? networkReceiverFactory : DoubleCheck.provider(networkReceiverFactory);
		this.tokenProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 3);
		// ProfilesRepository leaf. It feeds loggerProvider and prefsProvider, which several
		// presenters share.
		this.sessionProvider = new ProvideSessionKeyFactory(appComponentParam);
		this.loggerProvider = new TaskFactory(clockProvider, settingsProvider, sessionProvider, 6);
		// UserRepository leaf used only for the task handed to the main presenter.
		Provider userRepositoryProvider = new ProvideScheduleFactory(appComponentParam);
		Provider userTaskProvider = new TaskFactory(clockProvider, settingsProvider, userRepositoryProvider, 25);
		// SdRepository leaf. It feeds authProvider, which the main and file browser presenters
		// reuse, and sdTaskProvider.
		this.keyProvider = new ProvideTokenFactory(appComponentParam);
		this.authProvider = new TaskFactory(clockProvider, settingsProvider, keyProvider, 0);
		// RecordModule combines the websocket client, network receiver and five tasks into the
		// MainPresenter factory.
		Provider mainPresenterFactory = new RecordModule(cacheProvider, fileProvider, accountProvider, tokenProvider, loggerProvider, userTaskProvider, authProvider, 1);
		this.uploadProvider = !(mainPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(mainPresenterFactory) : mainPresenterFactory;
		// ConnectionRepository leaf. Two tasks are made from it, one at the next line and one
		// after connectionConfigProvider.
		Provider connectionRepositoryProvider = new ProvideKeyFactory(appComponentParam);
		Provider connectionTaskProvider = new ProvideModule(clockProvider, settingsProvider, connectionRepositoryProvider, 2);
		Provider stateRepositoryProvider = new ProvideTimerFactory(appComponentParam);
		this.syncProvider = new TaskFactory(clockProvider, settingsProvider, stateRepositoryProvider, 10);
		Provider connectionConfigProvider = new ProvideModule(clockProvider, settingsProvider, configProvider, 3);
		Provider secondConnectionTaskProvider = new ProvideModule(clockProvider, settingsProvider, connectionRepositoryProvider, 4);
		this.jobProvider = new TaskFactory(clockProvider, settingsProvider, stateRepositoryProvider, 12);
		// Five providers make the ConnectionPresenter. syncProvider and jobProvider are the same
		// objects later given to the state and control presenters.
		Provider connectionPresenterFactory = new ListModule(connectionTaskProvider, syncProvider, connectionConfigProvider, secondConnectionTaskProvider, jobProvider, 2);
		this.backupProvider = !(connectionPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(connectionPresenterFactory) : connectionPresenterFactory;
		Provider stateConfigProvider = new TaskFactory(clockProvider, settingsProvider, configProvider, 11);
		// Timelapse repository leaf. roomProvider and ruleProvider, both built from it, are shared
		// by the state and timelapse presenters.
		Provider timelapseRepositoryProvider = new ProvideRuleFactory(appComponentParam);
		this.roomProvider = new TaskFactory(clockProvider, settingsProvider, timelapseRepositoryProvider, 22);
		this.ruleProvider = new TaskFactory(clockProvider, settingsProvider, timelapseRepositoryProvider, 24);
		this.dataProvider = new ProvideDataFactory(appComponentParam);
		// Files combine over RequestState and FilesRepository. Of all the presenters, only
		// StatePresenter depends on it.
		Provider filesCombineProvider = new CombineModule(clockProvider, settingsProvider, configProvider, dataProvider, 4);
		Provider thumbnailRepositoryProvider = new ProvideSyncFactory(appComponentParam);
		Provider thumbnailTaskProvider = new ProvideModule(clockProvider, settingsProvider, thumbnailRepositoryProvider, 13);
		// The StatePresenter needs eight providers, including Context and the thumbnail task, and
		// it is cached on the next line.
		Provider statePresenterFactory = new StatePresenterModule(contextProvider, syncProvider, jobProvider, stateConfigProvider, roomProvider, ruleProvider, filesCombineProvider, thumbnailTaskProvider);
		this.scheduleProvider = !(statePresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(statePresenterFactory) : statePresenterFactory;
		Provider firstFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 12);
		Provider secondFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 15);
		Provider thirdFilesTask = new ProvideModule(clockProvider, settingsProvider, dataProvider, 16);
		Provider contextSourceProvider = new ProvideContextFactory(appComponentParam);
		// DownloadFileTask built from the Context that appComponent returns, not from
		// contextProvider. The file browser and timelapse presenters both reuse it.
		this.alarmProvider = new CombineModule(clockProvider, settingsProvider, configProvider, contextSourceProvider, 3);
		Provider firstFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 17);
		Provider secondFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 14);
		Provider thirdFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 11);
		Provider fourthFilesConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 10);
		Provider filesConfigFactoryTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 1);
		Provider sdTaskProvider = new TaskFactory(clockProvider, settingsProvider, keyProvider, 4);
		// MenuModule takes eleven providers for the file browser: three FilesRepository tasks, the
		// download task, five RequestState tasks and two SdRepository tasks.
		Provider fileBrowserPresenterFactory = new MenuModule(firstFilesTask, secondFilesTask, thirdFilesTask,
				alarmProvider, firstFilesConfigTask, secondFilesConfigTask, thirdFilesConfigTask,
				fourthFilesConfigTask, filesConfigFactoryTask, authProvider, sdTaskProvider);
		this.mediaProvider = !(fileBrowserPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(fileBrowserPresenterFactory) : fileBrowserPresenterFactory;
		Provider temperatureRepositoryProvider = new ProvideBannerFactory(appComponentParam);
		Provider firstTemperatureTask = new TaskFactory(clockProvider, settingsProvider, temperatureRepositoryProvider, 15);
		Provider secondTemperatureTask = new TaskFactory(clockProvider, settingsProvider, temperatureRepositoryProvider, 17);
		Provider temperatureConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 16);
		// ProfilesRepository task reused by the temperature, control, slice and GCode presenters.
		this.prefsProvider = new TaskFactory(clockProvider, settingsProvider, sessionProvider, 5);
		Provider temperaturePresenterFactory = new ListModule(firstTemperatureTask, secondTemperatureTask,
				temperatureConfigTask, prefsProvider, loggerProvider, 4);
		this.reportProvider = !(temperaturePresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(temperaturePresenterFactory) : temperaturePresenterFactory;
		// CustomCommandRepository leaf. It feeds formProvider and the ValueModule given to the
		// controls presenter.
		this.bundleProvider = new ProvideStoreFactory(appComponentParam);
		this.formProvider = new ProvideModule(clockProvider, settingsProvider, bundleProvider, 5);
		Provider firstControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 9);
		Provider secondControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 7);
		Provider thirdControlConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 8);
		// The control presenter reuses many shared tasks (sync, prefs, account, form, job, logger)
		// and adds three RequestState tasks of its own.
		Provider controlPresenterFactory = new CommandViewBinding(syncProvider, prefsProvider, accountProvider,
				formProvider, jobProvider, loggerProvider,
				firstControlConfigTask, secondControlConfigTask, thirdControlConfigTask);
		this.viewProvider = !(controlPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(controlPresenterFactory) : controlPresenterFactory;
		Provider printerTaskProvider = new TaskFactory(clockProvider, settingsProvider, storeProvider, 26);
		// ProvideFixedModule gets only executor and handler, with no repository input.
		Provider fixedTaskProvider = new ProvideFixedModule(clockProvider, settingsProvider, 1);
		// The webcam presenter combines a PrinterRepository task, the fixed task and two shared
		// PrinterRepository-based tasks.
		Provider webcamPresenterFactory = new CombineModule(printerTaskProvider, fixedTaskProvider, accountProvider, tokenProvider, 8);
		this.bannerProvider = !(webcamPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(webcamPresenterFactory) : webcamPresenterFactory;
		Provider terminalRepositoryProvider = new ProvideRecordFactory(appComponentParam);
		// StatusPollTask over TerminalRepository. It is kept as a field because the GCode
		// presenter reuses it as well as the terminal presenter.
		this.dialogProvider = new TaskFactory(clockProvider, settingsProvider, terminalRepositoryProvider, 19);
		Provider terminalHistoryRepositoryProvider = new ProvideBundleSourceFactory(appComponentParam);
		Provider terminalHistoryTask = new TaskFactory(clockProvider, settingsProvider, terminalHistoryRepositoryProvider, 18);
		Provider terminalHistoryCombine = new CombineModule(clockProvider, settingsProvider, configProvider, terminalHistoryRepositoryProvider, 5);
		Provider terminalTask = new TaskFactory(clockProvider, settingsProvider, terminalRepositoryProvider, 20);
		// The terminal presenter joins two TerminalRepository tasks and two built on
		// TerminalHistoryRepository.
		Provider terminalPresenterFactory = new CombineModule(dialogProvider, terminalHistoryTask, terminalHistoryCombine,
				terminalTask, 7);
		this.menuProvider = !(terminalPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(terminalPresenterFactory) : terminalPresenterFactory;
		Provider firstTimelapseConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 23);
		Provider secondTimelapseConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 21);
		// The timelapse presenter reuses the two timelapse tasks and the download task and adds
		// two RequestState tasks.
		Provider timelapsePresenterFactory = new ListModule(roomProvider, ruleProvider, alarmProvider, firstTimelapseConfigTask, secondTimelapseConfigTask, 5);
		this.iconProvider = !(timelapsePresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(timelapsePresenterFactory) : timelapsePresenterFactory;
		Provider slicerRepositoryProvider = new ProvideFormFactory(appComponentParam);
		Provider firstSlicerTask = new TaskFactory(clockProvider, settingsProvider, slicerRepositoryProvider, 7);
		Provider secondSlicerTask = new TaskFactory(clockProvider, settingsProvider, slicerRepositoryProvider, 9);
		Provider sliceConfigTask = new TaskFactory(clockProvider, settingsProvider, configProvider, 8);
		// this.prefsProvider is the same field as the bare prefsProvider used elsewhere in this
		// constructor.
		Provider slicePresenterFactory = new ListModule(firstSlicerTask, this.prefsProvider, secondSlicerTask, loggerProvider, sliceConfigTask, 3);
		this.tileProvider = !(slicePresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(slicePresenterFactory) : slicePresenterFactory;
		Provider controlsConfigTask = new ProvideModule(clockProvider, settingsProvider, configProvider, 6);
		Provider customCommandValueProvider = new ValueModule(bundleProvider, 2);
		// The controls presenter shares accountProvider and formProvider with the control
		// presenter, so both draw on the same CustomCommandRepository.
		Provider controlsPresenterFactory = new CombineModule(accountProvider, formProvider, controlsConfigTask, customCommandValueProvider, 6);
		this.pageProvider = !(controlsPresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(controlsPresenterFactory) : controlsPresenterFactory;
		Provider selectedFileRepositoryProvider = new ProvideSessionFactory(appComponentParam);
		Provider firstSelectedFileTask = new ProvideModule(clockProvider, settingsProvider, selectedFileRepositoryProvider, 18);
		Provider secondSelectedFileTask = new ProvideModule(clockProvider, settingsProvider, selectedFileRepositoryProvider, 21);
		// The GCode presenter mixes two SelectedFileRepository tasks with shared prefs, logger,
		// status poll and network receiver providers.
		Provider gCodePresenterFactory = new DialogFactoryModule(firstSelectedFileTask, secondSelectedFileTask, prefsProvider,
				loggerProvider, dialogProvider, fileProvider);
		this.themeProvider = !(gCodePresenterFactory instanceof DoubleCheck) ? DoubleCheck.provider(gCodePresenterFactory) : gCodePresenterFactory;
	}

	/**
	 * Builds a new JobStatusRepository on every call from the executor, handler and request state.
	 * No provider or DoubleCheck cache is involved.
	 */
	public final JobStatusRepository createSession() {
		TaskExecutor clock = appComponent.taskExecutor();
		// Each accessor result is checked before construction, so a null dependency throws
		// NullPointerException here with this message rather than inside JobStatusRepository.
		Objects.requireNonNull(clock, "Cannot return null from a non-@Nullable component method");
		MainThreadHandler settings = appComponent.mainThreadHandler();
		Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
		RequestState config = appComponent.requestState();
		Objects.requireNonNull(config, "Cannot return null from a non-@Nullable component method");
		return new JobStatusRepository(clock, settings, config);
	}

	/**
	 * Adapts appComponent.temperatureRepository() to a raw Provider, for the two temperature
	 * tasks. get() fetches on every call and throws NullPointerException with the fixed message if
	 * the accessor returns null.
	 */
	public static final class ProvideBannerFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideBannerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TemperatureRepository instance = appComponent.temperatureRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.websocketClient(). The MainPresenter factory is its only consumer.
	 */
	public static final class ProvideCacheFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideCacheFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			WebsocketClient instance = appComponent.websocketClient();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.tpLinkRepository(), which feeds two of the page source tasks.
	 */
	public static final class ProvideTaskFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideTaskFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TpLinkRepository instance = appComponent.tpLinkRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.psuStateRepository() for two page source tasks.
	 */
	public static final class ProvideAccountFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideAccountFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			PsuStateRepository instance = appComponent.psuStateRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.requestState(). createSession calls the same accessor directly instead
	 * of using this provider.
	 */
	public static final class ProvideConfigFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideConfigFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			RequestState instance = appComponent.requestState();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.systemRepository() for a single page source task.
	 */
	public static final class ProvideLoggerFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideLoggerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SystemRepository instance = appComponent.systemRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.printerRepository(). Four PrinterRepository tasks in the constructor
	 * read through it.
	 */
	public static final class ProvideStoreRefFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideStoreRefFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			PrinterRepository instance = appComponent.printerRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.mainThreadHandler(), the handler passed to most task factories.
	 */
	public static final class ProvideSettingsFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideSettingsFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			MainThreadHandler instance = appComponent.mainThreadHandler();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.taskExecutor(), the executor passed to most task factories.
	 */
	public static final class ProvideClockFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideClockFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TaskExecutor instance = appComponent.taskExecutor();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.selectedFileRepository() for the two GCode presenter tasks.
	 */
	public static final class ProvideSessionFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideSessionFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SelectedFileRepository instance = appComponent.selectedFileRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.slicerRepository() for the two slicer tasks of the slice presenter.
	 */
	public static final class ProvideFormFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideFormFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SlicerRepository instance = appComponent.slicerRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.terminalHistoryRepository(). Both a TaskFactory and a CombineModule for
	 * the terminal presenter use it.
	 */
	public static final class ProvideBundleSourceFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideBundleSourceFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TerminalHistoryRepository instance = appComponent.terminalHistoryRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.terminalRepository() for the status poll task and the second terminal
	 * task.
	 */
	public static final class ProvideRecordFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideRecordFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			TerminalRepository instance = appComponent.terminalRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.customCommandRepository(), stored as bundleProvider.
	 */
	public static final class ProvideStoreFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideStoreFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			CustomCommandRepository instance = appComponent.customCommandRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.context(). This Context comes from the parent component, unlike
	 * contextProvider, which is built from the ContextBox.
	 */
	public static final class ProvideContextFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideContextFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			Context instance = appComponent.context();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.thumbnailRepository() for the thumbnail task given to the state
	 * presenter.
	 */
	public static final class ProvideSyncFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideSyncFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ThumbnailRepository instance = appComponent.thumbnailRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.filesRepository(). The files combine and the three file browser tasks
	 * use it.
	 */
	public static final class ProvideDataFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideDataFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			FilesRepository instance = appComponent.filesRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.timelapseRepository(). The type is fully qualified because the simple
	 * name TimelapseRepository already refers to the imported app.job class.
	 */
	public static final class ProvideRuleFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideRuleFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			app.repository2.TimelapseRepository instance = appComponent.timelapseRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.stateRepository(), which backs syncProvider, jobProvider and so the
	 * connection, state and control presenters.
	 */
	public static final class ProvideTimerFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideTimerFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			StateRepository instance = appComponent.stateRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.connectionRepository() for the two connection tasks.
	 */
	public static final class ProvideKeyFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideKeyFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ConnectionRepository instance = appComponent.connectionRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.sdRepository(), stored as keyProvider.
	 */
	public static final class ProvideTokenFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideTokenFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			SdRepository instance = appComponent.sdRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.userRepository() for the single task the main presenter needs.
	 */
	public static final class ProvideScheduleFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideScheduleFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			UserRepository instance = appComponent.userRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}

	/**
	 * Adapts appComponent.profilesRepository(), stored as sessionProvider and behind
	 * loggerProvider and prefsProvider.
	 */
	public static final class ProvideSessionKeyFactory implements Provider {

		public final AppComponent appComponent;

		public ProvideSessionKeyFactory(AppComponent appComponentParam) {
			this.appComponent = appComponentParam;
		}

		@Override
		public Object get() {
			ProfilesRepository instance = appComponent.profilesRepository();
			Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable component method");
			return instance;
		}
	}
}
