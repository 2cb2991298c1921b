package app.repository;

import java.util.Observable;

import app.error.RecoverableError;
import app.net.OctoPrintApi;
import app.net.RequestState;
import errors.AuthException;
import errors.CredentialsException;
import errors.ForbiddenException;
import exception.BadRequestException;
import exception.UnsupportedFileException;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Data fetched from the printer's server, with RepositoryEvents to its observers. It follows the
 * printer session: each new client of the RequestState is handed to setApi.
 */
public class Repository<T> extends Observable implements RequestState.Listener {
    public OctoPrintApi api;
    // Set while a refresh runs. cancel clears it, and the running refresh then drops its response.
    public volatile boolean loading;
    public Call call;
    public Exception error;
    public T data;
    public String tag = getClass().getSimpleName();

    public Repository(RequestState requestState) {
        if (requestState != null) {
            api = requestState.client;
            requestState.listeners.add(this);
        }
    }

    @Override
    public void onUpdate(OctoPrintApi api) {
        setApi(api);
    }

    public void setApi(OctoPrintApi api) {
        cancel();
        this.api = api;
    }

    /**
     * Repositories do their refresh in refresh or in update, and override that one.
     */
    public void refresh() {
        update();
    }

    public void update() {
    }

    public void cancel() {
        loading = false;
    }

    /**
     * What a loader hands to its listener.
     */
    public T copyState() {
        return data;
    }

    /**
     * A failed response leaves its status in error.
     */
    public boolean isSuccessful(Response response) {
        if (response.isSuccessful()) {
            return true;
        }
        error = errorFor(response);
        return false;
    }

    /**
     * The error that listeners check for, by the status of a failed response.
     */
    public static Exception errorFor(Response response) {
        switch (response.code()) {
            case 400:
                return new BadRequestException(response);
            case 401:
                // A Basic challenge comes from the server's or a proxy's user and password check.
                return response.headers().get("WWW-Authenticate") != null
                        ? new CredentialsException(response) : new AuthException(response);
            case 403:
                return new ForbiddenException(response);
            case 409:
                return new RecoverableError(response);
            case 415:
                return new UnsupportedFileException(response);
            default:
                return new HttpException(response);
        }
    }

    @Override
    public void notifyObservers(Object event) {
        setChanged();
        super.notifyObservers(event);
    }

    public void notifyError() {
        notifyObservers(RepositoryEvent.ERROR);
    }
}
