// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Events: calendar events with staff and client participants, the consolidated view and booking availability (apt_event; api.md §5).
package backend;

final class Events {
    private Events() {
    }

    static void register(Routes r) {
    }
}
