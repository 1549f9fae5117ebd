// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Jobs: field jobs (aba_pm_main/get_tasks with the leads' tasks, aba_pm_main/save_job_task), the
// month's job dashboard (crm_status_dashboard) and the users' ratings (skap_user_extra,
// shops_main/save_rating) (api.md §4, §6, §12).
// A job is a row of table "jobs" (JobData keys plus lead_id), one per lead that has tasks; its id is
// the id of the lead's first task (the app joins a job to its lead by JobData.id == lead.tasks[0].id).
// The lead's tasks are kept in its row under tasks {id, task_name, task_description, switch_status
// "yes"|"no"} (ids unique across leads). Jobs follow their leads whenever they are served or a task
// is saved (sync): a lead with tasks gets a job, a job whose lead is gone or has no tasks goes, and
// the job's name, client and job_status_id (the job status named like the lead's delivery_status,
// table "job_statuses" of seed/menus.json) come from the lead.
// Ratings are rows of table "ratings" {id, module, for_user_id (a lead id), by_user_id, rating_total
// int, review_text, updated_on epoch seconds}, one per lead and rater.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Jobs {
    /** Where the client sign-off pictures are served (Timesheets keeps them under uploads client_signoffs/). */
    static final String SIGN_PIC_PATH = "files/" + Timesheets.SIGNOFFS;
    /** Where a job's attachments (its lead's status document files) are served. */
    static final String ATTACHMENT_FILE_PATH = "files/crm_status_doc_attachments/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private Jobs() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/aba_pm_main/get_tasks", Jobs::tasks);
        r.php("POST", "api/v1/aba_pm_main/save_job_task", Jobs::saveTask);
        r.php("GET", "api/v1/crm_status_dashboard/get_dashboard", Jobs::dashboard);
        r.php("GET", "api/v1/skap_user_extra/get_all", Jobs::ratings);
        r.php("POST", "api/v1/shops_main/save_rating", Jobs::saveRating);
    }

    /**
     * JobList: company_id, user_id, is_admin ("1": every job; otherwise the jobs of the leads the
     * user owns, co-owns or shares) → {started_time_entry: the user's running time entry or "",
     * sign_pic_path, attachment_file_path, tasks:[JobData]}.
     */
    static Res tasks(Req req, Store db) {
        sync(db);
        String user = value(req.param("user_id")).trim();
        boolean admin = "1".equals(value(req.param("is_admin")).trim());
        JsonArray jobs = new JsonArray();
        for (JsonObject job : db.table("jobs")) {
            JsonObject served = served(db, job);
            if (admin || assigned(served, user)) jobs.add(served);
        }
        JsonObject running = Timesheets.running(db, user);
        JsonObject o = new JsonObject();
        if (running == null) o.addProperty("started_time_entry", "");
        else o.add("started_time_entry", running.deepCopy());
        o.addProperty("sign_pic_path", SIGN_PIC_PATH);
        o.addProperty("attachment_file_path", ATTACHMENT_FILE_PATH);
        o.add("tasks", jobs);
        return Res.json(o);
    }

    /**
     * save_job_task, raw JSON {id, lead_id, task_name, task_description, switch_status, by_user_id}:
     * id "" (or 0, or absent) adds a task to lead lead_id (a name or a description is needed;
     * switch_status defaults to "no"); an id changes that task of whichever lead has it (lead_id may
     * be left out), only the keys sent. switch_status must be "yes" or "no". Answers (Call<String>)
     * {error:false, message, task, tasks: the lead's tasks}.
     */
    static Res saveTask(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(422, "A task (JSON object) is required.");
        JsonObject in = body.getAsJsonObject();
        long id = whole(text(in, "id"));
        String status = text(in, "switch_status").trim().toLowerCase(Locale.ROOT);
        if (in.has("switch_status") && !status.equals("yes") && !status.equals("no")) {
            return Res.error(422, "switch_status must be yes or no.");
        }
        JsonObject lead;
        JsonObject task;
        if (id == 0) {
            lead = db.find("leads", "id", "" + whole(text(in, "lead_id")));
            if (lead == null) return Res.error(422, "No lead " + text(in, "lead_id") + ".");
            if (text(in, "task_name").trim().isEmpty() && text(in, "task_description").trim().isEmpty()) {
                return Res.error(422, "The task needs a name or a description.");
            }
            task = new JsonObject();
            task.addProperty("id", nextTaskId(db));
            task.addProperty("task_name", text(in, "task_name"));
            task.addProperty("task_description", text(in, "task_description"));
            task.addProperty("switch_status", status.isEmpty() ? "no" : status);
            tasks(lead).add(task);
        } else {
            lead = null;
            task = null;
            for (JsonObject l : db.table("leads")) {
                for (JsonElement e : tasks(l)) {
                    if (whole(Store.str(e.getAsJsonObject(), "id")) == id) {
                        lead = l;
                        task = e.getAsJsonObject();
                    }
                }
            }
            if (task == null) return Res.error(422, "No task " + id + ".");
            if (in.has("lead_id") && !text(in, "lead_id").trim().isEmpty() && whole(text(in, "lead_id")) != whole(Store.str(lead, "id"))) {
                return Res.error(422, "Task " + id + " is not a task of lead " + text(in, "lead_id") + ".");
            }
            for (String k : new String[]{"task_name", "task_description"}) {
                if (in.has(k)) task.addProperty(k, text(in, k));
            }
            if (in.has("switch_status")) task.addProperty("switch_status", status);
        }
        String by = text(in, "by_user_id");
        if (!by.isEmpty()) lead.addProperty("updated_by", by);
        lead.addProperty("last_updated_datetime", LocalDateTime.now().format(STAMP));
        sync(db);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Task saved.");
        o.add("task", task.deepCopy());
        o.add("tasks", tasks(lead).deepCopy());
        return Res.text(200, "application/json; charset=utf-8", Res.GSON.toJson(o));
    }

    /**
     * getDashBoadrData: school_id, from_date, to_date (yyyy-MM-dd, unpadded allowed) → one entry per
     * lead status (the statuses of crm_status_doc meta_data in their order, then any other status a
     * lead has): {id (the status in lower case, words joined by "_", e.g. "signed_scheduled"), name,
     * status_names:[the status], lead_count (leads in the status), period_count (of those, the ones
     * created or last updated from from_date to to_date)}.
     */
    static Res dashboard(Req req, Store db) {
        LocalDate from, to;
        try {
            from = day(req.param("from_date"));
            to = day(req.param("to_date"));
        } catch (DateTimeParseException e) {
            return Res.error(422, "from_date and to_date must be dates (yyyy-MM-dd).");
        }
        Map<String, int[]> counts = new LinkedHashMap<>();
        JsonElement meta = db.config("meta_data");
        if (meta != null && meta.isJsonObject() && meta.getAsJsonObject().has("lead_status")) {
            for (JsonElement s : meta.getAsJsonObject().getAsJsonArray("lead_status")) {
                counts.put(Store.str(s.getAsJsonObject(), "value"), new int[2]);
            }
        }
        for (JsonObject lead : db.table("leads")) {
            String status = Store.str(lead, "lead_status");
            if (status.isEmpty()) continue;
            int[] c = counts.computeIfAbsent(status, k -> new int[2]);
            c[0]++;
            if (within(Store.str(lead, "created_datetime"), from, to) || within(Store.str(lead, "last_updated_datetime"), from, to)) c[1]++;
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", slug(e.getKey()));
            o.addProperty("name", e.getKey());
            JsonArray names = new JsonArray();
            names.add(e.getKey());
            o.add("status_names", names);
            o.addProperty("lead_count", e.getValue()[0]);
            o.addProperty("period_count", e.getValue()[1]);
            out.add(o);
        }
        return Res.json(out);
    }

    /**
     * get_all_skap_user_extra: school_id, module ("shops") → {ratings:[{user_id: the lead id,
     * records:[{rating_total, review_text, by_user_id, updated_on}] newest first}]} (leads in the
     * order they were first rated).
     */
    static Res ratings(Req req, Store db) {
        String module = value(req.param("module")).trim();
        Map<String, List<JsonObject>> byLead = new LinkedHashMap<>();
        for (JsonObject r : db.table("ratings")) {
            if (!module.isEmpty() && !module.equalsIgnoreCase(Store.str(r, "module"))) continue;
            byLead.computeIfAbsent(Store.str(r, "for_user_id"), k -> new ArrayList<>()).add(r);
        }
        JsonArray ratings = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byLead.entrySet()) {
            List<JsonObject> rows = e.getValue();
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("updated_on").getAsLong())
                    .thenComparingInt(r -> r.get("id").getAsInt()).reversed());
            JsonArray records = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject rec = new JsonObject();
                rec.add("rating_total", r.get("rating_total"));
                rec.add("review_text", r.get("review_text"));
                rec.add("by_user_id", r.get("by_user_id"));
                rec.add("updated_on", r.get("updated_on"));
                records.add(rec);
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("user_id", e.getKey());
            rating.add("records", records);
            ratings.add(rating);
        }
        JsonObject o = new JsonObject();
        o.add("ratings", ratings);
        return Res.json(o);
    }

    /**
     * save_rating, JSON {by_user_id, for_user_id (a lead id), rating_total "1".."4", review_text}:
     * the rater's rating of the lead, replacing their earlier one (module "shops").
     * Answers successresponse {error:false, message}.
     */
    static Res saveRating(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(422, "A rating (JSON object) is required.");
        JsonObject in = body.getAsJsonObject();
        JsonObject lead = db.find("leads", "id", "" + whole(text(in, "for_user_id")));
        if (lead == null) return Res.error(422, "No lead " + text(in, "for_user_id") + ".");
        String by = text(in, "by_user_id").trim();
        if (db.find("users", "UserId", by) == null) return Res.error(422, "No account " + by + ".");
        long total = whole(text(in, "rating_total"));
        if (total < 1 || total > 4) return Res.error(422, "rating_total must be 1 to 4.");
        String leadId = Store.str(lead, "id");
        JsonObject row = null;
        for (JsonObject r : db.findAll("ratings", "for_user_id", leadId)) {
            if (Store.str(r, "by_user_id").equalsIgnoreCase(by) && Store.str(r, "module").equalsIgnoreCase("shops")) row = r;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", db.nextId("ratings"));
            row.addProperty("module", "shops");
            row.addProperty("for_user_id", leadId);
            row.addProperty("by_user_id", by);
            db.table("ratings").add(row);
        }
        row.addProperty("rating_total", total);
        row.addProperty("review_text", text(in, "review_text"));
        row.addProperty("updated_on", System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Rating saved.");
        return Res.json(o);
    }

    /** Brings table "jobs" in line with the leads' tasks (see the head of this file). */
    static void sync(Store db) {
        List<JsonObject> jobs = db.table("jobs");
        jobs.removeIf(j -> {
            JsonObject lead = db.find("leads", "id", Store.str(j, "lead_id"));
            return lead == null || tasks(lead).size() == 0;
        });
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject lead : db.table("leads")) {
            JsonArray tasks = tasks(lead);
            if (tasks.size() == 0) continue;
            JsonObject job = db.find("jobs", "lead_id", Store.str(lead, "id"));
            if (job == null) {
                job = newJob(lead, now);
                jobs.add(job);
            }
            job.add("id", tasks.get(0).getAsJsonObject().get("id"));
            job.addProperty("school_id", Store.str(lead, "school_id"));
            job.addProperty("job_name", Store.str(lead, "brand_name"));
            job.addProperty("client_id", Store.str(lead, "skype_id"));
            JsonObject status = db.find("job_statuses", "name", Store.str(lead, "delivery_status"));
            if (status != null && !Store.str(status, "id").equals(Store.str(job, "job_status_id"))) {
                job.add("job_status_id", status.get("id"));
                job.addProperty("modified_on", now);
                if (Store.str(status, "name").equalsIgnoreCase("Completed")) job.addProperty("completed_on", now);
                else job.add("completed_on", JsonNull.INSTANCE);
            }
        }
    }

    /** A new job of the lead (status: Not Scheduled until the lead's delivery status names one). */
    private static JsonObject newJob(JsonObject lead, long now) {
        JsonObject job = new JsonObject();
        job.add("id", JsonNull.INSTANCE);
        job.add("lead_id", lead.get("id"));
        job.addProperty("school_id", "");
        job.addProperty("job_name", "");
        job.addProperty("client_id", "");
        job.addProperty("asset_number_id", 0);
        job.addProperty("engine_hours", "");
        job.addProperty("plant_number_id", 0);
        job.addProperty("how_found_id", 0);
        job.addProperty("work_request_number", "WR-" + Store.str(lead, "id"));
        job.addProperty("component_code_id", 0);
        LocalDateTime raised = stamp(Store.str(lead, "created_datetime"));
        job.addProperty("raised_on", raised.atZone(ZoneId.systemDefault()).toEpochSecond());
        job.addProperty("raised_on_date", raised.toLocalDate().toString());
        job.addProperty("reported_by", Store.str(lead, "created_by"));
        job.addProperty("job_status_id", 1);
        job.add("completed_on", JsonNull.INSTANCE);
        job.addProperty("created_on", now);
        job.addProperty("created_by", Store.str(lead, "lead_owner"));
        job.addProperty("modified_on", now);
        job.addProperty("modified_by", Store.str(lead, "lead_owner"));
        job.addProperty("job_priority_id", 0);
        for (String k : new String[]{"defects", "all_attachments", "all_notes", "all_assignments", "job_documents"}) job.add(k, new JsonArray());
        return job;
    }

    /** A copy of the job with its lead's status document files and its staff (owner, co-owner, shared with). */
    private static JsonObject served(Store db, JsonObject job) {
        JsonObject o = job.deepCopy();
        String leadId = Store.str(job, "lead_id");
        JsonObject lead = db.find("leads", "id", leadId);
        o.add("all_attachments", Docs.attachmentsOf(db, leadId));
        JsonArray staff = new JsonArray();
        List<String> users = new ArrayList<>();
        users.add(Store.str(lead, "lead_owner"));
        users.add(Store.str(lead, "lead_co_owner"));
        users.addAll(Arrays.asList(Store.str(lead, "shared_with").split(",")));
        List<String> seen = new ArrayList<>();
        for (String u : users) {
            String user = u.trim();
            if (user.isEmpty() || seen.contains(user.toLowerCase(Locale.ROOT))) continue;
            seen.add(user.toLowerCase(Locale.ROOT));
            JsonObject a = new JsonObject();
            a.add("job_id", job.get("id"));
            a.addProperty("user_id", user);
            staff.add(a);
        }
        o.add("all_assignments", staff);
        return o;
    }

    /** Whether the user is among the job's staff (shared with "all" counts everyone in). */
    private static boolean assigned(JsonObject served, String user) {
        if (user.isEmpty()) return false;
        for (JsonElement e : served.getAsJsonArray("all_assignments")) {
            String u = Store.str(e.getAsJsonObject(), "user_id");
            if (u.equalsIgnoreCase(user) || u.equalsIgnoreCase("all")) return true;
        }
        return false;
    }

    /** The lead's own tasks list (made if absent). */
    static JsonArray tasks(JsonObject lead) {
        if (!lead.has("tasks") || !lead.get("tasks").isJsonArray()) lead.add("tasks", new JsonArray());
        return lead.getAsJsonArray("tasks");
    }

    /** The job whose id is the task id (a lead's first task), or null. */
    static JsonObject job(Store db, long taskId) {
        sync(db);
        for (JsonObject j : db.table("jobs")) if (whole(Store.str(j, "id")) == taskId) return j;
        return null;
    }

    /** One more than the highest task id of any lead. */
    private static long nextTaskId(Store db) {
        long next = 1;
        for (JsonObject lead : db.table("leads")) {
            for (JsonElement e : tasks(lead)) next = Math.max(next, whole(Store.str(e.getAsJsonObject(), "id")) + 1);
        }
        return next;
    }

    /** The status as an id: lower case, runs of other characters as one "_" ("Signed - Active" → "signed_active"). */
    static String slug(String status) {
        return status.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
    }

    /** A day sent as yyyy-M-d (null or blank: no bound). */
    private static LocalDate day(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        return LocalDate.parse(s.trim(), DAY);
    }

    private static boolean within(String stamp, LocalDate from, LocalDate to) {
        if (stamp.length() < 10) return false;
        LocalDate d;
        try {
            d = LocalDate.parse(stamp.substring(0, 10));
        } catch (DateTimeParseException e) {
            return false;
        }
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** A lead's yyyy-MM-dd HH:mm:ss stamp (unreadable: now). */
    private static LocalDateTime stamp(String s) {
        try {
            return LocalDateTime.parse(s, STAMP);
        } catch (DateTimeParseException e) {
            return LocalDateTime.now();
        }
    }

    private static String text(JsonObject o, String key) {
        return Store.str(o, key);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    /** A whole number sent as text or number ("" or unreadable: 0; "5.0" reads 5). */
    static long whole(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
