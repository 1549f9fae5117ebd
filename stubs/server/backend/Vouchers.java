// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Vouchers: quotes and invoices (exp_qi) and their pages and PDF receipts (api.md §6, §7 content pages).
package backend;

final class Vouchers {
    private Vouchers() {
    }

    static void register(Routes r) {
    }
}
