// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Docs: status documents of leads, their attachments, approval, metadata and status actions (api.md §3).
// Status documents are the rows of table "status_docs" (StatusDoc, api.md §9); their files are kept in
// the uploads directory under crm_status_doc_attachments/ (served at /files/crm_status_doc_attachments/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class Docs {
    static final String ATTACHMENTS = "crm_status_doc_attachments/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Docs() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_status_doc", Docs::list);
        r.php("POST", "api/v1/crm_status_doc", Docs::upload);
        r.php("GET", "api/v1/crm_status_doc/approve", (req, db) -> approve(req, db, 1));
        r.php("GET", "api/v1/crm_status_doc/disapprove", (req, db) -> approve(req, db, 0));
        r.php("DELETE", "api/v1/crm_status_doc/delete_attachment", Docs::deleteAttachment);
        r.php("GET", "api/v1/crm_status_doc/meta_data", (req, db) -> Res.json(db.config("meta_data")));
        r.php("GET", "api/v1/crm_status_action", Docs::actions);
    }

    /** A new status document of the lead, with no files, notes, quotes or invoices. */
    static JsonObject add(Store db, JsonObject lead, String status, String title, String description, String byUser, long createdOn) {
        JsonObject doc = new JsonObject();
        doc.addProperty("id", db.nextId("status_docs"));
        doc.addProperty("lead_id", lead.get("id").getAsInt());
        doc.addProperty("status", status);
        doc.addProperty("title", title);
        doc.addProperty("description", description);
        doc.addProperty("created_by", byUser);
        doc.addProperty("created_on", createdOn);
        doc.addProperty("last_modified_by", byUser);
        doc.addProperty("is_approved", 0);
        for (String k : new String[]{"attachments", "notes", "quotes", "invoices"}) doc.add(k, new JsonArray());
        db.table("status_docs").add(doc);
        return doc;
    }

    /** [StatusDoc] of the lead (lead_id), newest first. */
    static Res list(Req req, Store db) {
        return Res.json(forLead(db, req.param("lead_id")));
    }

    /** Copies of the lead's status documents, newest first (by created_on, then id). */
    static JsonArray forLead(Store db, String leadId) {
        List<JsonObject> docs = new ArrayList<>(db.findAll("status_docs", "lead_id", leadId));
        docs.sort(Comparator.comparingLong((JsonObject d) -> d.get("created_on").getAsLong())
                .thenComparingInt(d -> d.get("id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject d : docs) out.add(d.deepCopy());
        return out;
    }

    /** Every attachment of the lead's status documents (newest document first). */
    static JsonArray attachmentsOf(Store db, String leadId) {
        JsonArray out = new JsonArray();
        for (JsonElement d : forLead(db, leadId)) out.addAll(d.getAsJsonObject().getAsJsonArray("attachments"));
        return out;
    }

    /**
     * A status document with files. itemsdId "" makes a new document of the lead (status
     * itemStatus, which becomes the lead's status); an id adds the files to that document. Files
     * come as itemAttachment[] parts, their labels as itemAttachmentDesc[<i>] (blank or absent: "NA").
     */
    static Res upload(Req req, Store db) throws Exception {
        String leadId = value(req.param("itemLeadId"));
        JsonObject lead = db.find("leads", "id", leadId);
        if (lead == null) return Res.error(422, "No lead " + leadId + ".");
        String byUser = value(req.param("itemByUserId"));
        String status = value(req.param("itemStatus"));
        String sdId = value(req.param("itemsdId")).trim();
        long now = System.currentTimeMillis() / 1000;

        JsonObject doc;
        if (sdId.isEmpty()) {
            doc = add(db, lead, status, value(req.param("itemTitle")), value(req.param("itemDescription")), byUser, now);
            if (!status.isEmpty()) lead.addProperty("lead_status", status);
            lead.addProperty("updated_by", byUser);
            lead.addProperty("last_updated_datetime", LocalDateTime.now().format(STAMP));
            lead.addProperty("status_docs_count", db.findAll("status_docs", "lead_id", leadId).size());
        } else {
            doc = db.find("status_docs", "id", sdId);
            if (doc == null || !Store.str(doc, "lead_id").equals(Store.str(lead, "id"))) {
                return Res.error(422, "No status document " + sdId + " of lead " + leadId + ".");
            }
            doc.addProperty("last_modified_by", byUser);
        }

        int files = 0, nextAttachment = nextAttachmentId(db);
        Path dir = db.uploads.resolve(ATTACHMENTS);
        Files.createDirectories(dir);
        for (Req.Part p : req.files()) {
            if (!p.name.startsWith("itemAttachment")) continue;
            String original = Path.of(p.filename.isEmpty() ? "file" : p.filename).getFileName().toString();
            int id = nextAttachment++;
            String stored = id + "_" + original;
            Files.write(dir.resolve(stored), p.bytes);
            String label = value(req.param("itemAttachmentDesc[" + files + "]")).trim();
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.add("lead_id", doc.get("lead_id"));
            a.add("sd_id", doc.get("id"));
            a.addProperty("file_name", stored);
            a.addProperty("file_label", label.isEmpty() ? "NA" : label);
            a.addProperty("original_file_name", original);
            doc.getAsJsonArray("attachments").add(a);
            files++;
        }

        JsonObject data = new JsonObject();
        data.add("lead", Leads.served(db, lead));
        data.add("lead_upcoming_appointments", Leads.upcoming(db, leadId));
        data.addProperty("files_uploaded", files);
        data.addProperty("sdstatus", status);
        data.addProperty("by_user", byUser);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", sdId.isEmpty() ? "Status document saved with " + files + " file(s)."
                : files + " file(s) added to the status document.");
        o.add("return_data", data);
        return Res.json(o);
    }

    /** Attachment ids are unique across all status documents. */
    private static int nextAttachmentId(Store db) {
        int next = 1;
        for (JsonObject d : db.table("status_docs")) {
            for (JsonElement a : d.getAsJsonArray("attachments")) next = Math.max(next, a.getAsJsonObject().get("id").getAsInt() + 1);
        }
        return next;
    }

    /** approve / disapprove: is_approved of status document id, by user_id. */
    static Res approve(Req req, Store db, int approved) {
        JsonObject doc = db.find("status_docs", "id", req.param("id"));
        if (doc == null) return Res.error(404, "No status document " + req.param("id") + ".");
        doc.addProperty("is_approved", approved);
        if (req.param("user_id") != null) doc.addProperty("last_modified_by", req.param("user_id"));
        return ok(approved == 1 ? "Status document approved." : "Status document disapproved.");
    }

    /** Removes attachment id from its status document, and its file. */
    static Res deleteAttachment(Req req, Store db) throws Exception {
        String id = req.param("id");
        for (JsonObject d : db.table("status_docs")) {
            for (Iterator<JsonElement> it = d.getAsJsonArray("attachments").iterator(); it.hasNext(); ) {
                JsonObject a = it.next().getAsJsonObject();
                if (!Store.str(a, "id").equals(id)) continue;
                it.remove();
                Path f = db.uploads.resolve(ATTACHMENTS).resolve(Store.str(a, "file_name")).normalize();
                if (f.startsWith(db.uploads.resolve(ATTACHMENTS))) Files.deleteIfExists(f);
                return ok("Attachment deleted.");
            }
        }
        return Res.error(404, "No attachment " + id + ".");
    }

    /** The company's status actions (crm_status_action rows). */
    static Res actions(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject row : db.table("status_actions")) out.add(row.deepCopy());
        return Res.json(out);
    }

    private static Res ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return Res.json(o);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
