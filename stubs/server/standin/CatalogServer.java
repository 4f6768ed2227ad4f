// Stand-in for the company's catalogue server, which can't be had here. It answers the app's
// requests from its own data file, stubs/server/catalog.json: every list is computed from that data
// by the request. HTTPS on 127.0.0.1:443 and :81 with the certificate that tools/standin-keys.sh
// makes; the build's host-name settings point the app's hosts at it (see README.md).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogServer {

    /** The ports the app's URLs name: 443 for the API, 81 for product images. */
    static final int[] PORTS = {443, 81};
    static final int IMAGE_PORT = 81;
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** The server's own process, when this JVM started it. */
    private static Process running;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(CatalogServer::stop));
    }

    private final JSONObject data;
    private final Path dir;

    private CatalogServer(JSONObject data, Path dir) {
        this.data = data;
        this.dir = dir;
    }

    /** The folder of the key store, the hosts file and the stored POST bodies. */
    public static Path dir() {
        return Paths.get(System.getProperty("standin.dir", "target/standin"));
    }

    /**
     * Starts the server in a process of its own, as another machine would be, unless this JVM
     * runs it already, and waits until it answers.
     */
    public static synchronized void start() throws Exception {
        start(Paths.get("stubs/server/catalog.json"));
    }

    /** The same, serving the given data file in place of stubs/server/catalog.json. */
    public static synchronized void start(Path data) throws Exception {
        if (running != null) {
            return;
        }
        running = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dstandin.dir=" + dir(), "-Dstandin.data=" + data,
                CatalogServer.class.getName())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(dir().resolve("server.log").toFile()))
                .start();
        long deadline = System.currentTimeMillis() + 20_000;
        for (int port : PORTS) {
            while (true) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException notYet) {
                    if (!running.isAlive() || System.currentTimeMillis() > deadline) {
                        throw new IOException("the stand-in server did not start; see " + dir().resolve("server.log"));
                    }
                    Thread.sleep(50);
                }
            }
        }
    }

    /** Stops the server, so that the app finds nothing at its addresses. */
    public static synchronized void stop() {
        if (running != null) {
            running.destroy();
            try {
                running.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }

    /** Serves until the process ends. */
    public static void main(String[] args) throws Exception {
        Path dir = dir();
        CatalogServer server = new CatalogServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get(System.getProperty("standin.data"))), StandardCharsets.UTF_8)), dir);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        for (int port : PORTS) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> server.handle(exchange, port));
            https.setExecutor(Executors.newFixedThreadPool(4));
            https.start();
        }
    }

    private void handle(HttpExchange exchange, int port) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Answer answer;
            try {
                answer = answer(exchange.getRequestMethod(), segments(exchange.getRequestURI().getRawPath()),
                        exchange.getRequestURI().getRawQuery(), body, port);
            } catch (JSONException e) {
                answer = new Answer(400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
            }
            log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI() + " -> " + answer.status);
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
    }

    private record Answer(int status, String type, byte[] body) {
        static final Answer NOT_FOUND = new Answer(404, "text/plain", new byte[0]);

        static Answer json(Object value) {
            return value == null ? NOT_FOUND
                    : new Answer(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Answer answer(String method, List<String> path, String query, byte[] body, int port) throws IOException, JSONException {
        if (port == IMAGE_PORT) {
            boolean image = !path.isEmpty() && path.get(path.size() - 1).matches("(?i).+\\.(png|jpe?g)");
            // Any GET for a name ending in .png, .jpg or .jpeg gets a 48-by-48 PNG filled with a
            // single colour taken from the path's hash. It is sent as image/png even for JPEG
            // names, whereas the real image host returns the product's own picture.
            return "GET".equals(method) && image ? new Answer(200, "image/png", image(String.join("/", path))) : Answer.NOT_FOUND;
        }
        if ("POST".equals(method)) {
            boolean form = path.size() == 2 && path.get(0).equals("v2") && Arrays.asList("user", "mail").contains(path.get(1));
            return form ? store(path.get(1), body) : Answer.NOT_FOUND;
        }
        if (!"GET".equals(method) || path.isEmpty()) {
            return Answer.NOT_FOUND;
        }
        if (path.size() >= 2 && path.get(0).equals("v2")) {
            List<String> args = path.subList(2, path.size());
            switch (path.get(1)) {
                case "normaln":
                    return Answer.json(vehicles("normal", args, new String[]{"maker", "model", "year", "motor"},
                            new String[]{"ARMADORA", "MODELO", "ANIO", "MOTOR"}));
                case "heavyn":
                    return Answer.json(vehicles("heavy", args, new String[]{"maker", "model", "motor"},
                            new String[]{"ARMADORA", "MODELO", "MOTOR"}));
                case "numeron":
                    return Answer.json(productLines(args));
                case "referencian":
                    return Answer.json(args.isEmpty() ? crossReferences(query)
                            : args.get(0).equals("ayuda") && args.size() <= 2 ? partNumbers(args.size() == 2 ? args.get(1) : "")
                            : null);
                default:
                    return Answer.NOT_FOUND;
            }
        }
        if (path.equals(List.of("distributors"))) {
            return Answer.json(data.getJSONArray("distributors"));
        }
        if (path.size() == 5 && path.subList(0, 3).equals(List.of("feeds", "api", "users")) && path.get(4).equals("uploads")) {
            return Answer.json(feed(path.get(3), query));
        }
        return Answer.NOT_FOUND;
    }

    /**
     * One level of a catalogue: the distinct values of the next key among the vehicles that match
     * the path so far, or the products of the matching vehicles once every key is given.
     */
    private JSONArray vehicles(String catalogue, List<String> args, String[] keys, String[] names) throws JSONException {
        if (args.size() > keys.length) {
            return null;
        }
        List<JSONObject> matching = new ArrayList<>();
        JSONArray vehicles = data.getJSONArray(catalogue);
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            boolean match = true;
            for (int k = 0; k < args.size(); k++) {
                match &= same(vehicle.getString(keys[k]), args.get(k));
            }
            if (match) {
                matching.add(vehicle);
            }
        }
        Set<String> values = new LinkedHashSet<>();
        for (JSONObject vehicle : matching) {
            if (args.size() == keys.length) {
                JSONArray materials = vehicle.getJSONArray("products");
                for (int i = 0; i < materials.length(); i++) {
                    values.add(materials.getString(i));
                }
            } else {
                values.add(vehicle.getString(keys[args.size()]));
            }
        }
        JSONArray answer = new JSONArray();
        for (String value : values) {
            answer.put(args.size() == keys.length ? product(value) : new JSONObject().put(names[args.size()], value));
        }
        return answer;
    }

    /** The product lines (PDESC, MDESC), or the products of one line. */
    private JSONArray productLines(List<String> args) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        JSONArray answer = new JSONArray();
        Set<String> lines = new LinkedHashSet<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String pdesc = product.getString("PDESC");
            String mdesc = product.getString("MDESC");
            if (args.isEmpty() && lines.add(pdesc + "\n" + mdesc)) {
                answer.put(new JSONObject().put("PDESC", pdesc).put("MDESC", mdesc));
            } else if (args.size() == 2 && same(pdesc, args.get(0)) && same(mdesc, args.get(1))) {
                answer.put(product);
            }
        }
        return args.isEmpty() || args.size() == 2 ? answer : null;
    }

    /** The cross references whose competitor number is one of the non-empty noParte[] values. */
    private JSONArray crossReferences(String query) throws JSONException {
        Set<String> wanted = new LinkedHashSet<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && decode(keyValue[0]).equals("noParte[]") && !partNumber(decode(keyValue[1])).isEmpty()) {
                wanted.add(partNumber(decode(keyValue[1])));
            }
        }
        JSONArray references = data.getJSONArray("crossReferences");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < references.length(); i++) {
            JSONObject reference = references.getJSONObject(i);
            if (wanted.contains(partNumber(reference.getString("number")))) {
                JSONObject product = product(reference.getString("material"));
                answer.put(new JSONObject()
                        .put("NUMERO_PARTE", reference.getString("number"))
                        .put("FABRICANTE", reference.getString("brand"))
                        .put("MATERIAL", product.getString("MATERIAL"))
                        .put("DESCRIPCION_CTA", product.getString("DESCRIPCION_CTA"))
                        .put("NOTAS", reference.getString("notes")));
            }
        }
        return answer;
    }

    /** Competitor numbers that start with a one-letter term, or that contain a longer one. */
    private JSONArray partNumbers(String term) throws JSONException {
        String wanted = term.toUpperCase(Locale.ROOT);
        JSONArray references = data.getJSONArray("crossReferences");
        Set<String> numbers = new LinkedHashSet<>();
        for (int i = 0; i < references.length(); i++) {
            String number = references.getJSONObject(i).getString("number");
            String upper = number.toUpperCase(Locale.ROOT);
            if (wanted.length() == 1 ? upper.startsWith(wanted) : upper.contains(wanted)) {
                numbers.add(number);
            }
        }
        JSONArray answer = new JSONArray();
        for (String number : numbers) {
            answer.put(new JSONObject().put("NUMERO_PARTE_ID", number));
        }
        return answer;
    }

    /** The uploads of one user in the shape of the video feed, at most max-results entries. */
    private JSONObject feed(String user, String query) throws JSONException {
        int max = Integer.MAX_VALUE;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("max-results=")) {
                max = Integer.parseInt(pair.substring("max-results=".length()));
            }
        }
        JSONArray videos = data.getJSONArray("videos");
        JSONArray entries = new JSONArray();
        for (int i = 0; i < videos.length() && entries.length() < max; i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getString("user").equals(user)) {
                entries.put(new JSONObject()
                        .put("title", text(video.getString("title")))
                        .put("content", text(video.getString("description")))
                        .put("id", text(video.getString("id")))
                        .put("media$group", new JSONObject()
                                .put("media$player", new JSONArray().put(new JSONObject().put("url", video.getString("player"))))
                                .put("media$thumbnail", new JSONArray().put(new JSONObject().put("url", video.getString("thumbnail"))))));
            }
        }
        return new JSONObject().put("feed", new JSONObject().put("entry", entries));
    }

    private static JSONObject text(String value) throws JSONException {
        return new JSONObject().put("$t", value);
    }

    /** Appends a POSTed JSON object to user.jsonl or mail.jsonl and says what was stored. */
    private Answer store(String kind, byte[] body) throws IOException, JSONException {
        JSONObject record = new JSONObject(new String(body, StandardCharsets.UTF_8));
        synchronized (CatalogServer.class) {
            Files.write(dir.resolve(kind + ".jsonl"), (record + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return Answer.json(new JSONObject().put("stored", kind).put("record", record));
    }

    private JSONObject product(String material) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("MATERIAL").equals(material)) {
                return products.getJSONObject(i);
            }
        }
        throw new JSONException("no product " + material);
    }

    /** Path segments compare without the characters the app strips: & | , . / */
    static boolean same(String value, String segment) {
        return value.replaceAll("[&|,./]", "").equals(segment.replaceAll("[&|,./]", ""));
    }

    /** Part numbers compare by their letters and digits alone, as Referencia sends them. */
    static String partNumber(String value) {
        return value.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    static List<String> segments(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String raw : rawPath.split("/")) {
            if (!raw.isEmpty()) {
                segments.add(decode(raw));
            }
        }
        return segments;
    }

    private static String decode(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** A small PNG in a colour of its own for each path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void log(String line) {
        System.out.println(line);
    }
}
