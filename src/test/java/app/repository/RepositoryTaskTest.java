/*
 * Exercises the loaders that run a repository's work on TaskExecutor and post results, events and
 * errors through MainThreadHandler. ProfilesRepository reads printer profiles from a local
 * PrinterServer through a client that selectPrinter places in RequestState. Recorder captures what
 * a listener hears, separating plain results from events. The tests cover observing and running
 * loaders, a refused key, and cancellation, where the repository still loads but nothing is
 * delivered.
 */
package app.repository;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.model.PrinterProfile;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository2.ProfilesRepository;
import app.repository2.UserRepository;
import app.ui.loader.ListLoader;
import errors.ForbiddenException;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import users.User;
import task.DataLoader;

/**
 * A repository refreshed by a task on the executor, its data and events reaching listeners on the
 * main thread; the printer profiles against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoryTaskTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private ProfilesRepository repository;

    /** Records what reaches a loader's listener. */
    static class Recorder implements DataLoader.EventListener<List<PrinterProfile>> {
        /**
         * Events arrive only through onEvent, so an empty list shows that data came in as a plain
         * result or not at all.
         */
        final List<RepositoryEvent> events = new ArrayList<>();
        /**
         * Both onResult and onEvent overwrite this field, so it holds the most recent list from
         * either path.
         */
        List<PrinterProfile> result;
        Exception error;

        @Override
        public void onResult(List<PrinterProfile> result) {
            this.result = result;
        }

        @Override
        public void onEvent(List<PrinterProfile> result, RepositoryEvent event) {
            this.result = result;
            events.add(event);
        }

        @Override
        public void onError(Exception error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // The server then lists two profiles, mk3 and one more, which is why the tests expect a
        // size of 2.
        server.addPrinterProfile("mk3", "Prusa MK3", 1, false);
        // The repository keeps requestState and receives the client when selectPrinter notifies
        // its listeners.
        repository = new ProfilesRepository(requestState);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The client the app builds for a printer: its URL and API key, Gson with the app's adapters. */
    private OctoPrintApi client(String apiKey) {
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = apiKey;
        // No Basic auth is set, so the API key alone decides whether the server accepts the
        // request.
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        // Profiles are the only type parsed here, so only the custom_box adapter is registered,
        // and it is supplied lazily by a lambda.
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        return (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
    }

    /** Selecting a printer hands its client to every repository of the session. */
    private void selectPrinter(String apiKey) {
        // The client is stored before the listeners run, so any listener reading
        // requestState.client sees the new one.
        requestState.client = client(apiKey);
        for (RequestState.Listener listener : requestState.listeners) {
            listener.onUpdate(requestState.client);
        }
    }

    @Test
    public void theUserLoaderHandsOnNothingWhileItsRepositoryHoldsNoList() throws Exception {
        // no client yet: the repository holds no list and no error
        ListLoader loader = new ListLoader(executor, mainHandler, new UserRepository(null));
        List<List<User>> handed = new ArrayList<>();
        loader.execute(new BaseTask.Callback<List<User>>() {
            @Override
            public void onResult(List<User> result) {
                handed.add(result);
            }
        }, null);

        // Waiting for running to become false only shows that the work has finished. The
        // main-looper idle below runs any result that is still posted.
        await(() -> !loader.running);
        shadowOf(Looper.getMainLooper()).idle();
        // A repository with no list and no error hands nothing to the callback, not even null.
        assertTrue(handed.isEmpty());
    }

    @Test
    public void refreshedProfilesReachTheObservingLoaderAndTheRefresher() throws Exception {
        selectPrinter(KEY);
        PrinterListLoader loader = new PrinterListLoader(executor, mainHandler, repository);
        Recorder listener = new Recorder();
        // This loader is never executed; it only observes repository changes through its listener.
        loader.addListener(listener);
        List<List<PrinterProfile>> refreshed = new ArrayList<>();

        new PrinterListRemoteLoader(executor, mainHandler, repository).execute(new BaseTask.Callback<List<PrinterProfile>>() {
            @Override
            public void onResult(List<PrinterProfile> result) {
                refreshed.add(result);
            }
        }, null);

        await(() -> !refreshed.isEmpty() && !listener.events.isEmpty());
        // A single refresh produces exactly one PROFILES_UPDATED event.
        assertEquals(List.of(RepositoryEvent.PROFILES_UPDATED), listener.events);
        assertEquals(2, listener.result.size());
        assertTrue(listener.result.stream().anyMatch(p -> "Prusa MK3".equals(p.name)));
        // The observer and the refresh task's callback receive equal lists.
        assertEquals(listener.result, refreshed.get(0));
        assertNull(listener.error);
    }

    @Test
    public void aLoaderRunLoadsTheRepositoryOnceAndHandsOnItsData() throws Exception {
        selectPrinter(KEY);
        PrinterListLoader loader = new PrinterListLoader(executor, mainHandler, repository);
        Recorder listener = new Recorder();

        // Recorder acts as the run's callback here instead of being added as an observer.
        loader.execute(listener, null);

        await(() -> listener.result != null);
        assertEquals(2, listener.result.size());
        // After the run, loaded is set, and the data arrived through onResult, so no event was
        // recorded.
        assertTrue(loader.loaded);
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void aRefusedApiKeyReachesTheListenerAsForbidden() throws Exception {
        selectPrinter("wrong-key");
        PrinterListLoader loader = new PrinterListLoader(executor, mainHandler, repository);
        Recorder listener = new Recorder();
        loader.addListener(listener);

        // Both arguments are null: this run has no callback, and the error can only reach the
        // observing loader.
        new PrinterListRemoteLoader(executor, mainHandler, repository).execute(null, null);

        await(() -> listener.error != null);
        assertTrue(listener.error instanceof ForbiddenException);
        assertTrue(listener.events.isEmpty());
        // The failed refresh leaves the repository without a current profile.
        assertNull(repository.getCurrentProfile());
    }

    @Test
    public void aCancelledLoaderAndACancelledTaskDeliverNothing() throws Exception {
        selectPrinter(KEY);
        PrinterListLoader loader = new PrinterListLoader(executor, mainHandler, repository);
        Recorder listener = new Recorder();
        loader.addListener(listener);
        // The observer is cancelled before any work starts.
        loader.cancel();
        List<List<PrinterProfile>> refreshed = new ArrayList<>();
        PrinterListRemoteLoader refresher = new PrinterListRemoteLoader(executor, mainHandler, repository);
        BaseTask.Callback<List<PrinterProfile>> callback = new BaseTask.Callback<List<PrinterProfile>>() {
            @Override
            public void onResult(List<PrinterProfile> result) {
                refreshed.add(result);
            }
        };

        refresher.execute(callback, null);
        // The refresh is cancelled right after it is queued, while its work may still be running.
        refresher.cancel();

        // The refresh itself still runs: the repository gets the profiles, nobody hears of them.
        await(() -> repository.data != null && executor.pool.getActiveCount() == 0);
        // Idling the main looper flushes any posted delivery, so the empty checks below are
        // meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshed.isEmpty());
        assertTrue(listener.events.isEmpty());
        assertNull(listener.result);
    }
}
