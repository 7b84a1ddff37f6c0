/*
 * Replacement for the app's servers, for runs and tests: the school API (the app's GEWebServices,
 * under gtl.base_url = <base>school/), answered from school.* in the server's state.
 *
 * Each value comes twice under the same name (query of a GET, form of a POST) unless marked once:
 *   POST connexion            form Login, MotDePasse -> the login profile, or {"Id":0,...} (2xx)
 *                             for wrong credentials
 *   GET  inscription          ?IdPersonne
 *   GET  permissions          ?IdPersonne
 *   GET  periodes             ?IdPersonne
 *   GET  photo                ?IdPersonne -> {"Contenu": Base64}, 404 without a photo
 *   POST photo                ?IdPersonne (once), body {"Contenu": Base64} -> stored, read back by GET
 *   GET  documents            ?IdPersonne&Langue -> the person's document periods
 *   GET  document             ?Action&Id -> {"Contenu": Base64 PDF}
 *   GET  services             ?IdPersonne&Langue
 *   GET  cartes               ?IdPersonne -> [{"NumeroISIC"}]
 *   POST mise-a-jour          ?IdPersonne (once), body {"UpdateParameters":[{Field,Value}]} ->
 *                             applied to the profile and echoed
 *   GET  url-webviews         ?Langue
 *   GET  pays                 ?Langue (once)
 *   POST mot-de-passe-oublie  form Login -> {"Resultat":"OK"} known login (reset recorded),
 *                             {"Resultat":"KO"} unknown
 *   POST mot-de-passe         form IdPersonne, MotDePasseActuel, NouveauMotDePasse (passwords
 *                             RSA-encrypted) -> {"Resultat":"OK"} changed, {"Resultat":"KO"} wrong
 *                             current password
 * A value expected twice that comes once, or whose copies differ, answers 400. An unknown person
 * answers 404, which the app treats as any other error.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import replacement.ReplacementServer.BadRequest;
import replacement.ReplacementServer.Json;
import replacement.ReplacementServer.Request;

final class SchoolApi {

    /** The fields the update call may change, after the person's own Adresse/Telephone/Mobile. */
    private static final Set<String> COORDINATE_FIELDS = new HashSet<>(Arrays.asList(
            "Adresse.Adresse1", "Adresse.Adresse2", "Adresse.CodePostal", "Adresse.Ville",
            "Adresse.Pays.Id", "Adresse.Pays.Nom", "Telephone.Numero", "Mobile.Numero"));
    /** A contact may also change its names and civility (under Tuteur1. / Tuteur2.). */
    private static final Set<String> CONTACT_ONLY_FIELDS = new HashSet<>(Arrays.asList(
            "Prenoms", "Nom", "Civilite.Nom"));

    /** The calls that name a person by IdPersonne, as "METHOD path". */
    private static final Set<String> PERSON_ROUTES = new HashSet<>(Arrays.asList(
            "GET inscription", "GET permissions", "GET periodes", "GET photo", "GET documents",
            "GET services", "GET cartes", "POST photo", "POST mise-a-jour"));

    private final ReplacementServer server;
    private final List<String> passwordResets = new ArrayList<>();

    SchoolApi(ReplacementServer server) {
        this.server = server;
    }

    List<String> passwordResets() {
        synchronized (server.lock) {
            return new ArrayList<>(passwordResets);
        }
    }

    void handle(Request request) throws Exception {
        String route = request.method + " " + request.path;
        synchronized (server.lock) {
            switch (route) {
                case "POST connexion":
                    login(request);
                    return;
                case "POST mot-de-passe-oublie":
                    forgotPassword(request);
                    return;
                case "POST mot-de-passe":
                    changePassword(request);
                    return;
                case "GET document":
                    document(request);
                    return;
                case "GET url-webviews":
                    request.sendJson(200, withBase(perLanguage("urlWebViews", twice(request.query, "Langue"))));
                    return;
                case "GET pays":
                    request.sendJson(200, perLanguage("countries", once(request.query, "Langue")));
                    return;
                default:
                    break;
            }
            if (!PERSON_ROUTES.contains(route)) {
                request.sendJson(404, Json.message("Not found: " + route));
                return;
            }
            // The two @Body calls send the id once; every GET repeats it.
            String idText = request.method.equals("POST") ? once(request.query, "IdPersonne") : twice(request.query, "IdPersonne");
            int id = parseId(idText);
            JsonObject account = accountById(id);
            if (account == null) {
                request.sendJson(404, Json.message("Unknown person " + id));
                return;
            }
            person(request, route, account);
        }
    }

    private void person(Request request, String route, JsonObject account) throws Exception {
        switch (route) {
            case "GET inscription":
                request.sendJson(200, orEmptyObject(account, "inscription"));
                return;
            case "GET permissions":
                request.sendJson(200, orEmptyObject(account, "permissions"));
                return;
            case "GET periodes":
                request.sendJson(200, orEmptyArray(account, "periodes"));
                return;
            case "GET cartes":
                request.sendJson(200, orEmptyArray(account, "cartes"));
                return;
            case "GET photo":
                String photo = Json.str(account, "photo", "");
                if (photo.isEmpty()) {
                    request.sendJson(404, Json.message("No photo for this person"));
                } else {
                    request.sendJson(200, content(photo));
                }
                return;
            case "GET documents":
                request.sendJson(200, documentPeriods(account, twice(request.query, "Langue")));
                return;
            case "GET services":
                request.sendJson(200, withBase(perLanguage("services", twice(request.query, "Langue"))));
                return;
            case "POST photo":
                setPhoto(request, account);
                return;
            case "POST mise-a-jour":
                update(request, account);
                return;
            default:
                request.sendJson(404, Json.message("Not found: " + route));
        }
    }

    // ------------------------------------------------------------------ login and passwords

    /**
     * A good login answers the stored profile as it is now (so updates show at the next login); a
     * bad one answers 2xx with Id 0 and empty names, which the login screen reads as "check your
     * credentials".
     */
    private void login(Request request) throws Exception {
        Map<String, List<String>> form = request.form();
        String login = twice(form, "Login");
        String password = server.decrypt(twice(form, "MotDePasse"));
        JsonObject account = accountByLogin(login);
        if (account != null && password != null && password.equals(Json.str(account, "password", null))) {
            request.sendJson(200, Json.obj(account, "profile").deepCopy());
            return;
        }
        JsonObject refused = new JsonObject();
        refused.addProperty("Id", 0);
        refused.addProperty("Prenoms", "");
        refused.addProperty("Nom", "");
        request.sendJson(200, refused);
    }

    private void forgotPassword(Request request) throws Exception {
        String login = twice(request.form(), "Login");
        JsonObject account = accountByLogin(login);
        if (account != null) {
            passwordResets.add(Json.str(account, "login", login));
        }
        request.sendJson(200, resultat(account != null));
    }

    /**
     * "KO" only for a wrong current password. An unknown person is 404 and a ciphertext that does not
     * decrypt (the app sends "" when its encryption fails) or an empty new password is 400: those
     * are failures of the request, not answers to it.
     */
    private void changePassword(Request request) throws Exception {
        Map<String, List<String>> form = request.form();
        int id = parseId(twice(form, "IdPersonne"));
        String current = server.decrypt(twice(form, "MotDePasseActuel"));
        String next = server.decrypt(twice(form, "NouveauMotDePasse"));
        JsonObject account = accountById(id);
        if (account == null) {
            throw new BadRequest(404, "Unknown person " + id);
        }
        if (current == null || next == null || next.isEmpty()) {
            throw new BadRequest(400, "Unreadable or empty password");
        }
        boolean matches = current.equals(Json.str(account, "password", null));
        if (matches) {
            account.addProperty("password", next);
        }
        request.sendJson(200, resultat(matches));
    }

    /** The name behind an RSA-encrypted person id (the renewal page's IdA), or "" if none. */
    String personNameFromEncryptedId(String encryptedId) {
        String clear = server.decrypt(encryptedId);
        if (clear == null) {
            return "";
        }
        try {
            JsonObject account = accountById(Integer.parseInt(clear.trim()));
            if (account == null) {
                return "";
            }
            JsonObject profile = Json.obj(account, "profile");
            return (Json.str(profile, "Prenoms", "") + " " + Json.str(profile, "Nom", "")).trim();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ photo, documents

    private void setPhoto(Request request, JsonObject account) throws Exception {
        String content;
        try {
            content = Json.str(JsonParser.parseString(request.bodyText()).getAsJsonObject(), "Contenu", "");
        } catch (RuntimeException e) {
            throw new BadRequest(400, "Body must be {\"Contenu\": \"<Base64 image>\"}");
        }
        byte[] image;
        try {
            // The app's Base64.DEFAULT puts a line break every 76 characters.
            image = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            throw new BadRequest(400, "Contenu is not Base64");
        }
        if (image.length == 0) {
            throw new BadRequest(400, "Empty photo");
        }
        account.addProperty("photo", Base64.getEncoder().encodeToString(image));
        request.sendJson(200, resultat(true));
    }

    /** The person's document periods in the language, without any seeded content. */
    private JsonArray documentPeriods(JsonObject account, String language) {
        JsonArray periods = perLanguage(Json.obj(account, "documents"), language).deepCopy();
        for (JsonElement period : periods) {
            JsonElement documents = period.getAsJsonObject().get("Document");
            if (documents != null && documents.isJsonArray()) {
                for (JsonElement document : documents.getAsJsonArray()) {
                    document.getAsJsonObject().remove("Contenu");
                }
            }
        }
        return periods;
    }

    /**
     * The document whose list entry has this Action and Id, in any person's lists and languages.
     * Its seeded Contenu if it has one, else a one-page PDF naming the document and its holder.
     */
    private void document(Request request) throws Exception {
        String action = twice(request.query, "Action");
        int id = parseId(twice(request.query, "Id"));
        for (JsonElement accountElement : accounts()) {
            JsonObject account = accountElement.getAsJsonObject();
            JsonObject byLanguage = Json.obj(account, "documents");
            if (byLanguage == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> language : byLanguage.entrySet()) {
                for (JsonElement period : asArray(language.getValue())) {
                    for (JsonElement documentElement : asArray(period.getAsJsonObject().get("Document"))) {
                        JsonObject document = documentElement.getAsJsonObject();
                        if (!action.isEmpty() && action.equals(Json.str(document, "Action", ""))
                                && id == Json.integer(document, "Id", -1)) {
                            String seeded = Json.str(document, "Contenu", "");
                            if (seeded.isEmpty()) {
                                JsonObject profile = Json.obj(account, "profile");
                                seeded = Base64.getEncoder().encodeToString(pdf(
                                        Json.str(document, "Titre", action),
                                        Json.str(profile, "Prenoms", "") + " " + Json.str(profile, "Nom", ""),
                                        Json.str(period.getAsJsonObject(), "NomPeriode", ""),
                                        "Document " + Json.str(document, "IdDocument", "") + " - " + Json.str(document, "NomFichier", ""),
                                        new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date())));
                            }
                            request.sendJson(200, content(seeded));
                            return;
                        }
                    }
                }
            }
        }
        request.sendJson(404, Json.message("No document " + action + "/" + id));
    }

    // ------------------------------------------------------------------ update

    /**
     * Applies each {"Field","Value"} of UpdateParameters to the stored profile and echoes it with
     * "Resultat":"OK". A field the server does not know, or that the person's permissions do not
     * allow (Coordonnees for the person's own address and phones, Contact1/Contact2 for the
     * contacts), is not applied and is echoed with the value still stored and "Resultat":"KO": the
     * app stores every echoed value it gets, so it keeps the stored one.
     */
    private void update(Request request, JsonObject account) throws Exception {
        JsonArray parameters;
        try {
            parameters = JsonParser.parseString(request.bodyText()).getAsJsonObject().getAsJsonArray("UpdateParameters");
        } catch (RuntimeException e) {
            throw new BadRequest(400, "Body must be {\"UpdateParameters\": [{\"Field\": ..., \"Value\": ...}]}");
        }
        if (parameters == null) {
            throw new BadRequest(400, "No UpdateParameters");
        }
        JsonObject profile = Json.obj(account, "profile");
        JsonObject permissions = Json.obj(account, "permissions");
        JsonArray echoed = new JsonArray();
        boolean allApplied = true;
        for (JsonElement element : parameters) {
            if (!element.isJsonObject()) {
                throw new BadRequest(400, "Each UpdateParameters entry must be an object");
            }
            String field = Json.str(element.getAsJsonObject(), "Field", "");
            String value = Json.str(element.getAsJsonObject(), "Value", "");
            JsonObject reply = new JsonObject();
            reply.addProperty("Field", field);
            if (mayUpdate(field, permissions)) {
                set(profile, field, value);
                reply.addProperty("Value", value);
                reply.addProperty("Resultat", "OK");
            } else {
                reply.addProperty("Value", get(profile, field));
                reply.addProperty("Resultat", "KO");
                allApplied = false;
            }
            echoed.add(reply);
        }
        JsonObject result = new JsonObject();
        result.add("UpdateParameters", echoed);
        result.addProperty("Resultat", allApplied ? "OK" : "KO");
        request.sendJson(200, result);
    }

    private static boolean mayUpdate(String field, JsonObject permissions) {
        if (COORDINATE_FIELDS.contains(field)) {
            return Json.bool(permissions, "Coordonnees");
        }
        for (String contact : new String[] {"Tuteur1", "Tuteur2"}) {
            if (field.startsWith(contact + ".")) {
                String rest = field.substring(contact.length() + 1);
                boolean known = COORDINATE_FIELDS.contains(rest) || CONTACT_ONLY_FIELDS.contains(rest);
                return known && Json.bool(permissions, contact.equals("Tuteur1") ? "Contact1" : "Contact2");
            }
        }
        return false;
    }

    /** Sets a dotted path ("Adresse.Pays.Id"), creating objects on the way; an Id stays a number. */
    private static void set(JsonObject root, String path, String value) {
        String[] keys = path.split("\\.");
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonObject child = Json.obj(node, keys[i]);
            if (child == null) {
                child = new JsonObject();
                node.add(keys[i], child);
            }
            node = child;
        }
        String leaf = keys[keys.length - 1];
        if (leaf.equals("Id")) {
            try {
                node.add(leaf, new JsonPrimitive(Integer.parseInt(value.trim())));
                return;
            } catch (NumberFormatException e) {
                // kept as text below
            }
        }
        node.addProperty(leaf, value);
    }

    private static String get(JsonObject root, String path) {
        String[] keys = path.split("\\.");
        JsonObject node = root;
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = Json.obj(node, keys[i]);
        }
        return Json.str(node, keys[keys.length - 1], "");
    }

    // ------------------------------------------------------------------ lookups and helpers

    private JsonArray accounts() {
        JsonObject school = Json.obj(server.data, "school");
        JsonElement accounts = school == null ? null : school.get("accounts");
        return accounts != null && accounts.isJsonArray() ? accounts.getAsJsonArray() : new JsonArray();
    }

    private JsonObject accountById(int id) {
        for (JsonElement element : accounts()) {
            if (Json.integer(Json.obj(element.getAsJsonObject(), "profile"), "Id", -1) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Logins compare trimmed and without case, as people type email addresses. */
    private JsonObject accountByLogin(String login) {
        String wanted = login == null ? "" : login.trim();
        for (JsonElement element : accounts()) {
            if (!wanted.isEmpty() && wanted.equalsIgnoreCase(Json.str(element.getAsJsonObject(), "login", "").trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The school-wide list in the language, or in the default language when it has none. */
    private JsonArray perLanguage(String key, String language) {
        return perLanguage(Json.obj(Json.obj(server.data, "school"), key), language);
    }

    private JsonArray perLanguage(JsonObject byLanguage, String language) {
        if (byLanguage == null) {
            return new JsonArray();
        }
        String wanted = language == null ? "" : language.trim().toLowerCase(Locale.ROOT);
        JsonElement list = byLanguage.get(wanted);
        if (list == null || !list.isJsonArray()) {
            list = byLanguage.get(server.defaultLanguage);
        }
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /** A copy with "{base}" replaced in every string value. */
    private JsonArray withBase(JsonArray list) {
        return JsonParser.parseString(server.withBase(ReplacementServer.GSON.toJson(list))).getAsJsonArray();
    }

    private static JsonArray asArray(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject orEmptyObject(JsonObject account, String key) {
        JsonObject value = Json.obj(account, key);
        return value == null ? new JsonObject() : value.deepCopy();
    }

    private static JsonArray orEmptyArray(JsonObject account, String key) {
        return asArray(account.get(key)).deepCopy();
    }

    private static JsonObject content(String base64) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Contenu", base64);
        return reply;
    }

    private static JsonObject resultat(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Resultat", ok ? "OK" : "KO");
        return reply;
    }

    private static int parseId(String value) throws BadRequest {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new BadRequest(400, "Not a number: " + value);
        }
    }

    /** A query or form value that must come exactly twice, with the same value. */
    private static String twice(Map<String, List<String>> values, String name) throws BadRequest {
        List<String> copies = values.get(name);
        if (copies == null || copies.size() != 2) {
            throw new BadRequest(400, name + " must be sent twice");
        }
        if (!copies.get(0).equals(copies.get(1))) {
            throw new BadRequest(400, "The two copies of " + name + " differ");
        }
        return copies.get(0);
    }

    /** A value the controller sends once. */
    private static String once(Map<String, List<String>> values, String name) throws BadRequest {
        List<String> copies = values.get(name);
        if (copies == null || copies.size() != 1) {
            throw new BadRequest(400, name + " must be sent once");
        }
        return copies.get(0);
    }

    // ------------------------------------------------------------------ PDF

    /**
     * A minimal valid PDF 1.4: one A4 page, the lines in Helvetica (WinAnsi, so French accents
     * print), with a correct cross-reference table.
     */
    static byte[] pdf(String... lines) {
        Charset winAnsi = Charset.forName("windows-1252");
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 56 780 Td ");
        for (int i = 0; i < lines.length; i++) {
            if (i == 1) {
                text.append("/F1 12 Tf ");
            }
            String escaped = lines[i].replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(escaped).append(") Tj 0 -24 Td ");
        }
        text.append("ET");
        byte[] stream = text.toString().getBytes(winAnsi);

        List<byte[]> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(StandardCharsets.US_ASCII));
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>".getBytes(StandardCharsets.US_ASCII));
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>".getBytes(StandardCharsets.US_ASCII));
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.writeBytes(("<< /Length " + stream.length + " >>\nstream\n").getBytes(StandardCharsets.US_ASCII));
        content.writeBytes(stream);
        content.writeBytes("\nendstream".getBytes(StandardCharsets.US_ASCII));
        objects.add(content.toByteArray());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.writeBytes(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(objects.get(i));
            out.writeBytes("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int xref = out.size();
        StringBuilder trailer = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            trailer.append(String.format("%010d 00000 n \n", offset));
        }
        trailer.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(trailer.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
