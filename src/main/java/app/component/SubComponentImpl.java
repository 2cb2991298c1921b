/*
 * Builds per-client network objects from a ClientConfig and borrows the app-wide Gson from an
 * AppComponent. An auth interceptor feeds a client provider, which together with the Gson feeds an
 * adapter provider, which in turn feeds the OctoPrintApi provider. A second client provider, also
 * built over the interceptor, backs getClient(). Every link except the Gson one is cached with
 * DoubleCheck.
 */
package app.component;

import model.Printer;
import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.net.AuthInterceptor;
import app.net.OctoPrintApi;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;

import java.util.Objects;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SubComponentImpl implements SubComponent {
    public Provider<Printer> printer;
    public Provider<Gson> jsonConverter;
    public Provider<AuthInterceptor> authInterceptor;
    public Provider<OctoPrintApi> octoPrintApi;
    public Provider<OkHttpClient> client;

    public SubComponentImpl(ClientConfig clientConfig, AppComponent appComponent, SubModule subModule) {
        Provider printerSource = new ConfigProvider(clientConfig, 1);
        this.printer = !(printerSource instanceof DoubleCheck) ? DoubleCheck.provider(printerSource) : printerSource;
        // Not wrapped: each get() asks appComponent again, so any caching of the Gson is left to
        // the app component.
        this.jsonConverter = new JsonConverterProvider(appComponent);
        Provider authInterceptorSource = new ConfigProvider(clientConfig, 0);
        if (!(authInterceptorSource instanceof DoubleCheck)) {
            authInterceptorSource = DoubleCheck.provider(authInterceptorSource);
        }
        this.authInterceptor = authInterceptorSource;
        // This client is kept local and used only to build the adapter; getClient() is served by a
        // separate provider below.
        Provider clientSource = new ServiceFactory(clientConfig, authInterceptorSource, 1);
        Provider sharedClient = !(clientSource instanceof DoubleCheck) ? DoubleCheck.provider(clientSource) : clientSource;
        Provider adapterSource = new RetrofitFactory(clientConfig, this.jsonConverter, sharedClient);
        Provider sharedAdapter = !(adapterSource instanceof DoubleCheck) ? DoubleCheck.provider(adapterSource) : adapterSource;
        Provider apiSource = new ServiceFactory(clientConfig, sharedAdapter, 0);
        this.octoPrintApi = !(apiSource instanceof DoubleCheck) ? DoubleCheck.provider(apiSource) : apiSource;
        // Uses a different trailing integer from the adapter's client but the same cached
        // interceptor, so both clients share one AuthInterceptor instance.
        Provider requestClientSource = new ServiceFactory(clientConfig, this.authInterceptor, 2);
        this.client = !(requestClientSource instanceof DoubleCheck) ? DoubleCheck.provider(requestClientSource) : requestClientSource;
    }

    @Override
    public OctoPrintApi getMacroStore() {
        return octoPrintApi.get();
    }

    @Override
    public Printer getMediaCache() {
        return printer.get();
    }

    public OkHttpClient getClient() {
        return client.get();
    }

    public static final class JsonConverterProvider implements Provider {
        public final AppComponent appComponent;

        public JsonConverterProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            // Objects.requireNonNull throws NullPointerException with this message when the
            // component returns null, so get() never returns a null Gson.
            Gson converter = appComponent.jsonConverter();
            Objects.requireNonNull(converter, "Cannot return null from a non-@Nullable component method");
            return converter;
        }
    }
}
