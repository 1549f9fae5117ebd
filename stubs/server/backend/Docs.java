// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Docs: status documents of leads, their attachments, approval, metadata and status actions (api.md §3).
package backend;

final class Docs {
    private Docs() {
    }

    static void register(Routes r) {
    }
}
