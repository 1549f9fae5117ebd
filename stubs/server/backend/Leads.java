// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Leads: the company's leads as the lead lists read them (api.md §2: crm_owner for staff,
// crm_client for a client), each served with the lists kept in other tables (status documents,
// attachments, quotes, invoices, appointments, events); deleting a lead.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

final class Leads {
    private Leads() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_owner", Leads::ownerLeads);
        r.php("DELETE", "api/v1/crm_owner", Leads::delete);
        r.php("GET", "api/v1/crm_client", Leads::clientLeads);
    }

    /** A copy of the lead with its lists from the other tables. */
    static JsonObject served(Store db, JsonObject lead) {
        String id = Store.str(lead, "id");
        JsonObject o = lead.deepCopy();
        o.add("status_docs", Docs.forLead(db, id));
        o.add("attachments", Docs.attachmentsOf(db, id));
        o.addProperty("status_docs_count", o.getAsJsonArray("status_docs").size());
        JsonArray quotes = new JsonArray(), invoices = new JsonArray();
        for (JsonObject v : Vouchers.vouchers(db, id, "quote")) quotes.add(v.deepCopy());
        for (JsonObject v : Vouchers.vouchers(db, id, "invoice")) invoices.add(v.deepCopy());
        o.add("quotes", quotes);
        o.add("invoices", invoices);
        o.add("appointments", copies(db, "appointments", id));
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

    private static JsonArray copies(Store db, String table, String leadId) {
        JsonArray out = new JsonArray();
        for (JsonElement row : db.findAll(table, "lead_id", leadId)) out.add(row.deepCopy());
        return out;
    }
}
