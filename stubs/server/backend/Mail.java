// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Mail: e-mail to leads from the staff app (crm_owner e-mail templates, attachments, sending;
// api.md §2): a sent mail is recorded, none is sent.
// Tables (seed/mail.json): "email_templates" {id:int, school_id, name, template_text (HTML)},
// "email_attachments" {id:int, school_id, filename} (the company's files offered as attachments; the
// app only sends their names back), "mails" {id:int, school_id, from_email (user id),
// from_email_address, from_email_name, lead_ids:[int], to_emails:[text], subject, message (HTML),
// attachments:[file name], template_id:int (0 = none), status, type ("email" as the app sends it),
// sent_on (epoch seconds)}; Accounts puts its password-reset mails (type "reset_password") in the same table.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Mail {
    private Mail() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_owner/get_email_templates", Mail::templates);
        r.php("GET", "api/v1/crm_owner/get_email_attachments", Mail::attachments);
        r.php("POST", "api/v1/crm_owner/save_send_email", Mail::send);
    }

    /** The company's templates: [{id, name, template_text}]. */
    static Res templates(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject t : db.findAll("email_templates", "school_id", req.param("school_id"))) {
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("name", t.get("name"));
            o.add("template_text", t.get("template_text"));
            out.add(o);
        }
        return Res.json(out);
    }

    /** The company's attachable files: [{filename}]. */
    static Res attachments(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject a : db.findAll("email_attachments", "school_id", req.param("school_id"))) {
            JsonObject o = new JsonObject();
            o.add("filename", a.get("filename"));
            out.add(o);
        }
        return Res.json(out);
    }

    /**
     * Records the mail: lead_ids, to_emails and attachments come comma-separated. Needs a recipient,
     * a subject and a message; the leads, the template and the files must be the company's.
     */
    static Res send(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A mail is expected");
        JsonObject in = body.getAsJsonObject();
        String school = Store.str(in, "school_id");
        List<String> to = list(Store.str(in, "to_emails"));
        if (to.isEmpty()) return Res.error(422, "The mail has no recipient.");
        if (Store.str(in, "subject").trim().isEmpty()) return Res.error(422, "The mail needs a subject.");
        if (Store.str(in, "message").trim().isEmpty()) return Res.error(422, "The mail needs a message.");
        JsonArray leads = new JsonArray();
        for (String id : list(Store.str(in, "lead_ids"))) {
            if (db.find("leads", "id", id) == null) return Res.error(404, "No lead " + id + ".");
            leads.add(Integer.parseInt(id));
        }
        int template = 0;
        String templateId = Store.str(in, "template_id").trim();
        if (!templateId.isEmpty()) {
            JsonObject t = db.find("email_templates", "id", templateId);
            if (t == null || !Store.str(t, "school_id").equalsIgnoreCase(school)) return Res.error(404, "No template " + templateId + ".");
            template = t.get("id").getAsInt();
        }
        JsonArray files = new JsonArray();
        List<JsonObject> offered = db.findAll("email_attachments", "school_id", school);
        for (String name : list(Store.str(in, "attachments"))) {
            if (offered.stream().noneMatch(a -> Store.str(a, "filename").equals(name))) return Res.error(422, "No attachment " + name + ".");
            files.add(name);
        }
        JsonArray emails = new JsonArray();
        for (String e : to) emails.add(e);

        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("mails"));
        row.addProperty("school_id", school);
        for (String k : new String[]{"from_email", "from_email_address", "from_email_name"}) row.addProperty(k, Store.str(in, k));
        row.add("lead_ids", leads);
        row.add("to_emails", emails);
        row.addProperty("subject", Store.str(in, "subject"));
        row.addProperty("message", Store.str(in, "message"));
        row.add("attachments", files);
        row.addProperty("template_id", template);
        row.addProperty("status", Store.str(in, "status"));
        row.addProperty("type", Store.str(in, "type"));
        row.addProperty("sent_on", System.currentTimeMillis() / 1000);
        db.table("mails").add(row);

        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Mail sent to " + to.size() + (to.size() == 1 ? " recipient." : " recipients."));
        return Res.json(o);
    }

    /** The non-empty items of a comma-separated list, trimmed. */
    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
