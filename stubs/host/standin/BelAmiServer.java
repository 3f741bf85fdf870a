/*
 * Doublure de l'API Bel Ami et du service météo, qu'on ne peut pas avoir ici : un petit serveur
 * HTTP (com.sun.net.httpserver) sur 127.0.0.1, que le démarrage et les tests lancent dans le même
 * processus. Il charge ses données d'un fichier JSON (stubs/belami-data.json) et fait le vrai
 * travail : connexion avec session par cookie, 401 sans session, 403 pour un compte bloqué,
 * albums, photos envoyées, commentaires, non-lus par utilisateur effacés à la lecture. Il sert
 * aussi les images (/uploads/) : celles que l'appli envoie, telles quelles, et pour les noms des
 * données, les images unies de stubs/uploads/ ; et les icônes météo de stubs/weather/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an HTTP server whose handler funnels every request through one synchronized method, so
 * requests are served one at a time against shared in-memory maps and lists. That method routes on
 * method and path: /weather and image paths first, then /api/ paths, where each call is counted,
 * login sets a session cookie and every other route needs that cookie. Errors carried by Refusal
 * become their status; other exceptions become 500. The requests counter and lastActivity, updated
 * around each response, let busy() tell callers when the server has gone quiet, and the public
 * accessors read the same state under the same lock.
 */
public class BelAmiServer {

    /** Le port des réglages api_url et weather_url de res/values/strings.xml. */
    public static final int PORT = 8089;

    private final HttpServer server;
    private final File uploads;
    private final File images;
    private final File weatherIcons;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> albums = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final JSONArray weather;
    private final Map<String, List<String>> unreadPhotos = new HashMap<>();
    private final Map<String, List<String>> unreadComments = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> invitations = new ArrayList<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private int requests;
    private long lastActivity;
    private int nextId = 1;

