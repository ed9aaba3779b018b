/*
 * Backend: a stand-in for FlipClip's PHP API server (http://backend.example/Tiktok/API/), which
 * cannot be had here. It keeps everything in memory and serves it over HTTP on 127.0.0.1, for
 * runs and tests of the app.
 *
 * Each call does the real work: users, follows, videos, likes and comments are stored, and every
 * answer is built from that stored state (nothing is canned). Uploaded files (profile pictures,
 * videos) are saved in an uploads folder and served back at /Tiktok/uploads/<name>.
 *
 * Start it on its own (JDK 17 single-file source launch, no libraries needed):
 *
 *     java stubs/backend/backend/Backend.java [port] [uploads-folder]
 *
 * The port defaults to 8080 (0 = any free port), the folder to a new temp dir; it prints the API
 * URL and runs until killed. From code: Backend b = Backend.start(0, dir); b.apiUrl(); b.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    private static final String API_PATH = "/Tiktok/API/";
    private static final String UPLOADS_PATH = "/Tiktok/uploads/";
    private static final Pattern ATTRIBUTE = Pattern.compile(";\\s*([\\w*-]+)\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))");

    static final class User {
        String id, username, firstName, email, password, gender, dob, token, code, pic = "";
    }

    record Video(String id, String url, String description, String userId) {}
    record Follow(String follower, String followed) {}
    record Like(String userId, String videoId) {}
    record Comment(String text, String videoId, String userId) {}
    record Upload(String filename, byte[] bytes) {}

    record Request(Map<String, String> fields, Map<String, Upload> files) {
        String get(String name) {
            return fields.getOrDefault(name, "");
        }
    }

    private final Object lock = new Object();
    private final List<User> users = new ArrayList<>();
    private final List<Video> videos = new ArrayList<>();
    private final Set<Follow> follows = new LinkedHashSet<>();
    private final Set<Like> likes = new LinkedHashSet<>();
    private final List<Comment> comments = new ArrayList<>();
    private int lastUserId, lastVideoId;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Request, Map<String, Object>>> endpoints = new HashMap<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final File uploadsDir;
    private final String baseUrl;

    private Backend(HttpServer server, ExecutorService pool, File uploadsDir) {
        this.server = server;
        this.pool = pool;
        this.uploadsDir = uploadsDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/Tiktok/";
        defineEndpoints();
    }

    /** Binds 127.0.0.1:port (0 = any free port), starts serving and returns the running backend. */
    public static Backend start(int port, File uploadsDir) {
        try {
            File dir = uploadsDir != null ? uploadsDir : Files.createTempDirectory("flipclip-uploads").toFile();
            Files.createDirectories(dir.toPath());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            Backend backend = new Backend(server, pool, dir);
            server.createContext("/", backend::handle);
            server.setExecutor(pool);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiUrl() {
        return baseUrl + "API/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("flipclip-uploads").toFile();
        Backend backend = start(port, dir);
        System.out.println(backend.apiUrl());
        System.out.println("uploads folder: " + dir.getAbsolutePath());
    }

    // ---- endpoints: each runs under the lock and answers from the stored state ----

    private void defineEndpoints() {
        endpoints.put("login.php", r -> {
            Optional<User> match = users.stream().filter(u -> !u.password.isEmpty()
                    && u.username.equals(r.get("username")) && u.password.equals(r.get("password"))).findFirst();
            return dataAnswer(match.isPresent() ? 1 : 0, match.map(this::userRow).stream().toList());
        });
        endpoints.put("register.php", r -> {
            String name = r.get("username");
            String email = r.get("emailid");
            boolean taken = users.stream().anyMatch(u -> u.username.equals(name) || u.email.equals(email));
            if (name.isEmpty() || email.isEmpty() || taken) {
                return dataAnswer(0, List.of());
            }
            Upload picture = r.files().get("uploaded_file");
            String pic = picture != null && picture.bytes().length > 0 ? store(picture) : "";
            User u = newUser(name, name, email, r.get("password"), r.get("gender"), r.get("dob"));
            u.pic = pic;
            return dataAnswer(1, List.of(userRow(u)));
        });
        endpoints.put("google_login.php", r -> {
            String email = r.get("emailid");
            String name = r.get("username");
            if (email.isEmpty()) {
                return dataAnswer(0, List.of());
            }
            User u = users.stream().filter(x -> x.email.equals(email)).findFirst()
                    .orElseGet(() -> newUser(name.isEmpty() ? email : name, name, email, "", "", ""));
            return dataAnswer(1, List.of(userRow(u)));
        });
        endpoints.put("following_list.php", r -> listAnswer(follows.stream()
                .filter(f -> f.follower().equals(r.get("user_id"))).map(f -> userRow(user(f.followed()))).toList()));
        endpoints.put("followers_list.php", r -> listAnswer(follows.stream()
                .filter(f -> f.followed().equals(r.get("user_id"))).map(f -> userRow(user(f.follower()))).toList()));
        endpoints.put("follow.php", r -> {
            User follower = user(r.get("user_id"));
            User followed = user(r.get("follow_id"));
            // Following a user already followed keeps the one record and succeeds.
            boolean recorded = follower != null && followed != null && follower != followed;
            if (recorded) {
                follows.add(new Follow(follower.id, followed.id));
            }
            return dataAnswer(recorded ? 1 : 0, List.of());
        });
        endpoints.put("unfollow.php", r ->
                dataAnswer(follows.remove(new Follow(r.get("user_id"), r.get("follow_id"))) ? 1 : 0, List.of()));
        endpoints.put("user_videos.php", r -> listAnswer(newestFirst(videos).stream()
                .filter(v -> v.userId().equals(r.get("user_id"))).map(this::videoRow).toList()));
        endpoints.put("liked_videos.php", r -> listAnswer(newestFirst(likes).stream()
                .filter(l -> l.userId().equals(r.get("user_id"))).map(l -> videoRow(video(l.videoId()))).toList()));
        endpoints.put("fan_count.php", r -> {
            User u = user(r.get("user_id"));
            long fans = u == null ? 0 : follows.stream().filter(f -> f.followed().equals(u.id)).count();
            return answer("status", u == null ? 0 : 1, "data", List.of(), "count", fans);
        });
        endpoints.put("profile_count.php", r -> {
            User u = user(r.get("user_id"));
            String id = u == null ? null : u.id;
            long videoCount = videos.stream().filter(v -> v.userId().equals(id)).count();
            long heartCount = likes.stream().filter(l -> video(l.videoId()).userId().equals(id)).count();
            long followCount = follows.stream().filter(f -> f.follower().equals(id)).count();
            return answer("status", u == null ? 0 : 1, "data", List.of(),
                    "video_count", videoCount, "heart_count", heartCount, "follow_count", followCount);
        });
        endpoints.put("videos.php", r ->
                rowsAnswer("videos", newestFirst(videos).stream().map(this::videoRow).toList()));
        endpoints.put("like.php", r -> {
            User u = user(r.get("user_id"));
            Video v = video(r.get("video_id"));
            String problem = u == null ? "unknown user" : v == null ? "unknown video"
                    : !likes.add(new Like(u.id, v.id())) ? "already liked" : null;
            return result(problem, "liked");
        });
        endpoints.put("unlike.php", r ->
                result(likes.remove(new Like(r.get("user_id"), r.get("video_id"))) ? null : "not liked", "unliked"));
        endpoints.put("comments.php", r -> rowsAnswer("comments", comments.stream()
                .filter(c -> c.videoId().equals(r.get("video_id"))).map(this::commentRow).toList()));
        endpoints.put("add_comment.php", r -> {
            User u = user(r.get("user_id"));
            Video v = video(r.get("video_id"));
            String text = r.get("comment");
            String problem = u == null ? "unknown user" : v == null ? "unknown video"
                    : text.isBlank() ? "empty comment" : null;
            if (problem == null) {
                comments.add(new Comment(text, v.id(), u.id));
            }
            return result(problem, "commented");
        });
        endpoints.put("upload_video.php", r -> {
            User u = user(r.get("user_id"));
            Upload file = r.files().get("uploaded_file");
            if (u == null || file == null || file.bytes().length == 0) {
                return dataAnswer(0, List.of());
            }
            Video v = new Video(String.valueOf(++lastVideoId), store(file), r.get("description"), u.id);
            videos.add(v);
            return dataAnswer(1, List.of(videoRow(v)));
        });
        endpoints.put("user_profile_insert.php", r -> {
            User u = user(r.get("id"));
            if (u == null) {
                return answer("customer", List.of());
            }
            Upload picture = r.files().get("uploaded_file");
            if (picture != null && !picture.filename().isEmpty() && picture.bytes().length > 0) {
                u.pic = store(picture);
            }
            u.username = r.fields().getOrDefault("username", u.username);
            u.email = r.fields().getOrDefault("emailid", u.email);
            u.password = r.fields().getOrDefault("password", u.password);
            u.gender = r.fields().getOrDefault("gender", u.gender);
            u.dob = r.fields().getOrDefault("dob", u.dob);
            return answer("customer", List.of(answer("id", u.id, "emailid", u.email, "dob", u.dob,
                    "profile", u.pic, "gender", u.gender, "username", u.username, "password", u.password)));
        });
    }

    private User newUser(String username, String firstName, String email, String password, String gender, String dob) {
        User u = new User();
        u.id = String.valueOf(++lastUserId);
        u.username = username;
        u.firstName = firstName;
        u.email = email;
        u.password = password;
        u.gender = gender;
        u.dob = dob;
        byte[] token = new byte[16];
        random.nextBytes(token);
        u.token = HexFormat.of().formatHex(token);
        u.code = "FC" + u.id;
        users.add(u);
        return u;
    }

    private User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    private Video video(String id) {
        return videos.stream().filter(v -> v.id().equals(id)).findFirst().orElse(null);
    }

    private static <T> List<T> newestFirst(Collection<T> items) {
        List<T> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return copy;
    }

    private Map<String, Object> userRow(User u) {
        return answer("user_id", u.id, "username", u.username, "first_name", u.firstName, "emailid", u.email,
                "password", u.password, "gender", u.gender, "dob", u.dob, "mobile", "", "token", u.token,
                "user_code", u.code, "profile_pic", u.pic);
    }

    private Map<String, Object> videoRow(Video v) {
        User owner = user(v.userId());
        long likeCount = likes.stream().filter(l -> l.videoId().equals(v.id())).count();
        long commentCount = comments.stream().filter(c -> c.videoId().equals(v.id())).count();
        return answer("video_id", v.id(), "video_url", v.url(), "description", v.description(),
                "like_count", String.valueOf(likeCount), "comment_count", String.valueOf(commentCount),
                "user_id", owner.id, "username", owner.username, "profile_pic", owner.pic);
    }

    private Map<String, Object> commentRow(Comment c) {
        User author = user(c.userId());
        return answer("comment", c.text(), "video_id", c.videoId(), "user_id", author.id,
                "username", author.username, "profile_pic", author.pic);
    }

    private static Map<String, Object> dataAnswer(int status, List<?> rows) {
        return answer("status", status, "data", rows);
    }

    private static Map<String, Object> listAnswer(List<?> rows) {
        return dataAnswer(rows.isEmpty() ? 0 : 1, rows);
    }

    /** An ApiResponse: status 1 with the rows under key, or status 0 with none. */
    private static Map<String, Object> rowsAnswer(String key, List<?> rows) {
        return answer("status", rows.isEmpty() ? 0 : 1, "result", rows.isEmpty() ? "no " + key : key, key, rows);
    }

    /** An ApiResponse for an action: status 1 and done when there is no problem, else 0 and the problem. */
    private static Map<String, Object> result(String problem, String done) {
        return answer("status", problem == null ? 1 : 0, "result", problem == null ? done : problem);
    }

    private static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Saves an upload under a new unique name that keeps its extension; returns its URL. */
    private String store(Upload upload) {
        String name = upload.filename();
        String extension = name.matches(".*\\.[A-Za-z0-9]{1,10}") ? name.substring(name.lastIndexOf('.')) : "";
        try {
            Path path = Files.createTempFile(uploadsDir.toPath(), "upload-", extension);
            Files.write(path, upload.bytes());
            return baseUrl + "uploads/" + path.getFileName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(UPLOADS_PATH) && exchange.getRequestMethod().equals("GET")) {
                serveUpload(exchange, path.substring(UPLOADS_PATH.length()));
                return;
            }
            var endpoint = path.startsWith(API_PATH) ? endpoints.get(path.substring(API_PATH.length())) : null;
            if (endpoint == null) {
                sendJson(exchange, 404, answer("status", 0, "result", "not found"));
                return;
            }
            Request request = parse(exchange);
            Map<String, Object> result;
            int code = 200;
            synchronized (lock) {
                try {
                    result = endpoint.apply(request);
                } catch (RuntimeException e) {
                    code = 500;
                    result = answer("status", 0, "result", "server error: " + e);
                }
            }
            sendJson(exchange, code, result);
        }
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        File file = new File(uploadsDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            sendJson(exchange, 404, answer("status", 0, "result", "not found"));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, int code, Object value) throws IOException {
        StringBuilder json = new StringBuilder();
        writeJson(value, json);
        send(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lowerType.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), fields, files);
            }
        } else if (lowerType.isEmpty() || lowerType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        return new Request(fields, files);
    }

    private static void parseForm(String text, Map<String, String> fields) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                fields.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)),
                        urlDecode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return text;
        }
    }

    /** Splits a multipart/form-data body on its boundary, working on the raw bytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, headersEnd, start);
            int contentEnd = headerEnd < 0 ? -1 : indexOf(body, nextDelimiter, headerEnd + 4);
            if (contentEnd < 0) {
                break;
            }
            Map<String, String> disposition = new HashMap<>();
            for (String header : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    Matcher attribute = ATTRIBUTE.matcher(header);
                    while (attribute.find()) {
                        disposition.put(attribute.group(1).toLowerCase(Locale.ROOT),
                                attribute.group(2) != null ? attribute.group(2) : attribute.group(3).trim());
                    }
                }
            }
            String name = disposition.get("name");
            String filename = disposition.get("filename");
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, contentEnd);
            if (name != null && filename != null) {
                files.put(name, new Upload(filename, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            position = contentEnd + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- a tiny JSON writer: maps, lists, numbers and strings ----

    private static void writeJson(Object value, StringBuilder out) {
        if (value instanceof Map<?, ?> map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.append(separator);
                writeString(String.valueOf(entry.getKey()), out);
                out.append(':');
                writeJson(entry.getValue(), out);
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List<?> list) {
            out.append('[');
            for (int i = 0; i < list.size(); i++) {
                out.append(i == 0 ? "" : ",");
                writeJson(list.get(i), out);
            }
            out.append(']');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            writeString(value == null ? "" : value.toString(), out);
        }
    }

    private static void writeString(String text, StringBuilder out) {
        out.append('"');
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"', '\\' -> out.append('\\').append(c);
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        out.append('"');
    }
}
