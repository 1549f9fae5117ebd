// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Routes: the table of calls. Area classes (Accounts, ...) add their handlers here at start.
package backend;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Routes {
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();

    /** index.php?abr=<abr> (abr without a leading "/"), e.g. php("GET", "api/v1/crm_owner", h). */
    public void php(String method, String abr, Handler h) {
        exact.put(key("php", method, abr), h);
    }

    /** index.php?abr=<prefix><anything>, e.g. phpPrefix("GET", "content/voucher_receipt/", h); the rest is req.tail(); the longest prefix wins. */
    public void phpPrefix(String method, String abrPrefix, Handler h) {
        prefixes.put(key("php", method, abrPrefix), h);
    }

    /** SchoolLineService/<path> (or /<path> for api/...), matched ignoring case, e.g. sls("GET", "api/Role/GetAllRoles", h). */
    public void sls(String method, String path, Handler h) {
        exact.put(key("sls", method, path.toLowerCase(Locale.ROOT)), h);
    }

    Handler find(String api, Req req) {
        String route = api.equals("sls") ? req.route.toLowerCase(Locale.ROOT) : req.route;
        Handler h = exact.get(key(api, req.method, route));
        if (h != null) return h;
        String k = key(api, req.method, route), best = null;
        for (String p : prefixes.keySet()) {
            if (k.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        if (best == null) return null;
        req.tail = req.route.substring(req.route.length() - (k.length() - best.length()));
        return prefixes.get(best);
    }

    private static String key(String api, String method, String path) {
        return api + " " + method.toUpperCase(Locale.ROOT) + " " + path;
    }
}
