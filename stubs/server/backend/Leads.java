// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Leads: the company's leads as the lead lists read them (api.md §2: crm_owner for staff,
// crm_client for a client), each served with the lists kept in other tables (status documents,
// attachments, quotes, invoices, appointments, events); adding or editing a lead (POST crm_owner,
// the add/edit lead screen) and deleting one. Also the suburb lookup of the lead's address
// (aba_zip_lookup, §7) from table "suburbs" (seed/suburbs.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class Leads {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The multipart parts of POST crm_owner kept under their own names (lead_shared_with is kept as shared_with). */
    private static final String[] POSTED = {"lead_status", "delivery_status", "rating", "lead_owner", "lead_co_owner",
            "lead_group", "lead_source", "brand_name", "skype_id", "sales_comments", "client_comments",
            "primary_contact_first_name", "primary_contact_last_name", "mobile_number", "personal_email_id",
            "lead_street", "lead_city", "lead_state", "lead_zip"};

    private Leads() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_owner", Leads::ownerLeads);
        r.php("POST", "api/v1/crm_owner", Leads::save);
        r.php("DELETE", "api/v1/crm_owner", Leads::delete);
        r.php("GET", "api/v1/crm_client", Leads::clientLeads);
        r.php("GET", "api/v1/aba_zip_lookup", Leads::suburbs);
    }

    /** A copy of the lead with its lists from the other tables; a lead with no ETA has lead_eta null. */
    static JsonObject served(Store db, JsonObject lead) {
        String id = Store.str(lead, "id");
        JsonObject o = lead.deepCopy();
        if (Store.str(lead, "lead_eta").isEmpty()) o.add("lead_eta", JsonNull.INSTANCE);
        o.add("status_docs", Docs.forLead(db, id));
        o.add("attachments", Docs.attachmentsOf(db, id));
        o.addProperty("status_docs_count", o.getAsJsonArray("status_docs").size());
        JsonArray quotes = new JsonArray(), invoices = new JsonArray();
        for (JsonObject v : Vouchers.vouchers(db, id, "quote")) quotes.add(v.deepCopy());
        for (JsonObject v : Vouchers.vouchers(db, id, "invoice")) invoices.add(v.deepCopy());
        o.add("quotes", quotes);
        o.add("invoices", invoices);
        o.add("appointments", byVisit(db, id));
        o.add("events", copies(db, "events", id));
        return o;
    }

    /** All leads for an admin (is_admin 1); otherwise those the user owns, co-owns or shares. */
    static Res ownerLeads(Req req, Store db) {
        String user = req.param("by_user_id");
        boolean admin = "1".equals(req.param("is_admin"));
        JsonArray out = new JsonArray();
        for (JsonObject lead : db.table("leads")) {
            if (admin || sees(lead, user)) out.add(served(db, lead));
        }
        return Res.json(out);
    }

    /** The leads whose client (skype_id) is client_id. */
    static Res clientLeads(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject lead : db.findAll("leads", "skype_id", req.param("client_id"))) out.add(served(db, lead));
        return Res.json(out);
    }

    /**
     * Adds (lead_id "") or edits a lead from the multipart parts sent: a status is required, and the
     * owner, co-owner and client (skype_id), when given, must be accounts. Answers addleadsuccess
     * {error, message, return_data:{status_changed, old_status ("" for a new lead), new_status,
     * lead, lead_upcoming_appointments (the lead's appointments from now on, soonest first)}}.
     */
    static Res save(Req req, Store db) {
        String id = value(req.param("lead_id")).trim();
        String status = value(req.param("lead_status")).trim();
        if (status.isEmpty()) return Res.error(422, "The lead status is required.");
        for (String k : new String[]{"lead_owner", "lead_co_owner", "skype_id"}) {
            String user = value(req.param(k)).trim();
            if (!user.isEmpty() && db.find("users", "UserId", user) == null) return Res.error(422, "No account " + user + " (" + k + ").");
        }
        boolean create = id.isEmpty();
        JsonObject lead = create ? Catalog.newLead(db) : db.find("leads", "id", id);
        if (lead == null) return Res.error(404, "No lead " + id + ".");
        String oldStatus = create ? "" : Store.str(lead, "lead_status");
        String by = value(req.param("by_user_id"));
        for (String k : POSTED) {
            if (req.param(k) != null) lead.addProperty(k, req.param(k));
        }
        if (req.param("lead_shared_with") != null) lead.addProperty("shared_with", req.param("lead_shared_with"));
        // lead_eta is a date ("yyyy-MM-dd", kept as its midnight) or a stored "yyyy-MM-dd HH:mm:ss"
        String eta = value(req.param("lead_eta")).trim();
        if (req.param("lead_eta") != null) lead.addProperty("lead_eta", eta.length() == 10 ? eta + " 00:00:00" : eta);
        if (create) lead.addProperty("created_by", by);
        lead.addProperty("updated_by", by);
        lead.addProperty("last_updated_datetime", LocalDateTime.now().format(STAMP));
        if (create) add(db, lead);

        JsonObject data = new JsonObject();
        data.addProperty("status_changed", !oldStatus.equals(Store.str(lead, "lead_status")));
        data.addProperty("old_status", oldStatus);
        data.addProperty("new_status", Store.str(lead, "lead_status"));
        data.add("lead", served(db, lead));
        data.add("lead_upcoming_appointments", upcoming(db, Store.str(lead, "id")));
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", create ? "Lead added." : "Lead updated.");
        o.add("return_data", data);
        return Res.json(o);
    }

    /** The suburbs of the country asked for (the app sends "aus"), by name: [{suburb, zipcode, state, country}]. */
    static Res suburbs(Req req, Store db) {
        List<JsonObject> rows = new ArrayList<>(db.findAll("suburbs", "country", value(req.param("country")).trim()));
        rows.sort(Comparator.comparing(o -> Store.str(o, "suburb")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return Res.json(out);
    }

    /** Deletes the lead and its status documents. */
    static Res delete(Req req, Store db) {
        JsonObject lead = db.find("leads", "id", req.param("id"));
        if (lead == null) return Res.error(404, "No lead " + req.param("id") + ".");
        db.table("leads").remove(lead);
        db.table("status_docs").removeAll(db.findAll("status_docs", "lead_id", req.param("id")));
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Lead deleted.");
        return Res.json(o);
    }

    private static boolean sees(JsonObject lead, String user) {
        if (user == null || user.isEmpty()) return false;
        if (user.equalsIgnoreCase(Store.str(lead, "lead_owner")) || user.equalsIgnoreCase(Store.str(lead, "lead_co_owner"))) return true;
        String shared = Store.str(lead, "shared_with");
        return shared.equalsIgnoreCase("all")
                || Arrays.stream(shared.split(",")).map(String::trim).anyMatch(user::equalsIgnoreCase);
    }

    /** The lead's appointments that have not begun yet, soonest first. */
    static JsonArray upcoming(Store db, String leadId) {
        String now = LocalDateTime.now().format(STAMP);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : db.findAll("appointments", "lead_id", leadId)) {
            if (Store.str(a, "visit_date_time").compareTo(now) >= 0) rows.add(a);
        }
        rows.sort(Comparator.comparing(a -> Store.str(a, "visit_date_time")));
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) out.add(a.deepCopy());
        return out;
    }

    /** A lead the backend has just made joins the company with its first status document, of the lead's status. */
    static void add(Store db, JsonObject lead) {
        db.table("leads").add(lead);
        Docs.add(db, lead, Store.str(lead, "lead_status"), "NA", "", Store.str(lead, "created_by"), System.currentTimeMillis() / 1000);
    }

    /** The lead's appointments by visit time, the next first: those to come, soonest first, then those past, latest first. */
    static JsonArray byVisit(Store db, String leadId) {
        JsonArray out = upcoming(db, leadId);
        String now = LocalDateTime.now().format(STAMP);
        List<JsonObject> past = new ArrayList<>();
        for (JsonObject a : db.findAll("appointments", "lead_id", leadId)) {
            if (Store.str(a, "visit_date_time").compareTo(now) < 0) past.add(a);
        }
        past.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "visit_date_time")).reversed());
        for (JsonObject a : past) out.add(a.deepCopy());
        return out;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static JsonArray copies(Store db, String table, String leadId) {
        JsonArray out = new JsonArray();
        for (JsonElement row : db.findAll(table, "lead_id", leadId)) out.add(row.deepCopy());
        return out;
    }
}
