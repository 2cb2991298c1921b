package errors;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The server, or a proxy before it, refused the Basic auth user name and password (HTTP 401
 * with a Basic challenge).
 */
public class CredentialsException extends HttpException {

    public CredentialsException(Response<?> response) {
        super(response);
    }
}
