// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Menus: what the homes load on start (api.md §6-§8): the user's menu tabs and notification menu
// (skap_school_menu/get_user_menus), the menus with the user's unread counts
// (Menus/GetSchoolMenusNameAndCount), favourites and items read, the masters of quotes/invoices
// (exp_qi/get_masters) and of jobs (aba_pm_main/get_masters), classes, sections, students and the
// company record (School/GetSchool). Tables of the seed: "school_tabs", "school_menus",
// "menu_favourites", "menu_items_read", "items" (notifications: MenuId, ItemId, Level4Selection),
// "banks", "payment_modes", "payment_terms", "voucher_templates", "job_statuses", "hour_types",
// "document_types", "classes", "sections", "students", "schools"; config "current_session" and
// "notification_menu_id" (the menu id notifications are posted under; no menu of the home).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Menus {
    private static final String[] MENU = {"MenuId", "MenuName", "MenuTitle", "IconImageURL", "OrderBy", "TabKey"};

    private Menus() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/skap_school_menu/get_user_menus", Menus::userMenus);
        r.php("GET", "api/v1/skap_school_menu_favourite", Menus::favourites);
        r.php("GET", "api/v1/skap_school_menu_items_read", Menus::itemsRead);
        r.sls("GET", "api/Menus/GetSchoolMenusNameAndCount", Menus::namesAndCounts);
        r.php("GET", "api/v1/exp_qi/get_masters", Menus::masters);
        r.php("GET", "api/v1/aba_pm_main/get_masters", Menus::jobMasters);
        r.sls("GET", "api/Classes/GetAllClasses", (req, db) -> list(db.table("classes")));
        r.sls("GET", "api/Section/GetAllSections", (req, db) -> list(db.table("sections")));
        r.sls("GET", "api/SchoolStudent/GetSchoolStudents", Menus::students);
        r.sls("GET", "api/School/GetSchool", Menus::school);
    }

    /**
     * {notification_menu_id, school_tabs}: the menu that notifications are posted under, and every
     * tab of the company as stored (the app keeps the active android ones and puts "dashboard" first).
     */
    static Res userMenus(Req req, Store db) {
        JsonObject o = new JsonObject();
        o.add("notification_menu_id", db.config("notification_menu_id"));
        o.add("school_tabs", copy(db.table("school_tabs")));
        return Res.json(o);
    }

    /** The user's favourite menus. */
    static Res favourites(Req req, Store db) {
        return Res.json(copy(db.findAll("menu_favourites", "user_id", req.param("user_id"))));
    }

    /** The menu items the user has read. */
    static Res itemsRead(Req req, Store db) {
        return Res.json(copy(db.findAll("menu_items_read", "user_id", req.param("user_id"))));
    }

    /**
     * The menus, each with ItemCount = the items posted under it to the signed-in user (by the
     * bearer token) that the user has not read. An unknown token is refused as the .NET API does.
     */
    static Res namesAndCounts(Req req, Store db) {
        String userId = user(req, db);
        if (userId == null) return denied();
        JsonArray out = new JsonArray();
        for (JsonObject menu : db.table("school_menus")) {
            JsonObject o = new JsonObject();
            for (String k : MENU) o.add(k, menu.get(k));
            o.addProperty("ItemCount", unread(db, Store.str(menu, "MenuId"), userId));
            out.add(o);
        }
        return Res.json(out);
    }

    /** {banks, modes, payment_terms, current_session, voucher_templates} (mastersdataresponse). */
    static Res masters(Req req, Store db) {
        JsonObject o = new JsonObject();
        o.add("banks", copy(db.table("banks")));
        o.add("modes", copy(db.table("payment_modes")));
        o.add("payment_terms", copy(db.table("payment_terms")));
        o.add("current_session", db.config("current_session").deepCopy());
        o.add("voucher_templates", copy(db.table("voucher_templates")));
        return Res.json(o);
    }

    /** {job_statuses, hour_types, document_types} (JobMasterDataResponse). */
    static Res jobMasters(Req req, Store db) {
        JsonObject o = new JsonObject();
        o.add("job_statuses", copy(db.table("job_statuses")));
        o.add("hour_types", copy(db.table("hour_types")));
        o.add("document_types", copy(db.table("document_types")));
        return Res.json(o);
    }

    /** The company's clients ("students"), narrowed to a class and section when they are given. */
    static Res students(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject s : db.table("students")) {
            if (!same(req.param("classId"), s, "ClassId") || !same(req.param("sectionId"), s, "SectionId")) continue;
            JsonObject o = s.deepCopy();
            JsonObject cls = db.find("classes", "Id", Store.str(s, "ClassId"));
            o.addProperty("Class", Store.str(cls, "ClassName"));
            out.add(o);
        }
        return Res.json(out);
    }

    /** The company record: {SchoolID, SchoolName, SchoolDescription, Address, Logo, ...}. */
    static Res school(Req req, Store db) {
        JsonObject s = db.find("schools", "SchoolID", req.param("schoolId"));
        if (s == null) return Res.error(404, "No company " + req.param("schoolId"));
        return Res.json(s.deepCopy());
    }

    private static int unread(Store db, String menuId, String userId) {
        int n = 0;
        for (JsonObject item : db.findAll("items", "MenuId", menuId)) {
            if (!addressedTo(item, userId)) continue;
            boolean read = false;
            for (JsonObject r : db.findAll("menu_items_read", "user_id", userId)) {
                if (Store.str(r, "item_id").equalsIgnoreCase(Store.str(item, "ItemId"))) read = true;
            }
            if (!read) n++;
        }
        return n;
    }

    private static boolean addressedTo(JsonObject item, String userId) {
        JsonElement to = item.get("Level4Selection");
        if (to == null || !to.isJsonArray()) return false;
        for (JsonElement e : to.getAsJsonArray()) if (e.getAsString().equalsIgnoreCase(userId)) return true;
        return false;
    }

    /** The user of "Authorization: <type> <token>", or null for a missing or unknown token. */
    private static String user(Req req, Store db) {
        String auth = req.header("Authorization");
        if (auth == null) return null;
        String token = auth.trim();
        int space = token.indexOf(' ');
        if (space >= 0) token = token.substring(space + 1).trim();
        return db.tokens.get(token);
    }

    private static Res denied() {
        JsonObject o = new JsonObject();
        o.addProperty("Message", "Authorization has been denied for this request.");
        return Res.json(401, o);
    }

    private static boolean same(String wanted, JsonObject row, String key) {
        return wanted == null || wanted.isEmpty() || Store.str(row, key).equalsIgnoreCase(wanted);
    }

    private static Res list(List<JsonObject> rows) {
        return Res.json(copy(rows));
    }

    private static JsonArray copy(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }
}
