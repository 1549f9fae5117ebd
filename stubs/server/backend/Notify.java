// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Notify: SchoolLineService Items (api.md §8): a notification item posted with
// Items/AddWithFilter is kept in table "items" (a push to its Level4Selection users); none is sent.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

final class Notify {
    private Notify() {
    }

    static void register(Routes r) {
        r.sls("POST", "api/Items/AddWithFilter", Notify::addWithFilter);
    }

    /** Stores the posted item under a new ItemId and answers that id. */
    static Res addWithFilter(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "An item is expected");
        JsonObject item = body.getAsJsonObject().deepCopy();
        String id = UUID.randomUUID().toString();
        item.addProperty("ItemId", id);
        item.addProperty("PushNotified", req.param("PushNotified"));
        db.table("items").add(item);
        return Res.json(new JsonPrimitive(id));
    }
}
