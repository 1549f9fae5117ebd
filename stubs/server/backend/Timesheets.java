// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Timesheets: field-job timesheets (aba_pm_timesheet): the client's sign-off of a job, the user's clock, time entries (api.md §6, §12).
package backend;

final class Timesheets {
    private Timesheets() {
    }

    static void register(Routes r) {
    }
}
