// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Surveys: the clients' surveys of finished work shown on the referral homes (scm_client_survey;
// api.md §4). Table "client_surveys" (seed/surveys.json): {id:int, school_id, client_id (user id),
// opportunity_id:int (lead id), rating_points:float, picture (a file in the uploads directory under
// client_surveys/, seeded from seed/files/client_surveys), createdat (epoch seconds)}; config
// "client_survey_picture_url" is where those pictures are served (host and path, before the file).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Surveys {
    private static final String[] KEYS = {"id", "school_id", "client_id", "opportunity_id", "rating_points", "createdat"};

    private Surveys() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/scm_client_survey", Surveys::list);
    }

    /** The surveys of the company school_id, newest first: [{id, school_id, client_id, opportunity_id, rating_points, picture_url, createdat}]. */
    static Res list(Req req, Store db) {
        List<JsonObject> rows = db.findAll("client_surveys", "school_id", req.param("school_id"));
        rows.sort((a, b) -> Long.compare(b.get("createdat").getAsLong(), a.get("createdat").getAsLong()));
        String pictures = db.config("client_survey_picture_url").getAsString();
        JsonArray out = new JsonArray();
        for (JsonObject s : rows) {
            JsonObject o = new JsonObject();
            for (String k : KEYS) o.add(k, s.get(k));
            o.addProperty("picture_url", pictures + Store.str(s, "picture"));
            out.add(o);
        }
        return Res.json(out);
    }
}
