// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Appointments: appointments of the company and of leads (apt_appointment, crm_appointment; api.md §5).
package backend;

final class Appointments {
    private Appointments() {
    }

    static void register(Routes r) {
    }
}
