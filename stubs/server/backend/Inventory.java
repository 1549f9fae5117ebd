// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Inventory: the inventory masters of the company and a lead's inventory (api.md §6 crm_lead_inventory).
// Masters are the rows of table "inventory_masters" (seed/inventory.json): {id, school_id, name,
// head_type, head_breakdown:[{id, name, amount, op_type, qih_value}]}, each breakdown a stock item
// with its quantity in hand (qih_value). A lead's items are kept in its row under inventory_items as
// {id, master_id, name, qty}: master_id is the stock item's breakdown id, 0 for a free-text item;
// item ids are unique across leads. With handle_qih "yes" a save or delete moves the quantities
// between the stock and the lead.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

final class Inventory {
    private Inventory() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/crm_lead_inventory", Inventory::get);
        r.php("POST", "api/v1/crm_lead_inventory", Inventory::save);
        r.php("DELETE", "api/v1/crm_lead_inventory", Inventory::delete);
    }

    /**
     * {inventory_items, master_items}: the lead's items (none for an unknown lead) and the masters
     * of the company (company_id; all of them when it is blank).
     */
    static Res get(Req req, Store db) {
        JsonObject lead = db.find("leads", "id", req.param("lead_id"));
        String company = req.param("company_id");
        JsonArray masters = new JsonArray();
        for (JsonObject m : db.table("inventory_masters")) {
            if (company == null || company.isEmpty() || company.equalsIgnoreCase(Store.str(m, "school_id"))) {
                masters.add(m.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("inventory_items", lead == null ? new JsonArray() : items(lead).deepCopy());
        o.add("master_items", masters);
        return Res.json(o);
    }

    /**
     * {lead_id, loggedin_user, handle_qih, inventory_items:[{id, master_id, name, qty}]}: the posted
     * list becomes the lead's inventory. An item with a blank id (or one the lead doesn't have) is
     * added with a new id, any other updates the lead's item of that id, and the lead's items not
     * posted are dropped. With handle_qih "yes" the stock gives what the lead newly takes (qty, or
     * the change of qty) and takes back what a dropped or moved item held. Answers
     * {error:false, message, inventory_items} (the lead's items).
     */
    static Res save(Req req, Store db) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "An inventory is expected");
        JsonObject post = body.getAsJsonObject();
        JsonObject lead = db.find("leads", "id", Store.str(post, "lead_id"));
        if (lead == null) return Res.error(422, "No lead " + Store.str(post, "lead_id") + ".");
        JsonArray posted = post.has("inventory_items") && post.get("inventory_items").isJsonArray()
                ? post.getAsJsonArray("inventory_items") : new JsonArray();
        for (JsonElement e : posted) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "name").trim().isEmpty()) return Res.error(422, "An item has no name.");
            int master = whole(Store.str(p, "master_id"));
            if (master != 0 && breakdown(db, master) == null) return Res.error(422, "No stock item " + master + ".");
        }
        boolean qih = "yes".equalsIgnoreCase(Store.str(post, "handle_qih"));
        JsonArray old = items(lead), items = new JsonArray();
        for (JsonElement e : posted) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = find(old, Store.str(p, "id"));
            int master = whole(Store.str(p, "master_id"));
            int qty = whole(Store.str(p, "qty"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", Math.max(nextItemId(db), nextId(items)));
            } else {
                old.remove(row);
                if (qih) move(db, row.get("master_id").getAsInt(), row.get("qty").getAsInt());
            }
            if (qih) move(db, master, -qty);
            row.addProperty("master_id", master);
            row.addProperty("name", Store.str(p, "name").trim());
            row.addProperty("qty", qty);
            items.add(row);
        }
        for (JsonElement dropped : old) {
            if (qih) move(db, dropped.getAsJsonObject().get("master_id").getAsInt(), dropped.getAsJsonObject().get("qty").getAsInt());
        }
        lead.add("inventory_items", items);
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", "Inventory saved");
        o.add("inventory_items", items.deepCopy());
        return Res.json(o);
    }

    /** id, handle_qih: removes the item from its lead; with "yes" its qty goes back to the stock. */
    static Res delete(Req req, Store db) {
        String id = req.param("id");
        for (JsonObject lead : db.table("leads")) {
            for (Iterator<JsonElement> it = items(lead).iterator(); it.hasNext(); ) {
                JsonObject row = it.next().getAsJsonObject();
                if (!Store.str(row, "id").equals(id)) continue;
                it.remove();
                if ("yes".equalsIgnoreCase(req.param("handle_qih"))) {
                    move(db, row.get("master_id").getAsInt(), row.get("qty").getAsInt());
                }
                JsonObject o = new JsonObject();
                o.addProperty("error", false);
                o.addProperty("message", "Item deleted");
                return Res.json(o);
            }
        }
        return Res.error(404, "No inventory item " + id + ".");
    }

    /** The lead's own inventory_items list (made if absent). */
    private static JsonArray items(JsonObject lead) {
        if (!lead.has("inventory_items") || !lead.get("inventory_items").isJsonArray()) lead.add("inventory_items", new JsonArray());
        return lead.getAsJsonArray("inventory_items");
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (!id.trim().isEmpty() && Store.str(e.getAsJsonObject(), "id").equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The stock item (a masters' head_breakdown row) of that id, or null. */
    private static JsonObject breakdown(Store db, int id) {
        for (JsonObject m : db.table("inventory_masters")) {
            for (JsonElement b : m.getAsJsonArray("head_breakdown")) {
                if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds qty (negative: takes it) to the stock item's quantity in hand; free-text items have none. */
    private static void move(Store db, int master, int qty) {
        JsonObject b = master == 0 ? null : breakdown(db, master);
        if (b != null) b.addProperty("qih_value", b.get("qih_value").getAsInt() + qty);
    }

    /** The next item id: one more than the highest of any lead. */
    private static int nextItemId(Store db) {
        int next = 1;
        for (JsonObject lead : db.table("leads")) next = Math.max(next, nextId(items(lead)));
        return next;
    }

    private static int nextId(JsonArray items) {
        int next = 1;
        for (JsonElement e : items) next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        return next;
    }

    /** A whole number sent as text ("" or unreadable: 0). */
    private static int whole(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
