// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Notify: SchoolLineService Items (api.md §8): a notification item posted with
// Items/AddWithFilter is kept in table "items" (a push to its Level4Selection users); none is sent.
// Items/GetItem answers an item with its Attachments [{Id, ItemId, AttachmentName}], and
// Items/GetAttachment an attachment's file, kept in the uploads directory under
// item_attachments/<Id>/<AttachmentName>. Unknown ones are refused with 404 {"Message"}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Notify {
    private Notify() {
    }

    static void register(Routes r) {
        r.sls("POST", "api/Items/AddWithFilter", Notify::addWithFilter);
        r.sls("GET", "api/Items/GetItem", Notify::getItem);
        r.sls("GET", "api/Items/GetAttachment", Notify::getAttachment);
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

    /** The item with its four header fields (null when never set) and its attachments. */
    static Res getItem(Req req, Store db) {
        JsonObject item = db.find("items", "ItemId", req.param("itemId"));
        if (item == null) return message(404, "No item " + req.param("itemId"));
        JsonObject out = item.deepCopy();
        for (String k : new String[]{"PublishDate", "CreatedByName", "LastModifiedByName", "Description"}) {
            if (!out.has(k)) out.add(k, JsonNull.INSTANCE);
        }
        JsonArray attachments = new JsonArray();
        for (JsonObject a : attachments(item)) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", Store.str(a, "Id"));
            o.addProperty("ItemId", Store.str(item, "ItemId"));
            o.addProperty("AttachmentName", Store.str(a, "AttachmentName"));
            attachments.add(o);
        }
        out.add("Attachments", attachments);
        return Res.json(out);
    }

    /** The file of the attachment with that id, if fileName is its name. */
    static Res getAttachment(Req req, Store db) throws IOException {
        String id = req.param("id"), name = req.param("fileName");
        for (JsonObject item : db.table("items")) {
            for (JsonObject a : attachments(item)) {
                if (!Store.str(a, "Id").equalsIgnoreCase(String.valueOf(id)) || !Store.str(a, "AttachmentName").equals(name)) continue;
                Path f = db.uploads.resolve("item_attachments").resolve(Store.str(a, "Id")).resolve(name).normalize();
                if (!f.startsWith(db.uploads.resolve("item_attachments")) || !Files.isRegularFile(f)) break;
                String type = URLConnection.guessContentTypeFromName(name);
                return Res.bytes(type != null ? type : "application/octet-stream", Files.readAllBytes(f));
            }
        }
        return message(404, "No attachment " + id + " named " + name);
    }

    private static List<JsonObject> attachments(JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = item.get("Attachments");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A SchoolLineService refusal: {"Message": ...}, which the app shows. */
    private static Res message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return Res.json(status, o);
    }
}
