// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Chat: the notes (chat) of a lead's status documents (getchatlist, sendnote, readnote), kept in
// the "notes" array of the status doc rows (table status_docs): {id, created_by, created_on
// (epoch seconds), is_read (0/1), notes_text}; note ids are unique across all status docs.
//   GET  api/v1/crm_status_doc/notes?sd_id=           the notes of one status doc, oldest first
//   POST api/v1/crm_status_doc/save_note  (JSON body)  {sd_id, lead_id, created_by, created_on,
//                                                      is_read, notes_text}: adds an unread note
//   POST api/v1/crm_status_doc/read_note?note_ids=1,2  marks those notes read
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Chat {
    private Chat() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_status_doc/notes", Chat::list);
        r.php("POST", "api/v1/crm_status_doc/save_note", Chat::save);
        r.php("POST", "api/v1/crm_status_doc/read_note", Chat::read);
    }

    /** The notes of the status doc sd_id, oldest first. */
    static Res list(Req req, Store db) {
        JsonObject doc = db.find("status_docs", "id", req.param("sd_id"));
        if (doc == null) return Res.error(404, "No status document " + req.param("sd_id"));
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement n : notes(doc)) notes.add(n.getAsJsonObject());
        notes.sort(Comparator.<JsonObject>comparingLong(n -> n.get("created_on").getAsLong())
                .thenComparingInt(n -> n.get("id").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject n : notes) out.add(n);
        return Res.json(out);
    }

    /** Adds the posted note, unread, to its status doc and answers the stored note. */
    static Res save(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A note is expected");
        JsonObject in = body.getAsJsonObject();
        JsonObject doc = db.find("status_docs", "id", Store.str(in, "sd_id"));
        if (doc == null) return Res.error(404, "No status document " + Store.str(in, "sd_id"));
        String text = Store.str(in, "notes_text").trim();
        if (text.isEmpty()) return Res.error(400, "The note is empty");
        if (Store.str(in, "created_by").isEmpty()) return Res.error(400, "created_by is required");
        JsonObject note = new JsonObject();
        note.addProperty("id", nextNoteId(db));
        note.addProperty("created_by", Store.str(in, "created_by"));
        note.addProperty("created_on", in.has("created_on") && !in.get("created_on").isJsonNull()
                ? in.get("created_on").getAsLong() : System.currentTimeMillis() / 1000L);
        note.addProperty("is_read", 0);
        note.addProperty("notes_text", text);
        notes(doc).add(note);
        return Res.json(note);
    }

    /** Marks the notes note_ids (comma-separated) read, whatever status doc holds them. */
    static Res read(Req req, Store db) {
        String ids = req.param("note_ids");
        if (ids == null || ids.trim().isEmpty()) return Res.error(400, "note_ids is required");
        int read = 0;
        for (String id : ids.split(",")) {
            for (JsonObject doc : db.table("status_docs")) {
                for (JsonElement n : notes(doc)) {
                    if (Store.str(n.getAsJsonObject(), "id").equals(id.trim())) {
                        n.getAsJsonObject().addProperty("is_read", 1);
                        read++;
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", false);
        out.addProperty("message", read + " note(s) marked read");
        return Res.json(out);
    }

    private static JsonArray notes(JsonObject doc) {
        if (!doc.has("notes") || !doc.get("notes").isJsonArray()) doc.add("notes", new JsonArray());
        return doc.getAsJsonArray("notes");
    }

    private static int nextNoteId(Store db) {
        int next = 1;
        for (JsonObject doc : db.table("status_docs")) {
            for (JsonElement n : notes(doc)) next = Math.max(next, n.getAsJsonObject().get("id").getAsInt() + 1);
        }
        return next;
    }
}