    private BelAmiServer(File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (JSONObject user : list(data.getJSONArray("users"))) {
            users.put(user.getString("_id"), user);
        }
        albums.addAll(list(data.getJSONArray("albums")));
        comments.addAll(list(data.getJSONArray("comments")));
        weather = data.getJSONArray("weather");
        JSONObject unread = data.getJSONObject("unread");
        for (String userId : users.keySet()) {
            JSONObject mine = unread.optJSONObject(userId);
            unreadPhotos.put(userId, strings(mine == null ? null : mine.optJSONArray("photos")));
            unreadComments.put(userId, strings(mine == null ? null : mine.optJSONArray("comments")));
        }
        uploads = Files.createTempDirectory("belami-uploads").toFile();
        File stubs = dataFile.getAbsoluteFile().getParentFile();
        images = new File(stubs, "uploads");
        weatherIcons = new File(stubs, "weather");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public static BelAmiServer start(File dataFile) throws IOException, JSONException {
        BelAmiServer belAmi = new BelAmiServer(dataFile);
        belAmi.server.start();
        return belAmi;
    }

    public void stop() {
        server.stop(0);
    }

    /** Vrai tant qu'une requête est en cours ou vient de finir (moins de delayMs). */
    public synchronized boolean busy(long delayMs) {
        return requests > 0 || System.currentTimeMillis() - lastActivity < delayMs;
    }

    public synchronized JSONObject user(String id) throws JSONException {
        return userJson(id);
    }

    public synchronized JSONObject album(String id) throws JSONException {
        return albumJson(find(albums, id));
    }

    public synchronized List<JSONObject> comments() {
        return new ArrayList<>(comments);
    }

    /** Combien de fois l'API a reçu cette demande (par exemple "user" ou "portfolio/upload/photo"). */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    public synchronized List<String> invitations() {
        return new ArrayList<>(invitations);
    }

    public synchronized void block(String userId) throws JSONException {
        users.get(userId).put("blocked", true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            requests++;
        }
        int status = 500;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try {
            Object answer = answer(exchange);
            status = 200;
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/jpeg";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                if (!(answer instanceof String)) {
                    type = "application/json; charset=utf-8";
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            body = refusal.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = ("Erreur : " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        synchronized (this) {
            requests--;
            lastActivity = System.currentTimeMillis();
        }
    }

    private synchronized Object answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = read(exchange.getRequestBody());

        if (path.equals("/weather")) {
            return weather(uri.getQuery());
        }
        Matcher m = match("/uploads/(?:500x300)?([^/]+)", path);
        if (method.equals("GET") && m != null) {
            return image(m.group(1), uploads, images);
        }
        if (method.equals("GET") && (m = match("/weather/([^/]+)", path)) != null) {
            return image(m.group(1), weatherIcons);
        }
        if (!path.startsWith("/api/")) {
            throw new Refusal(404, "Inconnu : " + path);
        }
        path = path.substring("/api/".length());
        calls.merge(path, 1, Integer::sum);
        if (method.equals("POST") && path.equals("login")) {
            return login(exchange, json(body));
        }

        String me = sessionUser(exchange);
        if (method.equals("GET") && path.equals("user")) {
            return userJson(me);
        }
        if (method.equals("GET") && path.equals("contacts/personneAgee/")) {
            JSONArray mine = new JSONArray();
            for (JSONObject album : albums) {
                if (inAlbum(album, me)) {
                    mine.put(albumJson(album));
                }
            }
            return mine;
        }
        if (method.equals("GET") && (m = match("contact/([^/]+)", path)) != null) {
            JSONObject album = myAlbum(m.group(1), me);
            JSONObject answer = albumJson(album);
            for (JSONObject photo : list(album.getJSONArray("photos"))) {
                unreadPhotos.get(me).remove(photo.getString("_id"));
            }
            return answer;
        }
        if (method.equals("GET") && (m = match("comments/([^/]+)", path)) != null) {
            myAlbumOfPhoto(m.group(1), me);
            JSONArray answer = new JSONArray();
            for (JSONObject comment : comments) {
                if (comment.getString("photo").equals(m.group(1))) {
                    answer.put(commentJson(comment));
                    unreadComments.get(me).remove(comment.getString("_id"));
                }
            }
            return answer;
        }
        if (method.equals("POST") && path.equals("comment")) {
            JSONObject request = json(body);
            JSONObject album = myAlbumOfPhoto(request.optString("photo"), me);
            if (request.optString("text").trim().isEmpty()) {
                throw new Refusal(400, "Commentaire vide");
            }
            JSONObject comment = new JSONObject().put("_id", newId("c")).put("photo", request.getString("photo"))
                    .put("user", me).put("text", request.getString("text")).put("date", now());
            comments.add(comment);
            unreadComments.get(other(album, me)).add(comment.getString("_id"));
            return commentJson(comment);
        }
        if (method.equals("POST") && (m = match("profile/upload/photo/([^/]+)", path)) != null) {
            JSONObject album = null;
            for (JSONObject candidate : albums) {
                if (inAlbum(candidate, me) && other(candidate, me).equals(m.group(1))) {
                    album = candidate;
                }
            }
            if (album == null) {
                throw new Refusal(404, "Pas d'album partagé avec " + m.group(1));
            }
            String id = newId("p");
            JSONObject photo = new JSONObject().put("_id", id).put("url", store(exchange, body, id))
                    .put("date", now()).put("user", me);
            album.getJSONArray("photos").put(photo);
            unreadPhotos.get(m.group(1)).add(id);
            return photo;
        }
        if (method.equals("POST") && path.equals("portfolio/upload/photo")) {
            users.get(me).put("photo", store(exchange, body, newId("profil")));
            return userJson(me);
        }
        if (method.equals("POST") && path.equals("contact/create")) {
            String mail = json(body).optString("personneAgee");
            for (JSONObject user : users.values()) {
                if (user.getString("username").equalsIgnoreCase(mail) && !user.getString("_id").equals(me)) {
                    for (JSONObject album : albums) {
                        if (inAlbum(album, me) && other(album, me).equals(user.getString("_id"))) {
                            return albumJson(album);
                        }
                    }
                    JSONObject album = new JSONObject().put("_id", newId("a")).put("personneAgee", me)
                            .put("contact", user.getString("_id")).put("photos", new JSONArray());
                    albums.add(album);
                    return albumJson(album);
                }
            }
            invitations.add(mail);
            return new JSONObject().put("invitation", mail);
        }
        if (method.equals("DELETE") && (m = match("portfolio/([^/]+)/([^/]+)", path)) != null) {
            JSONArray photos = myAlbum(m.group(1), me).getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                if (photos.getJSONObject(i).getString("_id").equals(m.group(2))) {
                    photos.remove(i);
                    return "OK";
                }
            }
            throw new Refusal(404, "Photo introuvable");
        }
        throw new Refusal(404, "Inconnu : " + method + " " + path);
    }

    private Object login(HttpExchange exchange, JSONObject request) throws JSONException, Refusal {
        for (JSONObject user : users.values()) {
            if (user.getString("username").equalsIgnoreCase(request.optString("username"))
                    && user.getString("password").equals(request.optString("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user.getString("_id"));
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
                return userJson(user.getString("_id"));
            }
        }
        throw new Refusal(401, "Identifiant ou mot de passe incorrect");
    }

    private String sessionUser(HttpExchange exchange) throws Refusal {
        String user = null;
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("session") && sessions.containsKey(pair[1])) {
                    user = sessions.get(pair[1]);
                }
            }
        }
        if (user == null) {
            throw new Refusal(401, "Non connecté");
        }
        if (users.get(user).optBoolean("blocked")) {
            throw new Refusal(403, "Compte bloqué");
        }
        return user;
    }

