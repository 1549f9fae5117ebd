// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Referrals: a referrer's referrals (api.md §2 crm_referrer): the leads this referrer referred
// (leads whose referrer_id is the user), and a new referral (crm_referrer/create_lead), which
// becomes a lead of the "leads" table for the client the app registered, with the referrer kept as
// referrer_id / referrer_name and as the lead's co-owner.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Referrals {
    /** The multipart parts of create_lead kept under their own names. */
    private static final String[] POSTED = {"client_comments", "company_name", "mobile_number", "personal_email_id",
            "primary_contact_first_name", "primary_contact_last_name", "lead_group", "lead_co_owner", "referrer_id",
            "referrer_name"};

    private Referrals() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_referrer", Referrals::list);
        r.php("POST", "api/v1/crm_referrer/create_lead", Referrals::createLead);
    }

    /** The leads whose referrer_id is referrer_id, as the lead lists serve them. */
    static Res list(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject lead : db.findAll("leads", "referrer_id", req.param("referrer_id"))) out.add(Leads.served(db, lead));
        return Res.json(out);
    }

    /**
     * A referral: a new lead for the client account client_id (skype_id), referred by the account
     * referrer_id; the owner is lead_owner when it is an account, else the company's default owner.
     * Answers addleadsuccess {error, message, return_data:{status_changed, old_status (""),
     * new_status, lead, lead_upcoming_appointments (none for a new lead)}}.
     */
    static Res createLead(Req req, Store db) {
        JsonObject client = db.find("users", "UserId", req.param("client_id"));
        if (client == null) return Res.error(422, "No client account " + req.param("client_id") + ".");
        JsonObject referrer = db.find("users", "UserId", req.param("referrer_id"));
        if (referrer == null) return Res.error(422, "No referrer account " + req.param("referrer_id") + ".");

        JsonObject lead = Catalog.newLead(db);
        for (String k : POSTED) lead.addProperty(k, value(req.param(k)));
        String owner = req.param("lead_owner");
        lead.addProperty("lead_owner", db.find("users", "UserId", owner) != null ? owner
                : db.config("default_lead_owner").getAsString());
        lead.addProperty("skype_id", Store.str(client, "UserId"));
        lead.addProperty("created_by", Store.str(referrer, "UserId"));
        lead.addProperty("lead_source", "Referral");
        Leads.add(db, lead);

        JsonObject data = new JsonObject();
        data.addProperty("status_changed", true);
        data.addProperty("old_status", "");
        data.addProperty("new_status", Store.str(lead, "lead_status"));
        data.add("lead", Leads.served(db, lead));
        data.add("lead_upcoming_appointments", new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Thank you, your referral of " + (Store.str(lead, "primary_contact_first_name") + " "
                + Store.str(lead, "primary_contact_last_name")).trim() + " has been received.");
        o.add("return_data", data);
        return Res.json(o);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
