// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Documents: the company's documents by type (bje_document/get_documents; api.md §6).
package backend;

final class Documents {
    private Documents() {
    }

    static void register(Routes r) {
    }
}
