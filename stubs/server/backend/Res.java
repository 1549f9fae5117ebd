// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Res: a reply (status, content type, body bytes) with small factories.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Res {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Res(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Res json(JsonElement json) {
        return json(200, json);
    }

    public static Res json(int status, JsonElement json) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Raw text, sent as it is (e.g. JSON text for a Call<String> call). */
    public static Res text(int status, String contentType, String text) {
        return new Res(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Res bytes(String contentType, byte[] bytes) {
        return new Res(200, contentType, bytes);
    }

    /** {"error":true,"message":...} with the given status. */
    public static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return json(status, o);
    }
}
