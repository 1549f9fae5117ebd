// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Appointments: appointments of the company and of leads (apt_appointment, crm_appointment; api.md §5).
// An appointment is a row of table "appointments" (AppointmentListResponse keys: id, lead_id int,
// lead_status, parent_id = the client, with_whom_id = the staff member, user_id, first_name,
// last_name, name, status int, venue, visit_date_time, visit_end_date_time "yyyy-MM-dd HH:mm:ss",
// createdby); a lead's appointments (lead_id > 0) are served with the lead (Leads.served).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Appointments {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private Appointments() {
    }

    static void register(Routes r) {
        r.php("POST", "api/v1/apt_appointment", (req, db) -> save(req, db, false));
        r.php("POST", "api/v1/crm_appointment", (req, db) -> save(req, db, true));
        r.php("DELETE", "api/v1/crm_appointment", Appointments::delete);
        r.php("GET", "api/v1/apt_appointment/user_all", Appointments::userAll);
    }

    /**
     * Multipart addappointment: itemId "" makes an appointment, else updates appointment itemId.
     * A lead's booking (crm_appointment) must name an existing lead in itemLeadId. The start
     * (itemVisitDateTime) is required; the end, when given, may not come before it.
     */
    static Res save(Req req, Store db, boolean forLead) {
        String id = value(req.param("itemId")).trim();
        String leadId = value(req.param("itemLeadId")).trim();
        int lead = number(leadId);
        if (forLead && db.find("leads", "id", leadId) == null) return Res.error(422, "No lead " + leadId + ".");
        String start = value(req.param("itemVisitDateTime")).trim();
        String end = value(req.param("itemVisitEndDateTime")).trim();
        LocalDateTime from = stamp(start), to = stamp(end);
        if (from == null) return Res.error(422, "The visit date and time are required (yyyy-MM-dd HH:mm:ss).");
        if (!end.isEmpty() && (to == null || to.isBefore(from))) return Res.error(422, "The visit ends before it starts.");

        JsonObject row;
        if (id.isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", db.nextId("appointments"));
            row.addProperty("createdby", value(req.param("itemUserId")));
            db.table("appointments").add(row);
        } else {
            row = db.find("appointments", "id", id);
            if (row == null) return Res.error(404, "No appointment " + id + ".");
        }
        String first = value(req.param("itemFirstName")), last = value(req.param("itemLastName"));
        row.addProperty("lead_id", lead);
        row.addProperty("lead_status", value(req.param("itemLeadStatus")));
        row.addProperty("parent_id", value(req.param("itemParentId")));
        row.addProperty("with_whom_id", value(req.param("itemWithWhomId")));
        row.addProperty("user_id", value(req.param("itemUserId")));
        row.addProperty("first_name", first);
        row.addProperty("last_name", last);
        row.addProperty("name", (first + " " + last).trim());
        row.addProperty("email_id", value(req.param("itemEmailId")));
        row.addProperty("mobile_number", value(req.param("itemMobileNumber")));
        row.addProperty("alternate_number", value(req.param("itemAlternateNumber")));
        row.addProperty("purpose_id", value(req.param("itemPurposeId")));
        row.addProperty("school_id", value(req.param("itemSchoolId")));
        row.addProperty("status", number(req.param("itemStatus")));
        row.addProperty("venue", value(req.param("itemVenue")));
        row.addProperty("visit_date", from.toLocalDate().toString());
        row.addProperty("visit_date_time", from.format(STAMP));
        row.addProperty("visit_end_date_time", to == null ? "" : to.format(STAMP));
        return ok(id.isEmpty() ? "Appointment booked for " + from.format(STAMP) + "." : "Appointment updated.");
    }

    /** Cancels (removes) appointment id. */
    static Res delete(Req req, Store db) {
        JsonObject row = db.find("appointments", "id", value(req.param("id")).trim());
        if (row == null) return Res.error(404, "No appointment " + req.param("id") + ".");
        db.table("appointments").remove(row);
        return ok("Appointment cancelled.");
    }

    /**
     * The company's appointments, soonest first: all of them for user_id "all", else those the
     * user is with, made or is the client of; for_date (yyyy-M-d) keeps those of that day.
     */
    static Res userAll(Req req, Store db) {
        String user = value(req.param("user_id")).trim();
        LocalDate day = null;
        String forDate = value(req.param("for_date")).trim();
        if (!forDate.isEmpty()) {
            try {
                day = LocalDate.parse(forDate, DAY);
            } catch (DateTimeParseException e) {
                return Res.error(422, "for_date is not a date: " + forDate);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : db.table("appointments")) {
            boolean mine = user.equalsIgnoreCase("all") || user.equalsIgnoreCase(Store.str(a, "with_whom_id"))
                    || user.equalsIgnoreCase(Store.str(a, "createdby")) || user.equalsIgnoreCase(Store.str(a, "parent_id"));
            if (!mine) continue;
            if (day != null && !Store.str(a, "visit_date_time").startsWith(day.toString())) continue;
            rows.add(a);
        }
        rows.sort(Comparator.comparing(a -> Store.str(a, "visit_date_time")));
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) out.add(a.deepCopy());
        return Res.json(out);
    }

    private static LocalDateTime stamp(String s) {
        try {
            return LocalDateTime.parse(s, STAMP);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** An integer field; 0 when empty or not a number (as the database column would take it). */
    private static int number(String s) {
        try {
            return Integer.parseInt(value(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static Res ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return Res.text(200, "application/json; charset=utf-8", o.toString());
    }
}
