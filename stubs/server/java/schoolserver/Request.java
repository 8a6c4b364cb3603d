// One request to the stand-in school server: its JSON body or form/multipart fields, uploaded files and caller.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * body holds the JSON body, or the form / multipart text fields (a field sent more than once, or
 * named "x[]", becomes an array). files holds the multipart file parts, saved in the upload dir.
 * teacher is the seed entry of the caller (from the x-auth token), token the token it came with.
 */
public class Request {

    public static class Upload {
        public String field;
        public String filename;
        public String contentType;
        public File file;
    }

    public final String route;
    public final JsonObject body = new JsonObject();
    public final List<Upload> files = new ArrayList<>();
    public JsonObject teacher;
    public String token;

    Request(HttpExchange ex, String route, File uploadDir) throws IOException {
        this.route = route;
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, boundary(ex.getRequestHeaders().getFirst("Content-Type")), uploadDir);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    addField(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (String key : json.getAsJsonObject().keySet()) {
                        body.add(key, json.getAsJsonObject().get(key));
                    }
                }
            }
        }
    }

    /** A body value as a string, "" when absent. */
    public String str(String name) {
        return SchoolData.str(body, name);
    }

    /** The "jscon" field (a JSON object sent as text by the multipart/form calls), parsed; empty if absent. */
    public JsonObject jscon() {
        String text = str("jscon");
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private void addField(String name, String value) {
        JsonElement old = body.get(name);
        if (old == null && !name.endsWith("[]")) {
            body.addProperty(name, value);
            return;
        }
        JsonArray arr;
        if (old == null) {
            arr = new JsonArray();
        } else if (old.isJsonArray()) {
            arr = old.getAsJsonArray();
        } else {
            arr = new JsonArray();
            arr.add(old);
        }
        arr.add(value);
        body.add(name, arr);
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                return param.substring(9).replace("\"", "");
            }
        }
        throw new IllegalArgumentException("multipart request without boundary");
    }

    private void parseMultipart(byte[] raw, String boundary, File uploadDir) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next - 2); // CRLF before the delimiter
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename == null) {
                addField(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Upload upload = new Upload();
                upload.field = name;
                upload.filename = filename;
                upload.contentType = "";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        upload.contentType = line.substring(13).trim();
                    }
                }
                upload.file = new File(uploadDir, System.nanoTime() + "-" + new File(filename).getName().replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(upload.file.toPath(), content);
                files.add(upload);
            }
            pos = next;
        }
    }

    /** A name="value" parameter of the part's Content-Disposition header, or null. */
    private static String param(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String part : line.split(";")) {
                    part = part.trim();
                    if (part.startsWith(key + "=")) {
                        return part.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
