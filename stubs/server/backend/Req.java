// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Req: one request, with its query, headers, body, form fields, multipart parts and JSON body.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public final String method;
    /** The decoded URL path, e.g. "/index.php" or "/SchoolLineService/token". */
    public final String path;
    /** The route looked up: the abr (without a leading "/") or the path after "SchoolLineService/". */
    public final String route;
    /** For a prefix route: what follows the prefix (e.g. "12.pdf"); otherwise "". */
    String tail = "";
    public final Map<String, String> query;
    public final Headers headers;
    public final byte[] body;
    private Map<String, String> form;
    private List<Part> parts;

    /** One part of a multipart/form-data body; filename is null for a plain field. */
    public static final class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public boolean isFile() {
            return filename != null;
        }
    }

    Req(String method, String path, String route, Map<String, String> query, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.route = route;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    public String tail() {
        return tail;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String contentType() {
        String ct = header("Content-Type");
        return ct == null ? "" : ct;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A query parameter, else a form field, else a multipart text field; null if none. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form().containsKey(name)) return form().get(name);
        for (Part p : parts()) if (!p.isFile() && p.name.equals(name)) return p.text();
        return null;
    }

    /** The fields of an application/x-www-form-urlencoded body (empty for any other body). */
    public Map<String, String> form() {
        if (form == null) {
            form = contentType().toLowerCase().startsWith("application/x-www-form-urlencoded")
                    ? parseUrlEncoded(text()) : new LinkedHashMap<>();
        }
        return form;
    }

    /** The parts of a multipart/form-data body (empty for any other body). */
    public List<Part> parts() {
        if (parts == null) parts = parseMultipart(contentType(), body);
        return parts;
    }

    public Part part(String name) {
        for (Part p : parts()) if (p.name.equals(name)) return p;
        return null;
    }

    public List<Part> files() {
        List<Part> out = new ArrayList<>();
        for (Part p : parts()) if (p.isFile()) out.add(p);
        return out;
    }

    /**
     * The body parsed as JSON whatever the Content-Type; a body that is a JSON string literal
     * wrapping JSON is unwrapped. Null for an empty body.
     */
    public JsonElement json() {
        String t = text().trim();
        if (t.isEmpty()) return null;
        JsonElement e = new JsonParser().parse(t);
        if (e.isJsonPrimitive() && ((JsonPrimitive) e).isString()) {
            String inner = e.getAsString().trim();
            if (inner.startsWith("{") || inner.startsWith("[")) e = new JsonParser().parse(inner);
        }
        return e;
    }

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");

    /** A small multipart/form-data parser: parts are separated by CRLF "--" boundary. */
    static List<Part> parseMultipart(String contentType, byte[] body) {
        List<Part> out = new ArrayList<>();
        if (!contentType.toLowerCase().startsWith("multipart/")) return out;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return out;
        byte[] delim = ("--" + (m.group(1) != null ? m.group(1) : m.group(2))).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n" + new String(delim, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = "\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headersStart = indexOf(body, crlf, start);
            int headersEnd = indexOf(body, blank, start);
            if (headersStart < 0 || headersEnd < 0) break;
            String head = new String(body, headersStart + 2, Math.max(0, headersEnd - headersStart - 2), StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) break;
            String name = null, filename = null, ctype = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String hn = line.substring(0, colon).trim(), hv = line.substring(colon + 1).trim();
                if (hn.equalsIgnoreCase("Content-Disposition")) {
                    name = dispositionParam(hv, "name");
                    filename = dispositionParam(hv, "filename");
                } else if (hn.equalsIgnoreCase("Content-Type")) {
                    ctype = hv;
                }
            }
            if (name != null) out.add(new Part(name, filename, ctype, Arrays.copyOfRange(body, dataStart, dataEnd)));
            pos = dataEnd + 2;
        }
        return out;
    }

    private static String dispositionParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))").matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
