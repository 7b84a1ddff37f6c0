/*
 * Replacement for the app's servers, for runs and tests: one local HTTP server that answers, from
 * state kept in memory, every remote call the app makes. Written from the app's callers only.
 *
 *   <base>school/...                     school API (GEWebServices), see SchoolApi
 *   <base>auth/...                       auth portal (GEAuthWebServices), see AuthPortal
 *   <base>portal/user                    account API (GEWebServicesAPI), see AuthPortal
 *   <base>cards/webservices/rest/checksdk  the ISIC SDK's licence check: always {"result": false}
 *   <base>photos/<isic>/profile.jpg      card photos of the ISIC accounts that have one, 404 otherwise
 *   <base>pages/<name>                   HTML pages the school API's URLs point at (terms, renewal,
 *                                        services)
 * Nothing is served for the calls that only a passed licence check would reach (card
 * authenticate, getCardByNumber, benefits): they answer 404.
 *
 * startForApp() binds 127.0.0.1 on a free port; getBaseUrl() is "http://127.0.0.1:<port>/".
 * setAppProperties(server) points every gtl.* system property the app
 * reads (addresses and the school API's RSA public key) at it; it must run before the app's
 * classes are loaded, since they read the properties into static constants.
 *
 * data.json (stubs/replacement/data.json) seeds the state, and every call reads or changes that
 * state (the file itself is never written). Its keys:
 *   defaultLanguage   language used when a list has no entry for the language asked ("fr")
 *   rsa               {privateKey: Base64 PKCS#8, publicKey: Base64 X.509}, the school API's 1024-bit
 *                     key pair, so that a password the app encrypted and stored stays readable
 *                     across server restarts. Without it a pair is generated at start.
 *   school.accounts[] one per school login:
 *                     login, password (plain; the app sends it RSA-OAEP encrypted),
 *                     profile      the login reply as the app reads it (Id, Prenoms, Nom, DateNaissance,
 *                                  VilleNaissance, DepartementNaissance, PaysNaissance{Id,Nom,Nationalite},
 *                                  Mail{Adresse}, Adresse{Adresse1,Adresse2,CodePostal,Ville,Pays{Id,Nom}},
 *                                  Telephone{Numero}, Mobile{Numero}, Tuteur1/Tuteur2{Civilite{Nom},
 *                                  Prenoms, Nom, AutoriseON, Adresse, Telephone, Mobile}),
 *                     inscription  {MailEcole{Adresse}, RegimeInscription{Nom}, Programme{Nom},
 *                                  Recrutement{Nom}},
 *                     permissions  the nine booleans (Scolarite, Contact1, Contact2, Photo, Naissance,
 *                                  AffichageDimanchePlanning, Coordonnees, SansAssociationDiplome,
 *                                  Autorisation); Coordonnees gates address/phone updates, Contact1/2
 *                                  the contacts' updates,
 *                     periodes     [{EnCours, AnneeScolaire, EtatInscription{Libelle}}],
 *                     photo        Base64 image (optional),
 *                     documents    {fr: [...], en: [...]}, each [{NomPeriode, Document: [{IdDocument,
 *                                  Id, Titre, Action, NomFichier[, Contenu]}]}]; a document without
 *                                  Contenu gets a one-page PDF generated from its title and holder,
 *                     cartes       [{NumeroISIC}]
 *   school.services / school.urlWebViews / school.countries
 *                     per language {fr: [...], en: [...]}: [{Url, Categorie, Description}],
 *                     [{Identifiant, Description, Url}], [{Id, Nom, Nationalite}]. "{base}" in any
 *                     URL or page is replaced by the server's base URL.
 *   isic.accounts[]   one per ISIC card: isicnumber (no spaces), person_id (0 = person not known yet,
 *                     leads to register), firstname, lastname, email, email_is_from_ncdb, mobile,
 *                     password ("" = no credentials yet), optinmail, optin_answered, terms,
 *                     schoolname, dateofbirth, photo (Base64 JPEG/PNG, optional)
 *   pages             {name: HTML}; "{personne}" in a page is replaced by the name of the school
 *                     person whose RSA-encrypted id comes as ?IdA= (the renewal page)
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class ReplacementServer {

    /** Where the start runner and the tests keep the seed, relative to the project root. */
    public static final String DATA_PATH = "stubs/replacement/data.json";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    /** The whole seed, changed in place by the calls. Every access holds this lock. */
    final JsonObject data;
    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();
    final String defaultLanguage;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final List<String> requestLog = new CopyOnWriteArrayList<>();

    private HttpServer httpServer;
    private SchoolApi schoolApi;
    private AuthPortal authPortal;

    // ------------------------------------------------------------------ construction, lifecycle

    private ReplacementServer(JsonObject data) {
        this.data = data;
        this.defaultLanguage = Json.str(data, "defaultLanguage", "fr");
        KeyPair keyPair = loadOrCreateKeyPair(data);
        this.privateKey = keyPair.getPrivate();
        this.publicKey = keyPair.getPublic();
    }

    /**
     * The runner's and the tests' one call: starts on any free port, seeded from the working
     * directory's data file, and points the app's gtl.* properties at the server. Call it before
     * any app class is loaded.
     */
    public static ReplacementServer startForApp() throws IOException {
        File dataFile = findDataFile();
        if (dataFile == null) {
            throw new IOException("No " + DATA_PATH + " from " + System.getProperty("user.dir") + " up");
        }
        ReplacementServer server = new ReplacementServer(readJson(dataFile)).start();
        setAppProperties(server);
        return server;
    }

    /**
     * Looks for stubs/replacement/data.json in the working directory and its parents (Maven may run
     * a module from a sub-directory). Null when there is none.
     */
    private static File findDataFile() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, DATA_PATH);
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return null;
    }

    private ReplacementServer start() throws IOException {
        schoolApi = new SchoolApi(this);
        authPortal = new AuthPortal(this);

        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        httpServer.createContext("/school/", wrap(schoolApi::handle));
        httpServer.createContext("/auth/", wrap(authPortal::handleAuth));
        httpServer.createContext("/portal/", wrap(authPortal::handleAccount));
        httpServer.createContext("/cards/", wrap(this::handleCards));
        httpServer.createContext("/photos/", wrap(this::handlePhotos));
        httpServer.createContext("/pages/", wrap(this::handlePages));
        httpServer.createContext("/", wrap(request -> request.sendJson(404, Json.message("Not found: " + request.path))));
        // Daemon threads, so the run exits with the server still up.
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        httpServer.setExecutor(executor);
        httpServer.start();
        return this;
    }

    /** "http://127.0.0.1:<port>/", with the trailing slash Retrofit base URLs need. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    // ------------------------------------------------------------------ app settings

    /** The address each gtl.* property gets for this server. */
    private Map<String, String> appProperties() {
        String base = getBaseUrl();
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("gtl.base_url", base + "school/");
        properties.put("gtl.auth_base_url", base + "auth/");
        properties.put("gtl.api_base_url", base + "portal/");
        properties.put("gtl.ncdb_base_url", base + "cards/webservices/rest/");
        properties.put("gtl.newxt_base_url", base + "benefits/#LANGUAGE#/webservice/v2");
        properties.put("gtl.check_base_url", base + "cards/webservices/rest/checksdk");
        properties.put("gtl.photo_url", base + "photos/");
        properties.put("gtl.rsa_public_key", getPublicKeyPem());
        return properties;
    }

    /** Points every gtl.* system property at server. */
    private static void setAppProperties(ReplacementServer server) {
        for (Map.Entry<String, String> entry : server.appProperties().entrySet()) {
            System.setProperty(entry.getKey(), entry.getValue());
        }
    }

    // ------------------------------------------------------------------ RSA

    /** The public key in the PEM form GEUtils.encryptRSAToString reads. */
    public String getPublicKeyPem() {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(publicKey.getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----";
    }

    /** Encrypts the way the app does (RSA-OAEP SHA-1, Base64 on one line); for tests. */
    public String encrypt(String clearText) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts a ciphertext from the app, or null when it is empty or not ours (the app sends ""
     * when its encryption failed). A '+' turned into a space by a form decoder is put back.
     */
    String decrypt(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        try {
            byte[] cipherText = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyPair loadOrCreateKeyPair(JsonObject data) {
        try {
            JsonObject rsa = Json.obj(data, "rsa");
            if (rsa != null && rsa.has("privateKey") && rsa.has("publicKey")) {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(rsa.get("privateKey").getAsString())));
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(rsa.get("publicKey").getAsString())));
                return new KeyPair(publicKey, privateKey);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("Unusable rsa key pair in the data file", e);
        }
    }

    // ------------------------------------------------------------------ state for tests

    /** "METHOD /path?query" of every request received, in order. */
    public List<String> getRequestLog() {
        return Collections.unmodifiableList(requestLog);
    }

    /** A copy of the whole current state, in the data file's shape. */
    public JsonObject snapshot() {
        synchronized (lock) {
            return data.deepCopy();
        }
    }

    /** The school logins a password reset was recorded for, in order. */
    public List<String> getPasswordResets() {
        return schoolApi == null ? Collections.emptyList() : schoolApi.passwordResets();
    }

    String token() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Replaces "{base}" by this server's base URL in a seeded URL or page. */
    String withBase(String text) {
        return text == null ? "" : text.replace("{base}", getBaseUrl());
    }

    // ------------------------------------------------------------------ small services

    /**
     * The licence check. The replacement holds no licence keys: every key is refused, so the SDK
     * stays uninitialized and nothing behind it (card view, benefits) is reached.
     */
    private void handleCards(Request request) throws IOException {
        if (request.path.equals("webservices/rest/checksdk")) {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", false);
            request.sendJson(200, reply);
        } else {
            request.sendJson(404, Json.message("Not found: " + request.path));
        }
    }

    /** <isic>/profile.jpg: the photo of the ISIC account with that number (spaces ignored). */
    private void handlePhotos(Request request) throws IOException {
        List<String> segments = request.segments();
        if (segments.size() != 2 || !segments.get(1).equals("profile.jpg")) {
            request.sendJson(404, Json.message("Not found: " + request.path));
            return;
        }
        byte[] image = null;
        synchronized (lock) {
            JsonObject account = authPortal.accountByIsic(segments.get(0));
            String photo = account == null ? "" : Json.str(account, "photo", "");
            if (!photo.isEmpty()) {
                image = Base64.getMimeDecoder().decode(photo);
            }
        }
        if (image == null) {
            request.sendJson(404, Json.message("No photo for " + segments.get(0)));
            return;
        }
        boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        request.send(200, png ? "image/png" : "image/jpeg", image);
    }

    private void handlePages(Request request) throws IOException {
        String page;
        synchronized (lock) {
            page = Json.str(Json.obj(data, "pages"), request.path, null);
            if (page != null && page.contains("{personne}")) {
                page = page.replace("{personne}", html(schoolApi.personNameFromEncryptedId(request.query("IdA"))));
            }
        }
        if (page == null) {
            request.send(404, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>404</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        request.send(200, "text/html; charset=utf-8", withBase(page).getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    interface Handler {
        void handle(Request request) throws Exception;
    }

    /** Logs the request, runs the handler and turns any exception into a 500 with a message. */
    private HttpHandler wrap(Handler handler) {
        return exchange -> {
            Request request = new Request(exchange);
            requestLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                handler.handle(request);
            } catch (BadRequest e) {
                request.sendJson(e.status, Json.message(e.getMessage()));
            } catch (Exception e) {
                request.sendJson(500, Json.message("Server error: " + e));
            } finally {
                exchange.close();
            }
        };
    }

    /** A refusal with its status; the message goes out as {"message": ...}. */
    static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One exchange, with the path after its context and the query and body already read. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        /** The raw path after the context prefix, e.g. "personnes/42/photo". */
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String context = exchange.getHttpContext().getPath();
            String rawPath = exchange.getRequestURI().getRawPath();
            this.path = rawPath.length() >= context.length() ? rawPath.substring(context.length()) : "";
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        /** The path's segments, each percent-decoded ('+' stays '+' in a path). */
        List<String> segments() {
            List<String> segments = new ArrayList<>();
            for (String segment : path.split("/", -1)) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            if (!segments.isEmpty() && segments.get(segments.size() - 1).isEmpty()) {
                segments.remove(segments.size() - 1);
            }
            return segments;
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, List<String>> form() {
            return parseForm(bodyText());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        void sendJson(int status, JsonElement json) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    /** Parses "a=1&b=2&a=3" (a query or a form body) keeping repeated names in order. */
    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return values;
    }

    private static JsonObject readJson(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Tiny helpers over Gson's tree, shared by the handlers. */
    static final class Json {
        private Json() {
        }

        static JsonObject obj(JsonObject parent, String key) {
            if (parent == null) {
                return null;
            }
            JsonElement element = parent.get(key);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        }

        static String str(JsonObject parent, String key, String fallback) {
            if (parent == null) {
                return fallback;
            }
            JsonElement element = parent.get(key);
            return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
        }

        static int integer(JsonObject parent, String key, int fallback) {
            try {
                return Integer.parseInt(str(parent, key, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static boolean bool(JsonObject parent, String key) {
            String value = str(parent, key, "false").trim().toLowerCase();
            return value.equals("true") || value.equals("1") || value.equals("yes");
        }

        static JsonObject message(String message) {
            JsonObject reply = new JsonObject();
            reply.addProperty("message", message);
            return reply;
        }
    }
}
