// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Catalog: the catalogue, company settings and service requests (api.md §4, §2 scm_service_request),
// from the "catalog_items" and "school_settings" tables of the seed; a service request becomes a
// lead in the "leads" table (LeadRecord, api.md §9), and a booking in it an appointment of the lead
// in the "appointments" table (so that availability counts it).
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
import java.util.List;

final class Catalog {
    static final String ATTACHMENTS = "service_request_attachments/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] LEAD_TEXT = {"lead_status", "delivery_status", "rating", "lead_owner", "lead_co_owner",
            "lead_group", "lead_source", "sales_comments", "client_comments", "company_name", "brand_name",
            "primary_contact_first_name", "primary_contact_last_name", "primary_contact_designation", "mobile_number",
            "alternate_number", "fax", "personal_email_id", "alternate_email_id", "skype_id", "twitter", "website",
            "lead_street", "lead_city", "lead_state", "lead_country", "lead_zip", "lead_eta", "industry", "logo_picture",
            "employee_count", "student_count", "one_time_revenue", "annual_revenue", "created_by", "created_datetime",
            "updated_by", "last_updated_datetime", "school_id", "shared_with"};
    private static final String[] LEAD_LISTS = {"service_requested", "appointments", "tasks", "inventory_items", "events",
            "status_docs", "attachments", "quotes", "invoices", "signoffs"};
    private static final String[] CONTACT = {"primary_contact_first_name", "primary_contact_last_name", "mobile_number",
            "personal_email_id", "lead_street", "lead_city", "lead_state", "lead_zip", "lead_country"};

    private Catalog() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/scm_catalog_item", Catalog::items);
        r.php("GET", "api/v1/skap_school_setting", Catalog::settings);
        r.php("GET", "api/v1/scm_catalog_item/field_types", Catalog::fieldTypes);
        r.php("POST", "api/v1/scm_service_request/create_lead", Catalog::createLead);
    }

    /** Every catalogue item of the company in item order, with its attributes and contents. */
    static Res items(Req req, Store db) {
        List<JsonObject> rows = new ArrayList<>(db.table("catalog_items"));
        rows.sort(Comparator.comparingLong(o -> o.get("item_order").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return Res.json(out);
    }

    /** The field types a catalogue attribute can be given (the catalogue editor's choices). */
    private static final String[] FIELD_TYPES = {"single_line_text", "multi_line_text", "options_dropdown",
            "options_checkbox", "options_radio", "toggle_switch", "date_only", "time_only", "date_time",
            "number_range", "doc_upload", "single_booking", "multiple_booking", "specific_staff_booking"};

    /** [{id}]: the field types of catalogue attributes; the app shows only attributes of these types. */
    static Res fieldTypes(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (String type : FIELD_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", type);
            out.add(o);
        }
        return Res.json(out);
    }

    /** [{setting_value}]: the company's settings (the first holds the role ids kept out of bookings). */
    static Res settings(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject row : db.table("school_settings")) out.add(row.deepCopy());
        return Res.json(out);
    }

    /**
     * A client asks for a catalogue service: a new lead for that client (skype_id = client_id)
     * named after the item, with the answers under service_requested. Answers come as
     * cia_<item>_<attribute> (checkboxes cia_..[n], files cia_..[], bookings
     * cia_.._<attribute>_appointment_start / _appointment_end, kept as "start|end"). A booking also
     * becomes an appointment of the lead with the staff member booked, answered among
     * lead_upcoming_appointments.
     */
    static Res createLead(Req req, Store db) throws Exception {
        JsonObject item = db.find("catalog_items", "id", req.param("scm_item_id"));
        if (item == null) return Res.error(422, "No catalogue item " + req.param("scm_item_id") + ".");
        JsonObject client = db.find("users", "UserId", req.param("client_id"));
        if (client == null) return Res.error(422, "No client account " + req.param("client_id") + ".");

        JsonObject lead = newLead(db);
        int id = lead.get("id").getAsInt();
        for (String k : CONTACT) lead.addProperty(k, value(req.param(k)));
        String owner = req.param("lead_owner");
        lead.addProperty("lead_owner", db.find("users", "UserId", owner) != null ? owner
                : db.config("default_lead_owner").getAsString());
        lead.addProperty("brand_name", Store.str(item, "name"));
        lead.addProperty("skype_id", Store.str(client, "UserId"));
        lead.addProperty("created_by", Store.str(client, "UserId"));
        lead.addProperty("lead_source", "App");

        String prefix = "cia_" + Store.str(item, "id") + "_";
        JsonArray answers = new JsonArray();
        JsonArray upcoming = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "attribute_help_text1").equalsIgnoreCase("Button")) continue;
            String v = answer(req, db, prefix, Store.str(a, "id"), id);
            if (v == null) continue;
            JsonObject ans = new JsonObject();
            ans.add("attribute_id", a.get("id"));
            ans.add("attribute_label", a.get("attribute_label"));
            ans.add("attribute_no", a.get("attribute_no"));
            ans.add("field_type", a.get("field_type"));
            ans.addProperty("field_value", v);
            ans.addProperty("is_active", 1);
            answers.add(ans);
            for (String f : Events.BOOKING_FIELDS) {
                if (f.equalsIgnoreCase(Store.str(a, "field_type")) && v.contains("|")) upcoming.add(book(req, db, prefix, Store.str(a, "id"), lead, v));
            }
        }
        JsonObject requested = new JsonObject();
        requested.add("scm_item_id", item.get("id"));
        requested.add("attributes", answers);
        lead.getAsJsonArray("service_requested").add(requested);
        Leads.add(db, lead);

        JsonObject data = new JsonObject();
        data.addProperty("status_changed", true);
        data.addProperty("old_status", "");
        data.addProperty("new_status", Store.str(lead, "lead_status"));
        data.add("lead", lead.deepCopy());
        data.add("lead_upcoming_appointments", upcoming);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Thank you, your request for " + Store.str(item, "name") + " has been received.");
        o.add("return_data", data);
        return Res.json(o);
    }

    /** The value sent for one attribute, or null when none was sent. */
    private static String answer(Req req, Store db, String prefix, String attrId, int leadId) throws Exception {
        String key = prefix + attrId;
        String plain = req.param(key);
        if (plain != null) return plain;
        List<String> values = new ArrayList<>();
        String start = null, end = null;
        for (Req.Part p : req.parts()) {
            if (p.isFile() && p.name.equals(key + "[]")) {
                Path dir = db.uploads.resolve(ATTACHMENTS);
                Files.createDirectories(dir);
                String stored = leadId + "_" + Path.of(p.filename).getFileName();
                Files.write(dir.resolve(stored), p.bytes);
                values.add(stored);
            } else if (!p.isFile() && p.name.startsWith(key + "[")) {
                values.add(p.text());
            } else if (!p.isFile() && p.name.startsWith(prefix)) {
                // the app lengthens the prefix with each booking attribute, so match on the end
                if (p.name.endsWith("_" + attrId + "_appointment_start")) start = p.text();
                if (p.name.endsWith("_" + attrId + "_appointment_end")) end = p.text();
            }
        }
        if (start != null) return start + "|" + value(end);
        return values.isEmpty() ? null : String.join(", ", values);
    }

    /**
     * The appointment of a booking ("start|end") with the staff member sent as
     * cia_.._<attribute>_staff_id (one who is no user, such as the forms' placeholder: the lead
     * owner), for the lead's client at the lead's address; answers {visit_date_time, with_whom_id,
     * venue} of it.
     */
    private static JsonObject book(Req req, Store db, String prefix, String attrId, JsonObject lead, String startEnd) {
        String staff = null;
        for (Req.Part p : req.parts()) {
            if (!p.isFile() && p.name.startsWith(prefix) && p.name.endsWith("_" + attrId + "_staff_id")) staff = p.text();
        }
        JsonObject user = staff == null ? null : db.find("users", "UserId", staff);
        staff = user != null ? Store.str(user, "UserId") : Store.str(lead, "lead_owner");
        String[] times = startEnd.split("\\|", -1);
        String client = Store.str(lead, "skype_id");
        String first = Store.str(lead, "primary_contact_first_name"), last = Store.str(lead, "primary_contact_last_name");
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("appointments"));
        row.addProperty("createdby", client);
        row.add("lead_id", lead.get("id"));
        row.addProperty("lead_status", Store.str(lead, "lead_status"));
        row.addProperty("parent_id", client);
        row.addProperty("with_whom_id", staff);
        row.addProperty("user_id", client);
        row.addProperty("first_name", first);
        row.addProperty("last_name", last);
        row.addProperty("name", (first + " " + last).trim());
        row.addProperty("email_id", Store.str(lead, "personal_email_id"));
        row.addProperty("mobile_number", Store.str(lead, "mobile_number"));
        row.addProperty("alternate_number", "");
        row.addProperty("purpose_id", "");
        row.addProperty("school_id", Store.str(lead, "school_id"));
        row.addProperty("status", 0);
        row.addProperty("venue", Store.str(lead, "lead_street"));
        row.addProperty("visit_date", times[0].length() >= 10 ? times[0].substring(0, 10) : times[0]);
        row.addProperty("visit_date_time", times[0]);
        row.addProperty("visit_end_date_time", times.length > 1 ? times[1] : "");
        db.table("appointments").add(row);
        JsonObject up = new JsonObject();
        up.addProperty("visit_date_time", times[0]);
        up.addProperty("with_whom_id", staff);
        up.addProperty("venue", Store.str(row, "venue"));
        return up;
    }

    /** A new lead of the company with the next id, every LeadRecord key present and lists empty. */
    static JsonObject newLead(Store db) {
        int next = 1;
        for (JsonObject l : db.table("leads")) next = Math.max(next, l.get("id").getAsInt() + 1);
        JsonObject lead = new JsonObject();
        lead.addProperty("id", next);
        for (String k : LEAD_TEXT) lead.addProperty(k, "");
        for (String k : LEAD_LISTS) lead.add(k, new JsonArray());
        lead.addProperty("lead_status", "New");
        lead.addProperty("school_id", db.config("school_id").getAsString());
        String now = LocalDateTime.now().format(STAMP);
        lead.addProperty("created_datetime", now);
        lead.addProperty("last_updated_datetime", now);
        lead.addProperty("lattitude", 0.0);
        lead.addProperty("longitude", 0.0);
        lead.addProperty("latlong_done", 0);
        lead.addProperty("status_docs_count", 0);
        return lead;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
