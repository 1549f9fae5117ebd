// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Reports: site and defect reports of a lead's job (sdm_report) and their printed PDF (api.md §6).
package backend;

final class Reports {
    private Reports() {
    }

    static void register(Routes r) {
    }
}
