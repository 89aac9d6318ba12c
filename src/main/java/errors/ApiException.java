package errors;

/**
 * The payment SDK's checked exception: it carries the {@link ErrorCodes} value that tells what
 * went wrong. The static checks throw it when their condition fails.
 */
public class ApiException extends Exception {

    private final ErrorCodes error;

    public ApiException(ErrorCodes error) {
        super(error.getMessage());
        this.error = error;
    }

    public ErrorCodes getError() {
        return error;
    }

    public static void check(boolean condition, ErrorCodes error) throws ApiException {
        if (!condition) {
            throw new ApiException(error);
        }
    }

    public static void checkArgument(boolean condition, ErrorCodes error) throws ApiException {
        check(condition, error);
    }

    public static void checkTrue(boolean condition, ErrorCodes error) throws ApiException {
        check(condition, error);
    }

    public static void assertTrue(boolean condition, ErrorCodes error) throws ApiException {
        check(condition, error);
    }

    public static void checkNotNull(Object value, ErrorCodes error) throws ApiException {
        check(value != null, error);
    }

    public static void assertNotNull(Object value, ErrorCodes error) throws ApiException {
        check(value != null, error);
    }
}
