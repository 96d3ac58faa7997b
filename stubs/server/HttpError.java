// API stand-in (stubs/server): thrown by a route to answer an error status with {"message": ...}.
package server;

public class HttpError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
