package errors;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The API key is not allowed to do what was asked (HTTP 403).
 */
public class ForbiddenException extends HttpException {

    public ForbiddenException(Response<?> response) {
        super(response);
    }
}
