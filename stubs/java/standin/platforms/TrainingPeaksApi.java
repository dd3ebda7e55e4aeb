// Stand-in for TrainingPeaks' OAuth server (oauth.trainingpeaks.com) and API
// (api.trainingpeaks.com), for the calls the app makes: the athlete profile and planned workouts of
// data/trainingpeaks.json, each workout's structure as a "json" workout file, FIT file uploads,
// which are kept when the file checks out and refused when it does not, and deauthorization.
package standin.platforms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Serves both TrainingPeaks hosts from one object: handle sends OAuth paths to the shared token
 * set when oauthHost is true, and otherwise lets only requests those tokens allow reach the
 * profile, planned-workout and upload routes. Workout listings are deep copies of the loaded JSON,
 * with Structure swapped for a list naming the "json" format, which the file route alone returns.
 * Accepted uploads stay only in memory, numbered by their count.
 */
final class TrainingPeaksApi {
    private final JsonObject store;
    private final PlatformServer.Tokens tokens = new PlatformServer.Tokens(3600);
    private final List<byte[]> files = new ArrayList<>();

    TrainingPeaksApi(Path data) throws IOException {
        store = PlatformServer.read(data.resolve("trainingpeaks.json")).getAsJsonObject();
    }

    void handle(PlatformServer.Request request, boolean oauthHost) throws IOException {
        String path = request.path.toLowerCase();
        if (oauthHost && path.equals("/oauth/authorize")) {
            tokens.authorize(request);
        } else if (oauthHost && path.equals("/oauth/token") && request.method.equals("POST")) {
            JsonObject answer = tokens.grant(request.form(), true);
            if (answer == null) {
                request.send(400, "{\"error\":\"invalid_grant\"}");
            } else {
                answer.addProperty("scope", "file:write athlete:profile workouts:wod");
                request.send(200, answer);
            }
        } else if (oauthHost && path.equals("/oauth/deauthorize") && request.method.equals("POST")) {
            // The access token to withdraw comes as "Authorization: Bearer"; it stops working here.
            String header = request.header("Authorization");
            boolean revoked = header != null && header.startsWith("Bearer ") && tokens.revoke(header.substring(7));
            request.send(revoked ? 200 : 401, revoked ? "{}" : "{\"error\":\"invalid_token\"}");
        } else if (oauthHost) {
            request.send(404, "{\"Message\":\"No resource found\"}");
        } else if (!tokens.allows(request)) {
            request.send(401, "{\"Message\":\"Authorization has been denied for this request.\"}");
        } else if (path.equals("/v1/athlete/profile")) {
            request.send(200, store.get("profile"));
        } else if (path.startsWith("/v2/workouts/wod/file/")) {
            JsonObject file = workoutFile(path.split("/")[5], request.query.get("format"));
            request.send(file == null ? 404 : 200, file == null ? "{\"Message\":\"No workout file\"}" : file.toString());
        } else if (path.startsWith("/v2/workouts/wod/")) {
            request.send(200, workouts(request, LocalDate.parse(path.substring("/v2/workouts/wod/".length()))));
        } else if (path.equals("/v3/file") && request.method.equals("POST")) {
            upload(request);
        } else {
            request.send(404, "{\"Message\":\"No resource found\"}");
        }
    }

    /** Workouts planned from day on for numberOfDays (1 unless given) of workoutTypeFilter, if given. */
    private JsonArray workouts(PlatformServer.Request request, LocalDate day) {
        LocalDate end = day.plusDays(request.intParameter("numberOfDays", 1));
        String type = request.query.get("workoutTypeFilter");
        boolean description = "true".equals(request.query.get("includeDescription"));
        JsonArray selected = new JsonArray();
        for (JsonElement item : store.getAsJsonArray("workouts")) {
            JsonObject workout = item.getAsJsonObject().deepCopy();
            LocalDate planned = LocalDate.parse(workout.get("WorkoutDay").getAsString().substring(0, 10));
            if (!planned.isBefore(day) && planned.isBefore(end)
                    && (type == null || type.equalsIgnoreCase(workout.get("WorkoutType").getAsString()))) {
                JsonArray formats = new JsonArray();
                if (workout.remove("Structure") != null) {
                    formats.add("json");
                }
                workout.add("WorkoutFileFormats", formats);
                if (!description) {
                    workout.remove("Description");
                }
                selected.add(workout);
            }
        }
        return selected;
    }

    /** The workout's structure in the "json" file format; null for another format or no structure. */
    private JsonObject workoutFile(String id, String format) {
        for (JsonElement item : store.getAsJsonArray("workouts")) {
            JsonObject workout = item.getAsJsonObject();
            if (workout.get("Id").getAsString().equals(id) && "json".equals(format) && workout.has("Structure")) {
                JsonObject file = new JsonObject();
                file.add("Id", workout.get("Id"));
                file.add("Title", workout.get("Title"));
                file.add("Type", workout.get("WorkoutType"));
                file.add("Structure", workout.get("Structure"));
                return file;
            }
        }
        return null;
    }

    /** Body: {"UploadClient", "Filename", "Data" (Base64 of the file), "Type"}. */
    private void upload(PlatformServer.Request request) throws IOException {
        JsonObject upload = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] file = upload.has("Data") ? Base64.getMimeDecoder().decode(upload.get("Data").getAsString()) : new byte[0];
        if (!PlatformServer.isFitFile(file)) {
            request.send(400, "{\"Message\":\"The file is not a valid FIT file.\"}");
            return;
        }
        synchronized (files) {
            files.add(file);
            request.send(200, "{\"Id\":" + files.size() + ",\"Filename\":" + upload.get("Filename") + "}");
        }
    }
}
