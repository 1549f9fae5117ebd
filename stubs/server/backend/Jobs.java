// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Jobs: field jobs (aba_pm_main/get_tasks with the leads' tasks), the month's job dashboard (crm_status_dashboard) and the users' ratings (skap_user_extra, shops_main/save_rating) (api.md §4, §6).
package backend;

final class Jobs {
    private Jobs() {
    }

    static void register(Routes r) {
    }
}
