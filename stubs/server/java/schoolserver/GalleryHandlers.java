// The stand-in school server's photo gallery endpoints: a section's albums, photo upload and photo delete.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: galleries (gallery_id, teacher_id = uploader, class_id, section_id, title,
 * add_date) and gallery_images (id, gallery_id, image_name, caption). Photos are served under
 * api/dl/tg/. An upload makes one new album of the section, titled with its date.
 */
public class GalleryHandlers {

    private final SchoolServer server;

    GalleryHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapplication/my-gallery", this::gallery);
        server.on("Teachersapplication/upload-photo", this::upload);
        server.on("Teachersapplication/delete-photo", this::delete);
    }

    /** The albums of one class section, newest first, each with its photos (AlbumResponse). */
    JsonObject gallery(Request req) {
        if (req.str("section_id").isEmpty() || req.str("class_id").isEmpty()) {
            return SchoolServer.fail("Please select a class and section");
        }
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : server.data().where("galleries", "section_id", req.str("section_id"))) {
            if (str(album, "class_id").equals(req.str("class_id"))) {
                albums.add(album);
            }
        }
        albums.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        JsonArray groups = new JsonArray();
        for (JsonObject album : albums) {
            JsonArray images = new JsonArray();
            for (JsonObject image : server.data().where("gallery_images", "gallery_id", str(album, "gallery_id"))) {
                images.add(image.deepCopy());
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", str(album, "title"));
            group.add("images", images);
            groups.add(group);
        }
        JsonObject reply = SchoolServer.ok(groups.size() + " albums");
        reply.addProperty("image_url", server.baseUrl() + "api/dl/tg/");
        reply.add("album_groups", groups);
        return reply;
    }

    /** Stores the image[] files with their caption[] texts as a new album of the section (MessageResponse). */
    JsonObject upload(Request req) throws Exception {
        if (req.str("section_id").isEmpty() || req.str("class_id").isEmpty()) {
            return SchoolServer.fail("Please select a class and section");
        }
        if (req.files.isEmpty()) {
            return SchoolServer.fail("Please add at least one photo");
        }
        for (Request.Upload upload : req.files) {
            if (!upload.contentType.startsWith("image/")) {
                return SchoolServer.fail("Only photos can be uploaded: " + upload.filename);
            }
        }
        JsonArray captions = req.body.has("caption[]") ? req.body.getAsJsonArray("caption[]") : new JsonArray();
        Date now = new Date();
        JsonObject album = new JsonObject();
        album.addProperty("gallery_id", server.data().nextId("galleries", "gallery_id"));
        album.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        album.addProperty("class_id", req.str("class_id"));
        album.addProperty("section_id", req.str("section_id"));
        album.addProperty("title", "Photos of " + new SimpleDateFormat("dd MMM yyyy").format(now));
        album.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        server.data().list("galleries").add(album);
        for (int i = 0; i < req.files.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", server.data().nextId("gallery_images", "id"));
            image.addProperty("gallery_id", str(album, "gallery_id"));
            image.addProperty("image_name", server.publish(req.files.get(i), "tg"));
            image.addProperty("caption", i < captions.size() ? caption(captions.get(i).getAsString()) : "");
            server.data().list("gallery_images").add(image);
        }
        return SchoolServer.ok(req.files.size() + " photos uploaded");
    }

    /** Removes one photo the caller uploaded; an album left empty goes too (StatusResponse). */
    JsonObject delete(Request req) {
        JsonObject image = server.data().find("gallery_images", "id", req.str("id"));
        if (image == null || !str(image, "gallery_id").equals(req.str("gallery_id"))) {
            return SchoolServer.fail("Photo not found");
        }
        JsonObject album = server.data().find("galleries", "gallery_id", req.str("gallery_id"));
        if (!str(album, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Only the teacher who uploaded a photo can delete it");
        }
        server.data().list("gallery_images").remove(image);
        if (server.data().where("gallery_images", "gallery_id", req.str("gallery_id")).isEmpty()) {
            server.data().list("galleries").remove(album);
        }
        return SchoolServer.ok("Photo deleted");
    }

    /** A caption part as text: the app sends each one as a JSON string ("\"text\""). */
    private static String caption(String part) {
        if (part.startsWith("\"")) {
            JsonElement text = JsonParser.parseString(part);
            return text.isJsonNull() ? "" : text.getAsString();
        }
        return part;
    }
}
