// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Chat: the notes (chat) of a lead's status documents (getchatlist, sendnote, readnote).
package backend;

final class Chat {
    private Chat() {
    }

    static void register(Routes r) {
    }
}
