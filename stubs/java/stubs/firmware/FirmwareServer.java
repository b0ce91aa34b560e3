package stubs.firmware;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the firmware server that the app's FirmwareUpdateManager and update report upload
 * call (the real one is an outside host): a small HTTP server on 127.0.0.1 built on
 * com.sun.net.httpserver. Point the app at it by setting the preference
 * FirmwareUpdateManager.PREF_FIRMWARE_SERVER_URL to getBaseUrl().
 *
 * It serves what a run puts in its folder:
 * <ul>
 * <li>builds/&lt;version&gt;/info.json: the build package description the app reads (package_id,
 * firmware_versions with bank_a/bank_b bin_file and sha, firmware_updates with firmware_id,
 * firmware_revision, part_type); each firmware update also names the hardware part_number it is
 * for, and may give notes and firmware_date, for the build list.</li>
 * <li>builds/&lt;version&gt;/...: the bin files the package names.</li>
 * </ul>
 * and keeps what the app sends in reports/ (one file per uploaded report part). The folder sample/
 * next to this file holds build 1042 (MBB revision 46 for part 40-08064B, BMS revision 31 for
 * 40-08028); serve a copy of it, as reports are written into the folder.
 *
 * Calls, each needing an Authorization header, and a ZeroAPIAuth header only if it is one this
 * server handed out:
 * <ul>
 * <li>POST /auth/login {"email": ...}: a new token for that e-mail, {"token": ...}.</li>
 * <li>GET /builds?getFWVersions=1: the newest build (highest version) with its firmware versions,
 * {"version", "build_time_string", "format_revision", "fwVersions": {id: {"bom", "firmware-revision",
 * "firmware-date", "notes", "part_number"}}}.</li>
 * <li>GET /builds?forcebuild=&lt;version&gt;&amp;download=1: that build's folder as a zip, with the
 * zip's SHA-512 (upper-case hex) in the ZeroSha512 header.</li>
 * <li>POST /reports: a multipart/form-data upload; every file part is stored in reports/.</li>
 * </ul>
 */
public final class FirmwareServer {
    private static final String FORMAT_REVISION = "1";

    private final File buildsFolder;
    private final File reportsFolder;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> emailsByToken = new ConcurrentHashMap<>();
    private HttpServer server;
    private int reportCount;

