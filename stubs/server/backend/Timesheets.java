// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Timesheets: field-job timesheets (aba_pm_timesheet): the client's sign-off of a job, the user's clock, time entries (api.md §6, §12).
// Time entries are rows of table "time_entries" {id, user_id, task_id (the job's id = its lead's first
// task id), lead_id, ht_code, ht_name (an hour type of seed/menus.json hour_types), for_date
// (yyyy-MM-dd), start_time, end_time ("" while it runs; yyyy-MM-dd HH:mm:ss), minutes, start_lat,
// start_long, end_lat, end_long}; a user has at most one running entry, which is the JobList's
// started_time_entry for that user (Jobs.tasks). Starting an entry stops the user's running one.
// A lead's sign-offs are kept in its row under signoffs as {id, client_sign_picture, task_id, user_id,
// location_lat, location_long} (ids unique across leads); the signature pictures are kept in the
// uploads directory under client_signoffs/ (served at /files/client_signoffs/, the JobList's sign_pic_path).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class Timesheets {
    static final String SIGNOFFS = "client_signoffs/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private Timesheets() {
    }

    static void register(Routes r) {
        r.php("POST", "api/v1/aba_pm_timesheet/client_signoff", Timesheets::clientSignoff);
        r.php("POST", "api/v1/aba_pm_timesheet/stop_user_clock", Timesheets::stopUserClock);
        r.php("POST", "api/v1/aba_pm_timesheet/time_entry_start", Timesheets::start);
        r.php("POST", "api/v1/aba_pm_timesheet/time_entry_stop", Timesheets::stop);
        r.php("POST", "api/v1/aba_pm_timesheet/time_entry_start_with_location", Timesheets::start);
        r.php("POST", "api/v1/aba_pm_timesheet/time_entry_stop_with_location", Timesheets::stop);
    }

    /**
     * stop_user_clock: query user_id, for_date (yyyy-MM-dd) → stops the user's running time entry
     * begun on or before for_date: 200 {error:false, message, time_entry}, or 422 {error:true,
     * message} when no clock of the user runs.
     */
    static Res stopUserClock(Req req, Store db) {
        String user = value(req.param("user_id")).trim();
        LocalDate day;
        try {
            day = LocalDate.parse(value(req.param("for_date")).trim(), DAY);
        } catch (DateTimeParseException e) {
            return Res.error(422, "for_date must be a date (yyyy-MM-dd).");
        }
        JsonObject entry = running(db, user);
        if (entry == null || LocalDate.parse(Store.str(entry, "for_date")).isAfter(day)) {
            return Res.error(422, "No clock is running for this user on " + day + ".");
        }
        end(entry, "", "");
        return answer("Clock stopped.", entry);
    }

    /**
     * time_entry_start (raw JSON) and time_entry_start_with_location (multipart parts), fields
     * user_id, task_id (a job id; or lead_id, the job of that lead), ht_code (an hour type, not
     * "clockoff"; default "current"), location_lat, location_long: stops the user's running entry
     * and starts a new one. Answers (Call<String>) {error:false, message, time_entry, stopped_time_entry
     * (the entry stopped, or "")}; 422 {error:true, message} for an unknown user, job or hour type.
     */
    static Res start(Req req, Store db) {
        JsonObject in = body(req);
        String user = field(req, in, "user_id").trim();
        if (user.isEmpty() || db.find("users", "UserId", user) == null) return Res.error(422, "No account " + user + ".");
        JsonObject job;
        if (!field(req, in, "task_id").trim().isEmpty()) {
            job = Jobs.job(db, Jobs.whole(field(req, in, "task_id")));
        } else {
            Jobs.sync(db);
            job = db.find("jobs", "lead_id", "" + Jobs.whole(field(req, in, "lead_id")));
        }
        if (job == null) return Res.error(422, "No job " + field(req, in, "task_id") + field(req, in, "lead_id") + ".");
        String code = field(req, in, "ht_code").trim();
        if (code.isEmpty()) code = "current";
        JsonObject type = db.find("hour_types", "ht_code", code);
        if (type == null || code.equalsIgnoreCase("clockoff")) return Res.error(422, "No hour type " + code + " to start.");
        JsonObject stopped = running(db, user);
        if (stopped != null) end(stopped, field(req, in, "location_lat"), field(req, in, "location_long"));
        LocalDateTime now = LocalDateTime.now();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", db.nextId("time_entries"));
        entry.addProperty("user_id", Store.str(db.find("users", "UserId", user), "UserId"));
        entry.addProperty("task_id", Jobs.whole(Store.str(job, "id")));
        entry.addProperty("lead_id", Jobs.whole(Store.str(job, "lead_id")));
        entry.addProperty("ht_code", Store.str(type, "ht_code"));
        entry.addProperty("ht_name", Store.str(type, "ht_name"));
        entry.addProperty("for_date", now.toLocalDate().toString());
        entry.addProperty("start_time", now.format(STAMP));
        entry.addProperty("end_time", "");
        entry.addProperty("minutes", 0);
        entry.addProperty("start_lat", field(req, in, "location_lat"));
        entry.addProperty("start_long", field(req, in, "location_long"));
        entry.addProperty("end_lat", "");
        entry.addProperty("end_long", "");
        db.table("time_entries").add(entry);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Time recording started.");
        o.add("time_entry", entry.deepCopy());
        if (stopped == null) o.addProperty("stopped_time_entry", "");
        else o.add("stopped_time_entry", stopped.deepCopy());
        return Res.text(200, "application/json; charset=utf-8", Res.GSON.toJson(o));
    }

    /**
     * time_entry_stop (raw JSON) and time_entry_stop_with_location (multipart parts), fields id (the
     * entry; "5.0" reads 5) and/or user_id, location_lat, location_long: stops that running entry,
     * or the user's running one. Answers (Call<String>) {error:false, message, time_entry}; 422
     * {error:true, message} when no such entry runs.
     */
    static Res stop(Req req, Store db) {
        JsonObject in = body(req);
        String user = field(req, in, "user_id").trim();
        long id = Jobs.whole(field(req, in, "id"));
        JsonObject entry;
        if (id != 0) {
            entry = db.find("time_entries", "id", "" + id);
            if (entry != null && (!Store.str(entry, "end_time").isEmpty()
                    || (!user.isEmpty() && !user.equalsIgnoreCase(Store.str(entry, "user_id"))))) entry = null;
        } else {
            entry = running(db, user);
        }
        if (entry == null) return Res.error(422, "No time recording is running" + (id != 0 ? " with id " + id : " for this user") + ".");
        end(entry, field(req, in, "location_lat"), field(req, in, "location_long"));
        return answer("Time recording stopped.", entry);
    }

    /** The user's running time entry (end_time ""), or null. */
    static JsonObject running(Store db, String user) {
        if (user == null || user.trim().isEmpty()) return null;
        JsonObject found = null;
        for (JsonObject e : db.findAll("time_entries", "user_id", user.trim())) {
            if (Store.str(e, "end_time").isEmpty()) found = e;
        }
        return found;
    }

    /** Ends the entry now, with its minutes and where it ended. */
    private static void end(JsonObject entry, String lat, String lng) {
        LocalDateTime now = LocalDateTime.now();
        entry.addProperty("end_time", now.format(STAMP));
        entry.addProperty("minutes", Duration.between(LocalDateTime.parse(Store.str(entry, "start_time"), STAMP), now).toMinutes());
        entry.addProperty("end_lat", value(lat));
        entry.addProperty("end_long", value(lng));
    }

    private static JsonObject answerObject(String message, JsonObject entry) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        o.add("time_entry", entry.deepCopy());
        return o;
    }

    private static Res answer(String message, JsonObject entry) {
        return Res.text(200, "application/json; charset=utf-8", Res.GSON.toJson(answerObject(message, entry)));
    }

    /** The raw JSON body as an object (a multipart or empty body: an empty object). */
    private static JsonObject body(Req req) {
        if (!req.parts().isEmpty()) return new JsonObject();
        JsonElement e = req.json();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A field of the JSON body, else a multipart part or query parameter ("" if none). */
    private static String field(Req req, JsonObject body, String name) {
        if (body.has(name) && !body.get(name).isJsonNull()) return Store.str(body, name);
        return value(req.param(name));
    }

    /**
     * Multipart Id, user_id, client_id, lead_id, task_id, location_lat, location_long and the file
     * part sign_picture: Id "" adds a sign-off to the lead, an id replaces that sign-off of the lead
     * (its old picture is dropped). Answers {error:false, message, signoff}.
     */
    static Res clientSignoff(Req req, Store db) throws Exception {
        String leadId = value(req.param("lead_id")).trim();
        JsonObject lead = db.find("leads", "id", leadId);
        if (lead == null) return Res.error(422, "No lead " + leadId + ".");
        Req.Part picture = req.part("sign_picture");
        if (picture == null || !picture.isFile() || picture.bytes.length == 0) {
            return Res.error(422, "The client's signature picture is missing.");
        }
        JsonArray signoffs = signoffs(lead);
        String id = value(req.param("Id")).trim();
        Path dir = db.uploads.resolve(SIGNOFFS);
        Files.createDirectories(dir);
        JsonObject row;
        if (id.isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", nextSignoffId(db));
            signoffs.add(row);
        } else {
            row = find(signoffs, id);
            if (row == null) return Res.error(422, "No sign-off " + id + " of lead " + leadId + ".");
            String old = Store.str(row, "client_sign_picture");
            if (!old.isEmpty()) Files.deleteIfExists(dir.resolve(old));
        }
        String stored = Store.str(lead, "id") + "_" + Store.str(row, "id") + "_" + System.currentTimeMillis() + extension(picture.filename);
        Files.write(dir.resolve(stored), picture.bytes);
        row.addProperty("client_sign_picture", stored);
        row.addProperty("task_id", whole(value(req.param("task_id"))));
        row.addProperty("user_id", value(req.param("user_id")));
        row.addProperty("location_lat", value(req.param("location_lat")));
        row.addProperty("location_long", value(req.param("location_long")));
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Sign-off saved");
        o.add("signoff", row.deepCopy());
        return Res.json(o);
    }

    /** The lead's own signoffs list (made if absent). */
    private static JsonArray signoffs(JsonObject lead) {
        if (!lead.has("signoffs") || !lead.get("signoffs").isJsonArray()) lead.add("signoffs", new JsonArray());
        return lead.getAsJsonArray("signoffs");
    }

    private static JsonObject find(JsonArray signoffs, String id) {
        for (JsonElement e : signoffs) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the highest sign-off id of any lead. */
    private static int nextSignoffId(Store db) {
        int next = 1;
        for (JsonObject lead : db.table("leads")) {
            for (JsonElement e : signoffs(lead)) next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        return next;
    }

    /** The upload's extension (".png" when it has none that reads plainly). */
    private static String extension(String filename) {
        String name = filename == null ? "" : Path.of(filename.isEmpty() ? "x" : filename).getFileName().toString();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".png";
    }

    private static String value(String s) {
        return s == null ? "" : s;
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
