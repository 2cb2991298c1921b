package errors;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The server refused the request's API key (HTTP 401).
 */
public class AuthException extends HttpException {

    public AuthException(Response<?> response) {
        super(response);
    }
}
