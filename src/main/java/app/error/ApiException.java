package app.error;

/**
 * Apis exceptions
 */
public class ApiException extends Exception {

    /* Code and detail */
    private String code, detail;

    /**
     * Initializes exception with code and message
     */
    public ApiException(String code, String message) {
        super(message);
        setCode(code);
    }

    /**
     * Gets exception code
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets exception detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Sets exception code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Sets exception detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Initializes the exception with code, message and detail
     */
    public ApiException(String code, String message, String detail) {
        super(message);
        setCode(code);
        setDetail(detail);
    }
}
