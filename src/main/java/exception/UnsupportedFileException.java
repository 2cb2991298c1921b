package exception;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The server does not accept this type of file (HTTP 415).
 */
public class UnsupportedFileException extends HttpException {
    public UnsupportedFileException(Response<?> response) {
        super(response);
    }
}
