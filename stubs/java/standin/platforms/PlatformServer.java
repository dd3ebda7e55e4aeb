// Stand-in for the Strava and TrainingPeaks web servers (www.strava.com, oauth.trainingpeaks.com,
// api.trainingpeaks.com): one HTTPS server on 127.0.0.1:443 that answers each host's calls from
// data files given at start. Its certificate is made with keytool on first start; trustStore()
// is the PKCS12 file (password "changeit") a client must trust.
package standin.platforms;

import com.garmin.fit.Decode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {
    public static final char[] PASSWORD = "changeit".toCharArray();
    private static Path keyStore;

    private final HttpsServer server;
    private final StravaApi strava;
    private final TrainingPeaksApi trainingPeaks;

    private PlatformServer(Path data) throws IOException, GeneralSecurityException, InterruptedException {
        strava = new StravaApi(data);
        trainingPeaks = new TrainingPeaksApi(data);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trustStore())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = bind();
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the data in the folder data (strava.json, trainingpeaks.json, route GPX files). */
    public static PlatformServer start(Path data) throws Exception {
        return new PlatformServer(data);
    }

    public void stop() {
        server.stop(0);
    }

    /** The key and self-signed certificate of the three host names, made once per JVM. */
    public static synchronized Path trustStore() throws IOException, InterruptedException {
        if (keyStore == null) {
            Path file = Files.createTempDirectory("platforms").resolve("platforms.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "platforms", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=platforms",
                    "-ext", "SAN=dns:www.strava.com,dns:oauth.trainingpeaks.com,dns:api.trainingpeaks.com",
                    "-storetype", "PKCS12", "-keystore", file.toString(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
        }
        return keyStore;
    }

    /** Port 443 may still be held by another run's server for a while. */
    private static HttpsServer bind() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (attempt == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            Request request = new Request(exchange);
            if (host.equals("www.strava.com")) {
                strava.handle(request);
            } else if (host.endsWith("trainingpeaks.com")) {
                trainingPeaks.handle(request, host.startsWith("oauth."));
            } else {
                request.send(404, "{\"message\":\"Unknown host\"}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    /** True when the bytes are a whole FIT file: header, data size and CRC agree. */
    static boolean isFitFile(byte[] file) {
        return file.length > 12 && new Decode().checkFileIntegrity(new ByteArrayInputStream(file));
    }

    /** One call: method, path, query and form parameters, and the answer. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parameters(exchange.getRequestURI().getRawQuery());
            body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Map<String, String> form() {
            return parameters(new String(body, StandardCharsets.UTF_8));
        }

        static Map<String, String> parameters(String encoded) {
            Map<String, String> map = new HashMap<>();
            if (encoded != null && !encoded.isEmpty()) {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return map;
        }

        int intParameter(String name, int defaultValue) {
            String value = query.get(name);
            return value == null ? defaultValue : Integer.parseInt(value);
        }

        void send(int code, String body) throws IOException {
            send(code, body, "application/json");
        }

        void send(int code, JsonElement json) throws IOException {
            send(code, new Gson().toJson(json), "application/json");
        }

        void send(int code, String body, String type) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    /**
     * Authorization codes and tokens of one platform. A code is good once, for the client and
     * redirect URI it was given for; an access token until it expires; a refresh token until used.
     */
    static final class Tokens {
        private final long lifetimeSeconds;
        private final Map<String, String> codes = new ConcurrentHashMap<>();
        private final Map<String, Long> access = new ConcurrentHashMap<>();
        private final Map<String, Boolean> refresh = new ConcurrentHashMap<>();

        Tokens(long lifetimeSeconds) {
            this.lifetimeSeconds = lifetimeSeconds;
        }

        /** The consent page: the user agrees, and the browser is sent back with a code and the state. */
        void authorize(Request request) throws IOException {
            String code = UUID.randomUUID().toString();
            codes.put(code, request.query.get("client_id") + " " + request.query.get("redirect_uri"));
            String state = request.query.get("state");
            request.redirect(request.query.get("redirect_uri") + "?state=" + (state == null ? "" : state) + "&code=" + code);
        }

        /**
         * Answers a token request (form grant_type, code or refresh_token); null when refused.
         * A redirect_uri is checked against the authorization's only when required.
         */
        JsonObject grant(Map<String, String> form, boolean redirectRequired) {
            if ("authorization_code".equals(form.get("grant_type"))) {
                String granted = codes.remove(String.valueOf(form.get("code")));
                String asked = form.get("client_id") + " " + (redirectRequired ? form.get("redirect_uri") : "");
                if (granted == null || !(redirectRequired ? granted.equals(asked) : granted.startsWith(asked))) {
                    return null;
                }
            } else if (!"refresh_token".equals(form.get("grant_type")) || refresh.remove(String.valueOf(form.get("refresh_token"))) == null) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            long expiresAt = System.currentTimeMillis() / 1000 + lifetimeSeconds;
            access.put(token, expiresAt);
            refresh.put(refreshToken, true);
            JsonObject answer = new JsonObject();
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("access_token", token);
            answer.addProperty("refresh_token", refreshToken);
            answer.addProperty("expires_at", expiresAt);
            answer.addProperty("expires_in", lifetimeSeconds);
            return answer;
        }

        /** Withdraws an access token; false when it was not one that had been granted. */
        boolean revoke(String token) {
            return access.remove(token) != null;
        }

        /** True when the call carries "Authorization: Bearer" with a token that has not expired. */
        boolean allows(Request request) {
            String header = request.header("Authorization");
            Long expiresAt = header == null || !header.startsWith("Bearer ") ? null : access.get(header.substring(7));
            return expiresAt != null && expiresAt > System.currentTimeMillis() / 1000;
        }
    }
}
