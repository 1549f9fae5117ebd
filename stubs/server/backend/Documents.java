// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Documents: the company's documents by type (bje_document/get_documents; api.md §6).
// Table "documents" (seed/documents.json): {id:int, school_id, document_type_id:long (an id of the
// job masters' document_types), file_name (the stored file), file_label ("NA" = none),
// original_file_name}; the files are in the uploads directory under company_documents/ (seeded
// from seed/files/company_documents), and config "document_file_path" is where the app finds them
// ("files/company_documents/", after the host). Each file is also served under its original name,
// where the document list's link points.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class Documents {
    private static final String[] KEYS = {"document_type_id", "file_name", "file_label", "original_file_name"};

    private Documents() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/bje_document/get_documents", Documents::list);
    }

    /** Copies each document's file to its original name, beside it. */
    static void originals(Store db) throws IOException {
        Path dir = db.uploads.resolve("company_documents");
        for (JsonObject d : db.table("documents")) {
            Path from = dir.resolve(Store.str(d, "file_name")), to = dir.resolve(Store.str(d, "original_file_name"));
            if (Files.isRegularFile(from) && !Files.exists(to)) Files.copy(from, to);
        }
    }

    /**
     * {document_file_path, documents:[{document_type_id, file_name, file_label, original_file_name}]}:
     * every document of the company school_id. The app sends a placeholder in place of its company's
     * id, so a school_id that names no company (table "schools") stands for the stand-in's company
     * (config "school_id").
     */
    static Res list(Req req, Store db) {
        String school = req.param("school_id");
        if (school == null || db.find("schools", "SchoolID", school) == null) {
            school = db.config("school_id").getAsString();
        }
        JsonArray docs = new JsonArray();
        for (JsonObject d : db.findAll("documents", "school_id", school)) {
            JsonObject o = new JsonObject();
            for (String k : KEYS) o.add(k, d.get(k));
            docs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("document_file_path", db.config("document_file_path").deepCopy());
        o.add("documents", docs);
        return Res.json(o);
    }
}