    private Object weather(String query) throws JSONException, Refusal {
        Map<String, Double> at = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                at.put(kv[0], Double.parseDouble(kv[1]));
            }
        }
        if (!at.containsKey("lat") || !at.containsKey("lon")) {
            throw new Refusal(400, "Position manquante");
        }
        // La ville la plus proche, à moins d'un demi-degré.
        JSONObject best = null;
        double bestDistance = 0.5;
        for (JSONObject place : list(weather)) {
            double distance = Math.hypot(place.getDouble("lat") - at.get("lat"), place.getDouble("lon") - at.get("lon"));
            if (distance <= bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        if (best == null) {
            throw new Refusal(404, "Pas de météo pour cette position");
        }
        return best;
    }

    private JSONObject userJson(String id) throws JSONException {
        JSONObject user = users.get(id);
        JSONObject answer = new JSONObject().put("_id", id).put("username", user.getString("username"))
                .put("firstname", user.optString("firstname")).put("pseudo", user.optString("pseudo"))
                .put("photo", user.optString("photo"));
        JSONArray unRead = new JSONArray();
        for (String photoId : unreadPhotos.get(id)) {
            JSONObject photo = photo(photoId);
            if (photo != null) {
                unRead.put(new JSONObject().put("_id", photoId).put("username", users.get(photo.getString("user")).getString("username")));
            }
        }
        JSONArray unReadComm = new JSONArray();
        for (String commentId : unreadComments.get(id)) {
            JSONObject comment = find(comments, commentId);
            unReadComm.put(new JSONObject().put("_id", commentId)
                    .put("user", new JSONObject().put("username", users.get(comment.getString("user")).getString("username")))
                    .put("photo", new JSONObject().put("_id", comment.getString("photo"))));
        }
        return answer.put("unRead", unRead).put("unReadComm", unReadComm);
    }

    private JSONObject albumJson(JSONObject album) throws JSONException {
        return new JSONObject().put("_id", album.getString("_id"))
                .put("personneAgee", userJson(album.getString("personneAgee")))
                .put("contact", userJson(album.getString("contact")))
                .put("photos", new JSONArray(album.getJSONArray("photos").toString()));
    }

    private JSONObject commentJson(JSONObject comment) throws JSONException {
        JSONObject author = users.get(comment.getString("user"));
        return new JSONObject(comment.toString()).put("user", new JSONObject().put("_id", author.getString("_id"))
                .put("username", author.getString("username")).put("pseudo", author.optString("pseudo"))
                .put("firstname", author.optString("firstname")).put("photo", author.optString("photo")));
    }

    private JSONObject myAlbum(String albumId, String me) throws Refusal {
        JSONObject album = find(albums, albumId);
        if (album == null || !inAlbum(album, me)) {
            throw new Refusal(404, "Album introuvable");
        }
        return album;
    }

    private JSONObject myAlbumOfPhoto(String photoId, String me) throws JSONException, Refusal {
        for (JSONObject album : albums) {
            if (find(list(album.getJSONArray("photos")), photoId) != null && inAlbum(album, me)) {
                return album;
            }
        }
        throw new Refusal(404, "Photo introuvable");
    }

    private JSONObject photo(String photoId) throws JSONException {
        for (JSONObject album : albums) {
            JSONObject photo = find(list(album.getJSONArray("photos")), photoId);
            if (photo != null) {
                return photo;
            }
        }
        return null;
    }

    private static boolean inAlbum(JSONObject album, String userId) {
        return album.optString("personneAgee").equals(userId) || album.optString("contact").equals(userId);
    }

    private static String other(JSONObject album, String userId) {
        return album.optString("personneAgee").equals(userId) ? album.optString("contact") : album.optString("personneAgee");
    }

    /** Garde la partie "file" du corps multipart dans le dossier des envois. */
    private String store(HttpExchange exchange, byte[] body, String id) throws IOException, Refusal {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = contentType == null ? null : Pattern.compile("boundary=(\\S+)").matcher(contentType);
        if (boundary == null || !boundary.find()) {
            throw new Refusal(400, "Fichier manquant");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary.group(1), start);
        if (end < 0) {
            throw new Refusal(400, "Fichier manquant");
        }
        String name = id + ".jpg";
        Files.write(new File(uploads, name).toPath(), text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    /** L'image de ce nom dans le premier dossier qui l'a (les envois avant les images des données). */
    private static byte[] image(String name, File... folders) throws IOException, Refusal {
        for (File folder : folders) {
            File file = new File(folder, name);
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
        }
        throw new Refusal(404, "Image inconnue : " + name);
    }

    private String newId(String prefix) {
        return prefix + "-new-" + nextId++;
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JSONObject find(List<JSONObject> objects, String id) {
        for (JSONObject object : objects) {
            if (object.optString("_id").equals(id)) {
                return object;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> values = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.getString(i));
        }
        return values;
    }

    private static JSONObject json(byte[] body) throws Refusal {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new Refusal(400, "JSON attendu");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
