package app.error;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The server refused a request in the printer's present state (HTTP 409), e.g. an SD card that is
 * not ready or a printer that is busy. Trying again later may succeed.
 */
public class RecoverableError extends HttpException {
    public RecoverableError(Response<?> response) {
        super(response);
    }
}
