// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Handler: one backend call. It reads the request and the in-memory state and builds the reply.
package backend;

@FunctionalInterface
public interface Handler {
    Res handle(Req req, Store db) throws Exception;
}