    public FirmwareServer(File folder) {
        this.buildsFolder = new File(folder, "builds");
        this.reportsFolder = new File(folder, "reports");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth/login", this::login);
        server.createContext("/builds", this::builds);
        server.createContext("/reports", this::report);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The e-mail a token was handed out for, or null.
     */
    public String getEmailForToken(String token) {
        return emailsByToken.get(token);
    }

    private void login(HttpExchange exchange) throws IOException {
        if (!authorized(exchange) || !"POST".equals(exchange.getRequestMethod())) {
            return;
        }
        JsonNode body;
        try {
            body = mapper.readTree(readAll(exchange.getRequestBody()));
        } catch (IOException e) {
            send(exchange, 400, "text/plain", "body is not JSON".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String email = body != null && body.hasNonNull("email") ? body.get("email").asText() : "";
        if (email.indexOf('@') <= 0 || email.endsWith("@")) {
            send(exchange, 400, "text/plain", "no valid e-mail".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String token = UUID.randomUUID().toString();
        emailsByToken.put(token, email);
        ObjectNode reply = mapper.createObjectNode();
        reply.put("token", token);
        sendJson(exchange, reply);
    }

    private void builds(HttpExchange exchange) throws IOException {
        if (!authorized(exchange) || !"GET".equals(exchange.getRequestMethod())) {
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("1".equals(query.get("getFWVersions"))) {
            listNewestBuild(exchange);
        } else if (query.containsKey("forcebuild") && "1".equals(query.get("download"))) {
            downloadBuild(exchange, query.get("forcebuild"));
        } else {
            send(exchange, 400, "text/plain", "unknown builds call".getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void listNewestBuild(HttpExchange exchange) throws IOException {
        File newest = null;
        File[] folders = buildsFolder.listFiles(file -> new File(file, "info.json").isFile());
        for (File folder : folders != null ? folders : new File[0]) {
            if (newest == null || compareVersions(folder.getName(), newest.getName()) > 0) {
                newest = folder;
            }
        }
        if (newest == null) {
            send(exchange, 404, "text/plain", "no builds".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        File infoFile = new File(newest, "info.json");
        JsonNode info = mapper.readTree(infoFile);
        String buildTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(infoFile.lastModified()));
        ObjectNode reply = mapper.createObjectNode();
        reply.put("version", newest.getName());
        reply.put("build_time_string", buildTime);
        reply.put("format_revision", FORMAT_REVISION);
        ObjectNode versions = reply.putObject("fwVersions");
        Iterator<JsonNode> updates = info.path("firmware_updates").elements();
        while (updates.hasNext()) {
            JsonNode update = updates.next();
            ObjectNode version = versions.putObject(update.path("firmware_id").asText());
            version.put("bom", newest.getName());
            version.put("firmware-revision", update.path("firmware_revision").asText());
            version.put("firmware-date", update.path("firmware_date").asText(buildTime));
            version.put("notes", update.path("notes").asText(""));
            version.put("part_number", update.path("part_number").asText());
        }
        sendJson(exchange, reply);
    }

    private void downloadBuild(HttpExchange exchange, String version) throws IOException {
        File folder = new File(buildsFolder, version);
        if (version.isEmpty() || !folder.getCanonicalFile().getParentFile().equals(buildsFolder.getCanonicalFile())
                || !folder.isDirectory()) {
            send(exchange, 404, "text/plain", ("no build " + version).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            addToZip(zip, folder, "");
        }
        byte[] bytes = zipBytes.toByteArray();
        Map<String, String> headers = new HashMap<>();
        headers.put("ZeroSha512", sha512Hex(bytes));
        send(exchange, 200, "application/zip", bytes, headers);
    }

    /**
     * Directories go in before their files, so an unzip that makes no folders of its own works.
     */
    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        if (!authorized(exchange) || !"POST".equals(exchange.getRequestMethod())) {
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int boundaryAt = contentType != null ? contentType.indexOf("boundary=") : -1;
        if (boundaryAt < 0 || !contentType.startsWith("multipart/form-data")) {
            send(exchange, 400, "text/plain", "not multipart".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        byte[] delimiter = ("--" + contentType.substring(boundaryAt + "boundary=".length()).trim()).getBytes(StandardCharsets.UTF_8);
        byte[] body = readAll(exchange.getRequestBody());
        ObjectNode reply = mapper.createObjectNode();
        int partStart = indexOf(body, delimiter, 0);
        while (partStart >= 0) {
            int headersStart = partStart + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String fileName = headerParameter(partHeaders, "filename");
            if (fileName != null) {
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                File stored = storeReport(new File(fileName).getName(), content);
                reply.put(headerParameter(partHeaders, "name"), stored.getName());
            }
            partStart = next;
        }
        if (reply.size() == 0) {
            send(exchange, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        sendJson(exchange, reply);
    }

    private synchronized File storeReport(String fileName, byte[] content) throws IOException {
        reportsFolder.mkdirs();
        reportCount++;
        File file = new File(reportsFolder, reportCount + "-" + fileName);
        // Written beside reports/ and moved in, so whoever reads reports/ sees only whole files.
        File written = new File(reportsFolder.getParentFile(), file.getName() + ".part");
        Files.write(written.toPath(), content);
        Files.move(written.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
        return file;
    }

    /**
     * Answers 401 and returns false unless the call carries an Authorization header and, if it
     * carries a ZeroAPIAuth token, one this server handed out.
     */
    private boolean authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("ZeroAPIAuth");
        if (authorization == null || authorization.isEmpty() || (token != null && !emailsByToken.containsKey(token))) {
            send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8), null);
            return false;
        }
        return true;
    }

    private void sendJson(HttpExchange exchange, JsonNode json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(json), null);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body,
                             Map<String, String> headers) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            int result;
            try {
                result = Long.compare(Long.parseLong(left[i]), Long.parseLong(right[i]));
            } catch (NumberFormatException e) {
                result = left[i].compareTo(right[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(left.length, right.length);
    }

    private static String headerParameter(String headers, String name) {
        String marker = name + "=\"";
        int at = headers.indexOf("; " + marker);
        if (at < 0) {
            return null;
        }
        int start = at + 2 + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static String sha512Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
