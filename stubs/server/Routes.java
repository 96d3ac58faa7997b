// API stand-in (stubs/server): a group of endpoints. Each group lives in its own file and is
// listed once in ApiServer.groups().
package server;

public interface Routes {

    /** Registers this group's endpoints with server.register(method, pattern, route). */
    void register(ApiServer server);
}
