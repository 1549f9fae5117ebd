// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Events: calendar events with staff and client participants, the consolidated view and booking availability (apt_event; api.md §5).
// Table "events": the posted event {id:int, by_user_id, school_id, name, description, start_date_time,
// end_date_time ("yyyy-MM-dd HH:mm:ss"), start_date, end_date, start_time, end_time, recurrence, type,
// venue, contact_*} plus createdby (its creator), last_modified_by, lead_id (0 unless linked to a lead;
// Leads.served lists a lead's events) and participants [{id:int, participant_type staff|client,
// participant_id, name, email, phone}] (participant ids unique across events).
// Availability: every day (visits are booked any day), 09:00 to 17:00, cut into slots of the booking length; a
// slot clashes when none of the staff asked about is free over it (an event they take part in as staff,
// or an appointment with them, overlaps it).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class Events {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Dates as the booking forms send them: "2026-3-5" as well as "2026-03-05". */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    static final LocalTime DAY_START = LocalTime.of(9, 0), DAY_END = LocalTime.of(17, 0);
    static final int DEFAULT_SLOT_MINUTES = 60;
    static final String[] BOOKING_FIELDS = {"single_booking", "multiple_booking", "specific_staff_booking"};
    /** The posted keys kept as they come. */
    static final String[] KEYS = {"school_id", "name", "description", "start_date_time", "end_date_time", "start_date",
            "end_date", "start_time", "end_time", "recurrence", "type", "venue", "contact_name", "contact_email", "contact_phone"};

    private Events() {
    }

    static void register(Routes r) {
        r.php("POST", "api/v1/apt_event", Events::save);
        r.php("DELETE", "api/v1/apt_event", Events::delete);
        r.php("POST", "api/v1/apt_event/consolidated", Events::consolidated);
        r.php("POST", "api/v1/apt_event/availability", Events::availability);
    }

    /**
     * Id "" adds an event, an id replaces that event's fields and participants (its creator and lead
     * stay). A subject and a start not after the end are required. Answers {error:false, message, id}.
     */
    static Res save(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "An event is expected");
        JsonObject in = body.getAsJsonObject();
        if (Store.str(in, "name").trim().isEmpty()) return Res.error(422, "The event needs a subject.");
        LocalDateTime start = dateTime(Store.str(in, "start_date_time")), end = dateTime(Store.str(in, "end_date_time"));
        if (start == null || end == null) return Res.error(422, "Start and end are expected as yyyy-MM-dd HH:mm:ss.");
        if (start.isAfter(end)) return Res.error(422, "The event ends before it starts.");
        String id = Store.str(in, "id").trim();
        String user = Store.str(in, "by_user_id");
        JsonObject row;
        if (id.isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", db.nextId("events"));
            row.addProperty("createdby", user);
            row.addProperty("lead_id", in.has("lead_id") ? (int) whole(Store.str(in, "lead_id")) : 0);
            db.table("events").add(row);
        } else {
            row = db.find("events", "id", id);
            if (row == null) return Res.error(404, "No event " + id + ".");
            if (in.has("lead_id")) row.addProperty("lead_id", (int) whole(Store.str(in, "lead_id")));
        }
        row.addProperty("by_user_id", user);
        row.addProperty("last_modified_by", user);
        for (String k : KEYS) row.addProperty(k, Store.str(in, k));
        int next = nextParticipantId(db);
        JsonArray participants = new JsonArray();
        if (in.has("participants") && in.get("participants").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("participants")) {
                if (!e.isJsonObject()) continue;
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", next++);
                o.addProperty("participant_type", Store.str(p, "participant_type"));
                o.addProperty("participant_id", Store.str(p, "participant_id"));
                o.addProperty("name", Store.str(p, "name"));
                o.addProperty("email", Store.str(p, "email"));
                o.addProperty("phone", Store.str(p, "phone"));
                participants.add(o);
            }
        }
        row.add("participants", participants);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", id.isEmpty() ? "Event added" : "Event updated");
        o.add("id", row.get("id"));
        return Res.json(o);
    }

    /** Removes the event with id. */
    static Res delete(Req req, Store db) {
        JsonObject row = db.find("events", "id", req.param("id"));
        if (row == null) return Res.error(404, "No event " + req.param("id") + ".");
        db.table("events").remove(row);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Event deleted");
        return Res.json(o);
    }

    /**
     * {query_type, school_id, staff_ids} → {events:[...]}: query_type "company" gives every event of the
     * company (the calendars then filter by day and participant); any other gives the events one of
     * staff_ids takes part in (all when staff_ids is empty).
     */
    static Res consolidated(Req req, Store db) {
        JsonElement body = req.json();
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String school = Store.str(in, "school_id");
        List<String> staff = ids(in.get("staff_ids"));
        boolean company = Store.str(in, "query_type").equalsIgnoreCase("company");
        JsonArray out = new JsonArray();
        for (JsonObject e : db.table("events")) {
            if (!school.isEmpty() && !Store.str(e, "school_id").isEmpty() && !school.equalsIgnoreCase(Store.str(e, "school_id"))) continue;
            if (company || staff.isEmpty() || takesPart(e, staff)) out.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("events", out);
        return Res.json(o);
    }

    /**
     * {from_date, to_date, school_id, staff_ids[, appointment_duration]} → one entry per day
     * {for_date, free_slots, slots:[{from_time, to_time, clash}]}. Without appointment_duration the
     * slot length is that of the first active catalogue item with a booking field (else 60 minutes).
     * staff_ids may be an array or that array JSON-encoded as a string; none means every staff member.
     */
    static Res availability(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A date range is expected");
        JsonObject in = body.getAsJsonObject();
        LocalDate from = date(Store.str(in, "from_date")), to = date(Store.str(in, "to_date"));
        if (from == null || to == null) return Res.error(422, "from_date and to_date are expected as yyyy-MM-dd.");
        if (to.isBefore(from)) return Res.error(422, "to_date is before from_date.");
        if (from.plusDays(366).isBefore(to)) return Res.error(422, "At most a year at a time.");
        int minutes = (int) whole(Store.str(in, "appointment_duration"));
        if (minutes <= 0) minutes = slotMinutes(db);
        List<String> staff = ids(in.get("staff_ids"));
        if (staff.isEmpty()) {
            for (JsonObject user : db.table("users")) {
                if (Accounts.isStaff(db, user)) staff.add(Store.str(user, "UserId"));
            }
        }
        List<LocalDateTime[]>[] busy = busyTimes(db, staff, minutes);
        JsonArray out = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JsonArray slots = new JsonArray();
            int free = 0;
            for (LocalDateTime s = day.atTime(DAY_START); !s.plusMinutes(minutes).isAfter(day.atTime(DAY_END)); s = s.plusMinutes(minutes)) {
                LocalDateTime e = s.plusMinutes(minutes);
                boolean someoneFree = false;
                for (List<LocalDateTime[]> times : busy) {
                    boolean taken = false;
                    for (LocalDateTime[] b : times) {
                        if (b[0].isBefore(e) && s.isBefore(b[1])) {
                            taken = true;
                            break;
                        }
                    }
                    if (!taken) {
                        someoneFree = true;
                        break;
                    }
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("from_time", s.toLocalTime().format(TIME));
                slot.addProperty("to_time", e.toLocalTime().format(TIME));
                slot.addProperty("clash", someoneFree ? 0 : 1);
                slots.add(slot);
                if (someoneFree) free++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("for_date", day.toString());
            o.addProperty("free_slots", free);
            o.add("slots", slots);
            out.add(o);
        }
        return Res.json(out);
    }

    /**
     * For each staff member, the [start, end) of the events they take part in as staff and of their
     * appointments (one without an end takes one slot).
     */
    @SuppressWarnings("unchecked")
    private static List<LocalDateTime[]>[] busyTimes(Store db, List<String> staff, int minutes) {
        List<LocalDateTime[]>[] busy = new List[staff.size()];
        for (int i = 0; i < staff.size(); i++) {
            String who = staff.get(i);
            List<LocalDateTime[]> times = new ArrayList<>();
            for (JsonObject e : db.table("events")) {
                for (JsonElement p : array(e, "participants")) {
                    JsonObject part = p.getAsJsonObject();
                    if (Store.str(part, "participant_type").equalsIgnoreCase("staff") && Store.str(part, "participant_id").equalsIgnoreCase(who)) {
                        add(times, Store.str(e, "start_date_time"), Store.str(e, "end_date_time"), 0);
                        break;
                    }
                }
            }
            for (JsonObject a : db.findAll("appointments", "with_whom_id", who)) {
                add(times, Store.str(a, "visit_date_time"), Store.str(a, "visit_end_date_time"), minutes);
            }
            busy[i] = times;
        }
        return busy;
    }

    private static void add(List<LocalDateTime[]> times, String start, String end, int minutesWithoutEnd) {
        LocalDateTime s = dateTime(start), e = dateTime(end);
        if (s != null && e == null && end.trim().isEmpty()) e = s.plusMinutes(minutesWithoutEnd);
        if (s != null && e != null && s.isBefore(e)) times.add(new LocalDateTime[]{s, e});
    }

    /** The appointment_duration of the first active catalogue item (by item_order) with a booking field. */
    private static int slotMinutes(Store db) {
        JsonObject best = null;
        for (JsonObject item : db.table("catalog_items")) {
            if (Store.str(item, "is_active").equals("0")) continue;
            boolean booking = false;
            for (JsonElement a : array(item, "attributes")) {
                for (String f : BOOKING_FIELDS) booking |= f.equalsIgnoreCase(Store.str(a.getAsJsonObject(), "field_type"));
            }
            if (booking && (best == null || whole(Store.str(item, "item_order")) < whole(Store.str(best, "item_order")))) best = item;
        }
        int minutes = best == null ? 0 : (int) whole(Store.str(best, "appointment_duration"));
        return minutes > 0 ? minutes : DEFAULT_SLOT_MINUTES;
    }

    private static boolean takesPart(JsonObject event, List<String> users) {
        for (JsonElement p : array(event, "participants")) {
            String id = Store.str(p.getAsJsonObject(), "participant_id");
            for (String u : users) if (u.equalsIgnoreCase(id)) return true;
        }
        return false;
    }

    /** User ids from a JSON array, or from a string holding a JSON array (or ids separated by commas). */
    private static List<String> ids(JsonElement v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isJsonNull()) return out;
        if (v.isJsonPrimitive()) {
            String s = v.getAsString().trim();
            if (s.startsWith("[")) {
                v = new JsonParser().parse(s);
            } else {
                for (String id : s.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
                return out;
            }
        }
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) out.add(e.getAsString().trim());
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
    }

    private static LocalDateTime dateTime(String s) {
        try {
            return LocalDateTime.parse(s.trim(), DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim(), LOOSE_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** One more than the highest participant id of any event. */
    private static int nextParticipantId(Store db) {
        int next = 1;
        for (JsonObject e : db.table("events")) {
            for (JsonElement p : array(e, "participants")) next = Math.max(next, (int) whole(Store.str(p.getAsJsonObject(), "id")) + 1);
        }
        return next;
    }

    /** A whole number sent as text ("" or unreadable: 0). */
    private static long whole(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
