package exception;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The server rejected the request as malformed (HTTP 400).
 */
public class BadRequestException extends HttpException {
    public BadRequestException(Response<?> response) {
        super(response);
    }
}
