package app.repository;

import java.util.Observable;

import app.error.GenericError;
import app.error.RecoverableError;
import app.net.OctoPrintApi;
import app.net.RequestState;
import errors.AuthException;
import errors.ForbiddenException;
import exception.BadRequestException;
import exception.UnsupportedFileException;
import retrofit2.Call;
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
    public String TAG = getClass().getSimpleName();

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

    public void refresh() {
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
        String message = "HTTP " + response.code() + " " + response.message();
        switch (response.code()) {
            case 400:
                return new BadRequestException(message);
            case 401:
                return new AuthException(message);
            case 403:
                return new ForbiddenException(message);
            case 409:
                return new RecoverableError(message);
            case 415:
                return new UnsupportedFileException(message);
            default:
                return new GenericError(message);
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
