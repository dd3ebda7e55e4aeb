// Stand-in for Strava's OAuth server and API v3 (www.strava.com), for the calls the app makes. It
// serves the athlete, routes, segments, efforts and streams of data/strava.json, each route's GPX
// from data/strava-route-<id>.gpx, and keeps uploaded files, whose status comes from checking them.
package standin.platforms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StravaApi {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Path data;
    private final JsonObject store;
    private final PlatformServer.Tokens tokens = new PlatformServer.Tokens(6 * 3600);
    private final List<JsonObject> uploads = new ArrayList<>();
    private final List<Map<String, String>> uploadedParts = new ArrayList<>();

    StravaApi(Path data) throws IOException {
        this.data = data;
        store = PlatformServer.read(data.resolve("strava.json")).getAsJsonObject();
    }

    void handle(PlatformServer.Request request) throws IOException {
        String path = request.path;
        if (path.equals("/oauth/authorize")) {
            // This redirects straight back with a code, as if the user had approved at once.
            // Strava first shows its consent page and adds the granted scope to the redirect.
            tokens.authorize(request);
        } else if (path.equals("/oauth/token") && request.method.equals("POST")) {
            boolean exchange = "authorization_code".equals(request.form().get("grant_type"));
            JsonObject answer = tokens.grant(request.form(), false);
            if (answer == null) {
                request.send(400, error("Bad Request", "AuthorizationCode", "invalid"));
                return;
            }
            if (exchange) {
                answer.add("athlete", store.get("athlete"));
            }
            request.send(200, answer);
        } else if (!path.startsWith("/api/v3/")) {
            request.send(404, error("Record Not Found", "Path", "invalid"));
        } else if (!tokens.allows(request)) {
            request.send(401, error("Authorization Error", "Athlete", "invalid"));
        } else {
            api(request, path.substring("/api/v3".length()).split("/"));
        }
    }

    /** parts: "", resource, id, sub-resource. */
    private void api(PlatformServer.Request request, String[] parts) throws IOException {
        String resource = parts.length > 1 ? parts[1] : "";
        String id = parts.length > 2 ? parts[2] : "";
        JsonElement answer = null;
        if (parts.length == 2 && resource.equals("athlete")) {
            answer = store.get("athlete");
        } else if (resource.equals("athletes") && parts.length == 4 && parts[3].equals("routes")) {
            // Listed routes come in their summary form, without the full polyline.
            answer = page(request, select("routes", r -> id.equals(r.getAsJsonObject("athlete").get("id").getAsString())));
            for (JsonElement route : answer.getAsJsonArray()) {
                route.getAsJsonObject().getAsJsonObject("map").remove("polyline");
            }
        } else if (resource.equals("routes") && parts.length == 3) {
            answer = find("routes", id);
        } else if (resource.equals("routes") && parts.length == 4 && parts[3].equals("export_gpx")) {
            Path gpx = data.resolve("strava-route-" + id + ".gpx");
            if (find("routes", id) != null && Files.exists(gpx)) {
                request.send(200, Files.readString(gpx), "application/gpx+xml");
                return;
            }
        } else if (resource.equals("segments") && id.equals("starred")) {
            // Listed segments come in their summary form, without the map.
            answer = page(request, select("segments", s -> s.has("starred") && s.get("starred").getAsBoolean()));
            for (JsonElement segment : answer.getAsJsonArray()) {
                segment.getAsJsonObject().remove("map");
            }
        } else if (resource.equals("segments") && parts.length == 3) {
            answer = find("segments", id);
        } else if (resource.equals("segment_efforts") && parts.length == 2) {
            answer = efforts(request);
        } else if (resource.equals("segment_efforts") && parts.length == 3) {
            answer = find("efforts", id);
        } else if (resource.equals("segment_efforts") && parts.length == 4 && parts[3].equals("streams")) {
            answer = streams(request, id);
        } else if (resource.equals("uploads") && parts.length == 2 && request.method.equals("POST")) {
            request.send(201, upload(request));
            return;
        } else if (resource.equals("uploads") && parts.length == 3) {
            answer = uploadStatus(id);
        }
        if (answer == null) {
            request.send(404, error("Record Not Found", resource, "invalid"));
        } else {
            request.send(200, answer);
        }
    }

    /** Copies of the items of list that pass test. */
    private JsonArray select(String list, Predicate<JsonObject> test) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : store.getAsJsonArray(list)) {
            if (test.test(item.getAsJsonObject())) {
                selected.add(item.deepCopy());
            }
        }
        return selected;
    }

    private JsonObject find(String list, String id) {
        JsonArray found = select(list, item -> item.get("id").getAsString().equals(id));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Items of page (from 1) when the list is cut into pages of per_page (30 unless given). */
    private static JsonArray page(PlatformServer.Request request, JsonArray all) {
        int perPage = request.intParameter("per_page", 30);
        int from = (request.intParameter("page", 1) - 1) * perPage;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * Efforts on segment_id that started between start_date_local and end_date_local, fastest
     * first, at most per_page.
     */
    private JsonArray efforts(PlatformServer.Request request) {
        String segment = request.query.get("segment_id");
        String start = String.valueOf(request.query.get("start_date_local"));
        String end = String.valueOf(request.query.get("end_date_local"));
        JsonArray efforts = select("efforts", e -> {
            String started = e.get("start_date_local").getAsString().replace("Z", "");
            return e.getAsJsonObject("segment").get("id").getAsString().equals(segment)
                    && started.compareTo(start) >= 0 && started.compareTo(end) <= 0;
        });
        List<JsonElement> fastestFirst = new ArrayList<>(efforts.asList());
        fastestFirst.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("elapsed_time").getAsInt()));
        JsonArray limited = new JsonArray();
        for (JsonElement effort : fastestFirst.subList(0, Math.min(efforts.size(), request.intParameter("per_page", 30)))) {
            limited.add(effort);
        }
        return limited;
    }

    /** The effort's streams named in keys, keyed by type when key_by_type=true, else as a list. */
    private JsonElement streams(PlatformServer.Request request, String effortId) {
        JsonObject all = store.getAsJsonObject("streams").getAsJsonObject(effortId);
        if (all == null) {
            return null;
        }
        JsonObject byType = new JsonObject();
        JsonArray list = new JsonArray();
        for (String key : String.valueOf(request.query.get("keys")).split(",")) {
            if (all.has(key)) {
                JsonObject stream = all.getAsJsonObject(key).deepCopy();
                stream.addProperty("type", key);
                byType.add(key, stream);
                list.add(stream);
            }
        }
        return "true".equals(request.query.get("key_by_type")) ? byType : list;
    }

    /** Keeps the multipart "file" with its fields; the file is checked when its status is asked. */
    private JsonObject upload(PlatformServer.Request request) {
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (start > 0 && name.find() && name.start() < start) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        JsonObject upload = new JsonObject();
        synchronized (uploads) {
            upload.addProperty("id", uploads.size() + 1);
            upload.addProperty("id_str", String.valueOf(uploads.size() + 1));
            upload.addProperty("external_id", parts.get("external_id"));
            upload.add("error", null);
            upload.addProperty("status", "Your activity is still being processed.");
            upload.add("activity_id", null);
            uploads.add(upload);
            uploadedParts.add(parts);
        }
        return upload;
    }

    private JsonObject uploadStatus(String id) {
        int index = Integer.parseInt(id) - 1;
        synchronized (uploads) {
            if (index < 0 || index >= uploads.size()) {
                return null;
            }
            JsonObject upload = uploads.get(index);
            Map<String, String> parts = uploadedParts.get(index);
            // The status is settled on the first poll and then kept, while Strava may report that
            // the upload is still being processed for a while.
            if (upload.get("activity_id").isJsonNull() && upload.get("error").isJsonNull()) {
                // Only a fit data_type whose bytes pass the FIT integrity check becomes an
                // activity. Strava also accepts gpx and tcx files and their gzipped forms.
                if ("fit".equals(parts.get("data_type"))
                        && PlatformServer.isFitFile(String.valueOf(parts.get("file")).getBytes(StandardCharsets.ISO_8859_1))) {
                    upload.addProperty("activity_id", 1000L + index);
                    upload.addProperty("status", "Your activity is ready.");
                } else {
                    upload.addProperty("error", parts.get("external_id") + " is not a valid FIT file.");
                    upload.addProperty("status", "There was an error processing your activity.");
                }
            }
            return upload;
        }
    }

    private static String error(String message, String resource, String code) {
        return "{\"message\":\"" + message + "\",\"errors\":[{\"resource\":\"" + resource + "\",\"code\":\"" + code + "\"}]}";
    }
}
