// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Signup: a new client account (api.md §8 Account/RegisterParent, SchoolStudent/Add) and the
// client ids it is given (§7 skap_student_id_pattern/for_app, skap_auto_id), in the "users",
// "students" and "auto_ids" tables; the id pattern is read-only seed config.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

final class Signup {
    private static final String[] PROFILE = {"FirstName", "LastName", "Phone", "EmailAddress", "HouseAddress", "City",
            "State", "Zipcode", "Country", "Gender", "DateOfBirth", "PersonalDetails"};
    private static final String[] STUDENT = {"StudentSchoolIdentity", "StudentFirstName", "StudentLastName", "FullName",
            "ClassId", "SectionId", "ParentUserId", "CreatedBy", "IsActive", "IsSMSEnabled", "IsSiblingStudent",
            "SiblingStudentSchoolId"};

    private Signup() {
    }

    static void register(Routes r) {
        r.sls("POST", "api/Account/RegisterParent", Signup::registerParent);
        r.sls("POST", "api/SchoolStudent/Add", Signup::addStudent);
        r.php("GET", "api/v1/skap_student_id_pattern/for_app", Signup::idPattern);
        r.php("GET", "api/v1/skap_auto_id", Signup::autoId);
    }

    /**
     * A new client user (the client role, whatever RoleID says) with a free user name and matching
     * passwords; answers the new UserId as a JSON string.
     */
    static Res registerParent(Req req, Store db) {
        JsonObject in = req.json().getAsJsonObject();
        String userName = Store.str(in, "UserName").trim(), password = Store.str(in, "Password");
        if (userName.isEmpty()) return refuse("The user name is required.");
        if (password.isEmpty()) return refuse("The password is required.");
        if (!password.equals(Store.str(in, "ConfirmPassword")))
            return refuse("The password and confirmation password do not match.");
        if (db.find("users", "UserName", userName) != null) return refuse("The user name " + userName + " is already taken.");
        JsonObject user = new JsonObject();
        user.addProperty("UserId", UUID.randomUUID().toString());
        user.addProperty("UserName", userName);
        user.addProperty("Password", password);
        user.addProperty("RoleId", Store.str(db.find("roles", "RoleName", "Student"), "RoleId"));
        user.addProperty("SchoolId", db.config("school_id").getAsString());
        for (String k : PROFILE) user.addProperty(k, Store.str(in, k));
        db.table("users").add(user);
        return Res.json(new JsonPrimitive(Store.str(user, "UserId")));
    }

    /** A client record (the school app's "student") with a name and an unused client id. */
    static Res addStudent(Req req, Store db) {
        JsonObject in = req.json().getAsJsonObject();
        String identity = Store.str(in, "StudentSchoolIdentity").trim();
        if (Store.str(in, "StudentFirstName").trim().isEmpty()) return refuse("The first name is required.");
        if (identity.isEmpty()) return refuse("The client id is required.");
        if (db.find("students", "StudentSchoolIdentity", identity) != null) return refuse("The client id " + identity + " is already used.");
        JsonObject student = new JsonObject();
        student.addProperty("Id", db.table("students").size() + 1);
        student.addProperty("SchoolId", db.config("school_id").getAsString());
        for (String k : STUDENT) if (in.has(k)) student.add(k, in.get(k));
        db.table("students").add(student);
        return Res.json(student.deepCopy());
    }

    /** {school_pattern, class_codes, section_codes} of the company. */
    static Res idPattern(Req req, Store db) {
        return Res.json(db.config("student_id_pattern").deepCopy());
    }

    /** {"code": school code + year code + the next number of that prefix, 4 digits}. */
    static Res autoId(Req req, Store db) {
        String prefix = value(req.param("school_code")) + value(req.param("year_code"));
        JsonObject counter = db.find("auto_ids", "prefix", prefix);
        if (counter == null) {
            counter = new JsonObject();
            counter.addProperty("prefix", prefix);
            counter.addProperty("last", 0);
            db.table("auto_ids").add(counter);
        }
        int next = counter.get("last").getAsInt() + 1;
        counter.addProperty("last", next);
        JsonObject o = new JsonObject();
        o.addProperty("code", prefix + String.format("%04d", next));
        return Res.json(o);
    }

    /** The .NET API's refusal: 400 with {"Message": why}. */
    private static Res refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        return Res.json(400, o);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
