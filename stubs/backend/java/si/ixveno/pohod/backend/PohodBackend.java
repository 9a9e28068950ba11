// Replacement of the app's backend (PotService and the pohod pages) for local runs and tests.
package si.ixveno.pohod.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/** In-memory users, bearer tokens and laps behind the URLs the app calls; paths are matched by suffix. */
public final class PohodBackend {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String GPX = "application/gpx+xml; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern CHECKPOINT = Pattern.compile("(?i).*/CheckPoint/([^/]+)/?");
    private static final Pattern IMAGE = Pattern.compile("(?i).*/pohod/slike/(\\d{1,9})\\.png");
    private static final long TOKEN_SECONDS = 14 * 24 * 3600;
    private static final int KT_COUNT = 9;

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private record User(String id, String email, String password, JsonObject data, String registered, List<Lap> laps) {}

    private record Session(User user, Instant expires) {}

    private static final class Lap {
        final int id;
        final String start;
        final boolean[] kt = new boolean[KT_COUNT];
        String finish;
        boolean done;

        Lap(int id, String start) { this.id = id; this.start = start; }

        JsonObject json(String userId) {
            JsonObject o = obj("id", id, "UserId", userId, "StartTime", start, "FinishTime", finish);
            for (int i = 0; i < KT_COUNT; i++) o.addProperty("KT" + (i + 1), kt[i]);
            o.addProperty("koncano", done);
            return o;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>(); // key: e-mail in lower case
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger lapIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final String kts = resource("/kts.json"), gpx = resource("/route.gpx");
    private final String promotions = resource("/promotions.json");
    private final JsonArray sponsors = JsonParser.parseString(resource("/sponsors.json")).getAsJsonArray();
    private final HttpServer server;

    private PohodBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a backend on the loopback address; port 0 picks a free port. */
    public static PohodBackend start(int port) throws IOException { return new PohodBackend(port); }

    public String url() { return "http://localhost:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        PohodBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Pohod backend listening at " + backend.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath());
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            send(ex, 400, TEXT, "Neveljavna zahteva.");
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, "Napaka strežnika: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String p) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher checkpoint = CHECKPOINT.matcher(p), image = IMAGE.matcher(p);
        if (post && ends(p, "/web/token")) token(ex);
        else if (post && ends(p, "/pohod/CreateUser")) createUser(ex);
        else if (post && ends(p, "/pohod/RequestPasswordReset")) passwordReset(ex);
        else if (get && ends(p, "/pohod/GetKTs")) send(ex, 200, JSON, kts);
        else if (get && ends(p, "/pohod/GeTGPX")) send(ex, 200, GPX, gpx);
        else if (post && ends(p, "/pohod/User/Achievements")) achievements(ex);
        else if (post && ends(p, "/pohod/InitiateTrack")) initiateTrack(ex);
        else if (post && ends(p, "/pohod/GetData")) userData(ex);
        else if (get && checkpoint.matches()) checkIn(ex, checkpoint.group(1));
        else if (get && ends(p, "/pohod/SponzorjiJSON.aspx")) sponsors(ex);
        else if (get && ends(p, "/pohod/NagradneIgreJSON.aspx")) send(ex, 200, JSON, promotions);
        else if (get && image.matches()) image(ex, Integer.parseInt(image.group(1)));
        else send(ex, 404, TEXT, "Ni najdeno: " + method + " " + p);
    }

