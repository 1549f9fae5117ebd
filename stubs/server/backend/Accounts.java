// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Accounts: SchoolLineService log-in (token), roles and users, password change and profile
// updates (api.md §8), from the "users" and "roles" tables of the seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;

final class Accounts {
    private static final long TOKEN_SECONDS = 14 * 24 * 3600 - 1;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"UserId", "FirstName", "LastName", "Phone", "EmailAddress", "HouseAddress",
            "City", "State", "Zipcode", "Country", "Gender", "DateOfBirth", "PersonalDetails", "RoleId"};

    private Accounts() {
    }

    static void register(Routes r) {
        r.sls("POST", "token", Accounts::token);
        r.sls("GET", "api/Role/GetAllRoles", Accounts::roles);
        r.sls("GET", "api/Account/GetUserInfo", Accounts::userInfo);
        r.sls("GET", "api/Account/GetParentInfo", Accounts::parentInfo);
        r.sls("GET", "api/School/GetSchoolUsers", Accounts::schoolUsers);
        r.sls("GET", "api/School/GetSchoolUsersOnly", Accounts::staffOnly);
        r.sls("POST", "api/Account/ResetPasswordMail", Accounts::resetPasswordMail);
        r.sls("POST", "api/Account/ChangePassword", Accounts::changePassword);
        r.sls("POST", "api/Account/UpdateUserProfileV1", Accounts::updateUserProfile);
        r.sls("POST", "api/Account/UpdateStudentProfileV1", Accounts::updateStudentProfile);
    }

    /** OAuth password grant: user name ignoring case, password exactly. */
    static Res token(Req req, Store db) {
        String username = req.param("username"), password = req.param("password");
        JsonObject user = db.find("users", "UserName", username);
        if (user == null || password == null || !password.equals(Store.str(user, "Password"))) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_grant");
            err.addProperty("error_description", "The user name or password is incorrect.");
            return Res.json(400, err);
        }
        byte[] raw = new byte[32];
        RANDOM.nextBytes(raw);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        // The map keeps only the user id, with no issue time, so a token found here is accepted as
        // long as the store holds it, even though the answer states a lifetime in expires_in; a
        // standard OAuth server refuses a token once that lifetime has passed.
        db.tokens.put(token, Store.str(user, "UserId"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("client_id", req.param("client_id"));
        o.addProperty("userName", Store.str(user, "UserName"));
        o.addProperty("userId", Store.str(user, "UserId"));
        o.addProperty("roleId", Store.str(user, "RoleId"));
        o.addProperty("schoolId", Store.str(user, "SchoolId"));
        o.addProperty(".expires", ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(TOKEN_SECONDS).format(DateTimeFormatter.RFC_1123_DATE_TIME));
        return Res.json(o);
    }

    static Res roles(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject role : db.table("roles")) {
            JsonObject o = new JsonObject();
            o.addProperty("RoleId", Store.str(role, "RoleId"));
            o.addProperty("RoleName", Store.str(role, "RoleName"));
            out.add(o);
        }
        return Res.json(out);
    }

    static Res userInfo(Req req, Store db) {
        JsonObject user = db.find("users", "UserId", req.param("userId"));
        if (user == null) return Res.error(404, "No user " + req.param("userId"));
        JsonObject o = new JsonObject();
        for (String k : PROFILE) o.add(k, user.get(k));
        o.add("Sections", new JsonArray());
        return Res.json(o);
    }

    static Res parentInfo(Req req, Store db) {
        JsonObject user = db.find("users", "UserId", req.param("userId"));
        if (user == null) return Res.error(404, "No user " + req.param("userId"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"FirstName", "LastName", "EmailAddress", "Phone"}) o.add(k, user.get(k));
        return Res.json(o);
    }

    /** Every user of the company: [{UserId, Name, Email, RoleName}]. */
    static Res schoolUsers(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject user : db.table("users")) {
            JsonObject o = listed(user);
            o.addProperty("RoleName", roleName(db, user));
            out.add(o);
        }
        return Res.json(out);
    }

    /** Staff only (every role but the client roles): [{UserId, Name, Email, RoleId, RoleName}]. */
    static Res staffOnly(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject user : db.table("users")) {
            String roleName = roleName(db, user);
            if (!isStaff(db, user)) continue;
            JsonObject o = listed(user);
            o.addProperty("RoleId", Store.str(user, "RoleId"));
            o.addProperty("RoleName", roleName);
            out.add(o);
        }
        return Res.json(out);
    }

    /** Records a reset mail for the user with that e-mail address (none is sent); answers a JSON string. */
    static Res resetPasswordMail(Req req, Store db) {
        String email = req.param("EmailAddress");
        JsonObject user = db.find("users", "EmailAddress", email);
        if (user == null) {
            JsonObject err = new JsonObject();
            err.addProperty("Message", "No account uses the e-mail address " + email + ".");
            return Res.json(400, err);
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("type", "reset_password");
        mail.addProperty("to", email);
        mail.addProperty("UserId", Store.str(user, "UserId"));
        db.table("mails").add(mail);
        return Res.json(new JsonPrimitive("A link to reset your password has been sent to " + email + "."));
    }

    /**
     * The bearer token's user, old password checked: sets the new one and answers 200 with an empty
     * body; a refusal is a Web API error body ({Message, ModelState}).
     */
    static Res changePassword(Req req, Store db) {
        String auth = req.header("Authorization");
        String token = auth == null ? "" : auth.substring(auth.indexOf(' ') + 1).trim();
        JsonObject user = db.find("users", "UserId", db.tokens.get(token));
        if (user == null) {
            JsonObject err = new JsonObject();
            err.addProperty("Message", "Authorization has been denied for this request.");
            return Res.json(401, err);
        }
        JsonObject in = req.json().getAsJsonObject();
        String newPassword = Store.str(in, "NewPassword");
        if (!Store.str(in, "OldPassword").equals(Store.str(user, "Password")))
            return invalid("model.OldPassword", "Incorrect password.");
        if (newPassword.length() < 6)
            return invalid("model.NewPassword", "The New password must be at least 6 characters long.");
        if (!newPassword.equals(Store.str(in, "ConfirmPassword")))
            return invalid("model.ConfirmPassword", "The new password and confirmation password do not match.");
        user.addProperty("Password", newPassword);
        return new Res(200, "application/json; charset=utf-8", null);
    }

    private static Res invalid(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject state = new JsonObject();
        state.add(field, messages);
        JsonObject err = new JsonObject();
        err.addProperty("Message", "The request is invalid.");
        err.add("ModelState", state);
        return Res.json(400, err);
    }

    /** A staff user's profile from the flat body; answers raw true. */
    static Res updateUserProfile(Req req, Store db) {
        return updateProfile(req.json().getAsJsonObject(), db);
    }

    /** A client's profile from {userDetails, studentDetails}: the user row from userDetails. */
    static Res updateStudentProfile(Req req, Store db) {
        return updateProfile(req.json().getAsJsonObject().getAsJsonObject("userDetails"), db);
    }

    private static Res updateProfile(JsonObject in, Store db) {
        JsonObject user = db.find("users", "UserId", Store.str(in, "User_Id"));
        if (user == null) {
            JsonObject err = new JsonObject();
            err.addProperty("Message", "No user " + Store.str(in, "User_Id") + ".");
            return Res.json(400, err);
        }
        for (String k : new String[]{"FirstName", "LastName", "DateOfBirth", "HouseAddress", "City", "State", "Zipcode",
                "Country", "Gender", "PersonalDetails", "Photo", "PhotoName"}) {
            if (in.has(k)) user.addProperty(k, Store.str(in, k));
        }
        if (in.has("PhoneNumber")) user.addProperty("Phone", Store.str(in, "PhoneNumber"));
        if (in.has("Email")) user.addProperty("EmailAddress", Store.str(in, "Email"));
        return Res.text(200, "application/json; charset=utf-8", "true");
    }

    private static JsonObject listed(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", Store.str(user, "UserId"));
        o.addProperty("Name", (Store.str(user, "FirstName") + " " + Store.str(user, "LastName")).trim());
        o.addProperty("Email", Store.str(user, "EmailAddress"));
        return o;
    }

    /** Clients ("Student", "Happy Customer") and referrers are not staff. */
    static boolean isStaff(Store db, JsonObject user) {
        return !List.of("student", "happy customer", "referrer").contains(roleName(db, user).toLowerCase());
    }

    static String roleName(Store db, JsonObject user) {
        return Store.str(db.find("roles", "RoleId", Store.str(user, "RoleId")), "RoleName");
    }
}
