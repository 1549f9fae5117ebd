// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Timesheets: field-job timesheets (aba_pm_timesheet): the client's sign-off of a job, the user's clock, time entries (api.md §6, §12).
// A lead's sign-offs are kept in its row under signoffs as {id, client_sign_picture, task_id, user_id,
// location_lat, location_long} (ids unique across leads); the signature pictures are kept in the
// uploads directory under client_signoffs/ (served at /files/client_signoffs/, the JobList's sign_pic_path).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

final class Timesheets {
    static final String SIGNOFFS = "client_signoffs/";

    private Timesheets() {
    }

    static void register(Routes r) {
        r.php("POST", "api/v1/aba_pm_timesheet/client_signoff", Timesheets::clientSignoff);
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
