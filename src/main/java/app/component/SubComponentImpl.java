package app.component;

import androidx.fragment.app.j0_2;

import model.Printer;
import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.ServiceFactory;
import app.net.AuthInterceptor;
import app.net.OctoPrintApi;

import f6.j_2;

import java.util.Objects;

import pa.c0_2;

/**
 * Per-printer graph built from one ClientConfig. Its JSON converter is pulled from the
 * AppComponent rather than built here.
 */
public final class SubComponentImpl implements SubComponent {
    public ba.a_2<Printer> printer;
    public ba.a_2<j_2> jsonConverter;
    public ba.a_2<AuthInterceptor> authInterceptor;
    public ba.a_2<OctoPrintApi> octoPrintApi;
    public ba.a_2<c0_2> client;

    public SubComponentImpl(ClientConfig clientConfig, AppComponent appComponent, SubModule subModule) {
        ba.a_2 printerSource = new ConfigProvider(clientConfig, 1);
        Object uninitialized = x9.a_2.l;
        this.printer = !(printerSource instanceof x9.a_2) ? new x9.a_2<>(printerSource) : printerSource;
        // Left unwrapped, so each get() goes back to appComponent.jsonConverter().
        this.jsonConverter = new JsonConverterProvider(appComponent);
        ba.a_2 authInterceptorSource = new ConfigProvider(clientConfig, 0);
        if (!(authInterceptorSource instanceof x9.a_2)) {
            authInterceptorSource = new x9.a_2<>(authInterceptorSource);
        }
        this.authInterceptor = authInterceptorSource;
        // sharedClient feeds only the adapter and OctoPrintApi; getClient() returns a separate
        // provider built below.
        ba.a_2 clientSource = new ServiceFactory(clientConfig, authInterceptorSource, 1);
        ba.a_2 sharedClient = !(clientSource instanceof x9.a_2) ? new x9.a_2<>(clientSource) : clientSource;
        ba.a_2 adapterSource = new j0_2(clientConfig, this.jsonConverter, sharedClient);
        ba.a_2 sharedAdapter = !(adapterSource instanceof x9.a_2) ? new x9.a_2<>(adapterSource) : adapterSource;
        ba.a_2 apiSource = new ServiceFactory(clientConfig, sharedAdapter, 0);
        this.octoPrintApi = !(apiSource instanceof x9.a_2) ? new x9.a_2<>(apiSource) : apiSource;
        // Same inputs as clientSource apart from the int, but a distinct provider object from
        // sharedClient.
        ba.a_2 requestClientSource = new ServiceFactory(clientConfig, this.authInterceptor, 2);
        this.client = !(requestClientSource instanceof x9.a_2) ? new x9.a_2<>(requestClientSource) : requestClientSource;
    }

    @Override
    public OctoPrintApi getMacroStore() {
        return octoPrintApi.get();
    }

    @Override
    public Printer getMediaCache() {
        return printer.get();
    }

    /**
     * Not declared in SubComponent, so callers need the concrete SubComponentImpl type.
     */
    public c0_2 getClient() {
        return client.get();
    }

    public static final class JsonConverterProvider implements ba.a_2 {
        public final AppComponent appComponent;

        public JsonConverterProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Object get() {
            j_2 converter = appComponent.jsonConverter();
            // Throws NullPointerException with this message if the AppComponent returns null.
            Objects.requireNonNull(converter, "Cannot return null from a non-@Nullable component method");
            return converter;
        }
    }
}