    // Like an OAuth token endpoint, only a body labelled as a form is read; any other gives no grant_type.
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded") ? body(ex) : "";
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, JSON, GSON.toJson(obj("error", "unsupported_grant_type", "error_description", "Nepodprta vrsta prijave.")));
            return;
        }
        User user = users.get(key(form.get("UserName")));
        if (user == null || !user.password().equals(form.get("Password"))) {
            send(ex, 400, JSON, GSON.toJson(obj("error", "invalid_grant", "error_description", "Napačen e-mail ali geslo.")));
            return;
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        Instant now = Instant.now(), expires = now.plusSeconds(TOKEN_SECONDS);
        tokens.put(token, new Session(user, expires));
        send(ex, 200, JSON, GSON.toJson(obj("access_token", token, "token_type", "bearer", "expires_in", TOKEN_SECONDS,
                "userName", user.email(), ".issued", http(now), ".expires", http(expires))));
    }

    private void createUser(HttpExchange ex) throws IOException {
        JsonObject in = jsonBody(ex);
        String email = str(in, "Email").trim(), password = str(in, "Password");
        if (email.isEmpty() || password.isEmpty()) {
            send(ex, 400, JSON, GSON.toJson(obj("Message", "E-mail in geslo sta obvezna.")));
            return;
        }
        User user = new User(UUID.randomUUID().toString(), email, password, in, now(), new ArrayList<>());
        if (users.putIfAbsent(key(email), user) != null) {
            send(ex, 400, JSON, GSON.toJson(obj("Message", "Uporabnik s tem e-mailom že obstaja.")));
            return;
        }
        send(ex, 200, JSON, GSON.toJson(obj("Message", "Uporabnik je bil uspešno registriran.", "UserId", user.id(), "Email", email)));
    }

    private void passwordReset(HttpExchange ex) throws IOException {
        if (str(jsonBody(ex), "Email").isBlank()) {
            send(ex, 400, JSON, GSON.toJson(obj("Message", "E-mail je obvezen.")));
            return;
        }
        // The same answer whether or not the address is registered, so it reveals nothing.
        send(ex, 200, JSON, GSON.toJson(obj("Message", "Povezava za ponastavitev gesla je bila poslana na Vaš email")));
    }

    private void achievements(HttpExchange ex) throws IOException {
        User user = auth(ex);
        if (user == null) {
            unauthorized(ex);
            return;
        }
        JsonArray laps = new JsonArray();
        synchronized (user) {
            for (Lap lap : user.laps()) laps.add(lap.json(user.id()));
        }
        send(ex, 200, JSON, GSON.toJson(laps));
    }

    // InitiateTrack and GetData are read by a client that only reads 200 bodies, hence 200 "Unauthorized".
    private void initiateTrack(HttpExchange ex) throws IOException {
        User user = auth(ex);
        if (user == null) {
            send(ex, 200, TEXT, "Unauthorized");
            return;
        }
        synchronized (user) {
            user.laps().add(new Lap(lapIds.incrementAndGet(), now()));
        }
        send(ex, 200, TEXT, "OK");
    }

    private void userData(HttpExchange ex) throws IOException {
        User user = auth(ex);
        if (user == null) {
            send(ex, 200, TEXT, "Unauthorized");
            return;
        }
        JsonObject d = user.data();
        int lr;
        try {
            lr = Integer.parseInt(str(d, "LR").trim());
        } catch (NumberFormatException e) {
            lr = 0;
        }
        send(ex, 200, JSON, GSON.toJson(obj("Ime", str(d, "Ime"), "Priimek", str(d, "Priimek"), "LR", lr, "Spol", str(d, "Spol"),
                "Naslov", str(d, "Naslov"), "Posta", str(d, "Posta"), "DatumRegistracije", user.registered())));
    }

    private void checkIn(HttpExchange ex, String raw) throws IOException {
        User user = auth(ex);
        if (user == null) {
            unauthorized(ex);
            return;
        }
        int id = raw.matches("\\d{1,2}") ? Integer.parseInt(raw) : 0;
        if (id < 1 || id > KT_COUNT) {
            send(ex, 404, TEXT, "Kontrolna točka " + raw + " ne obstaja.");
            return;
        }
        String answer;
        synchronized (user) {
            List<Lap> laps = user.laps();
            Lap lap = laps.isEmpty() ? null : laps.get(laps.size() - 1);
            if (lap == null || lap.done) {
                answer = null;
            } else if (lap.kt[id - 1]) {
                answer = "Kontrolna točka " + id + " je že potrjena";
            } else {
                lap.kt[id - 1] = true;
                answer = "Kontrolna točka " + id + " potrjena";
                boolean all = true;
                for (boolean ticked : lap.kt) all &= ticked;
                if (all) {
                    lap.done = true;
                    lap.finish = now();
                    answer += ". Krog je končan!";
                }
            }
        }
        if (answer == null) send(ex, 400, TEXT, "Ni začetega kroga. Najprej začnite nov krog.");
        else send(ex, 200, TEXT, answer);
    }

    private void sponsors(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? url().substring("http://".length()) : host);
        JsonArray out = sponsors.deepCopy();
        for (JsonElement e : out) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "Slika").startsWith("/")) o.addProperty("Slika", base + str(o, "Slika"));
        }
        send(ex, 200, JSON, GSON.toJson(out));
    }

    private void image(HttpExchange ex, int n) throws IOException {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((float) (n * 0.618034 % 1.0), 0.6f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private User auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = header.substring(7).trim();
        Session session = tokens.get(token);
        if (session == null) return null;
        if (session.expires().isBefore(Instant.now())) {
            tokens.remove(token);
            return null;
        }
        return session.user();
    }

    private static void unauthorized(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        send(ex, 401, TEXT, "Unauthorized: manjka veljaven žeton.");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        JsonElement e = JsonParser.parseString(body(ex));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string member, or "" when it is missing, null or not a primitive. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static boolean ends(String path, String suffix) {
        return path.length() >= suffix.length() && path.regionMatches(true, path.length() - suffix.length(), suffix, 0, suffix.length());
    }

    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static String now() { return LocalDateTime.now().format(ISO); }

    private static String http(Instant t) { return DateTimeFormatter.RFC_1123_DATE_TIME.format(t.atOffset(ZoneOffset.UTC)); }

    private static String resource(String name) {
        try (InputStream in = PohodBackend.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing class-path resource " + name);
            return new String(in.readAllBytes(), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }
}
