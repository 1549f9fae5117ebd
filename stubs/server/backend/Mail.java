// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Mail: e-mail to leads from the staff app (crm_owner e-mail templates, attachments, sending;
// api.md §2): a sent mail is recorded, none is sent.
package backend;

final class Mail {
    private Mail() {
    }

    static void register(Routes r) {
    }
}
