// Stand-in for the app's back end (test-only HTTP server): one request handler for one exact path.
package portal;

public interface Route {
    Object handle(Req req) throws Exception;
}
