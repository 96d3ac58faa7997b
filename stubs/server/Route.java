// API stand-in (stubs/server): one endpoint's handler.
package server;

public interface Route {

    /**
     * Answers one request. Throw HttpError for an error answer ({"message": ...}); any other
     * exception answers 500.
     */
    Response handle(Request request) throws Exception;
}
