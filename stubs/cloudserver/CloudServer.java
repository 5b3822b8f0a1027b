// Stand-in for the SDK's cloud services (auth, resource positions, SDK config, function list, QR info, business config and its files, ads, free ad, meeting member list, VIP auth, data reports and uploads) as one local HTTP server.
/*
 * It answers every path ApiUrls builds, in the JSON shapes the sink's listeners and beans read.
 * Each reply is built from the request (its appid, uid, hid, token, position codes, ad position,
 * room ...) and from the editable data file cloud-data.properties. That file is looked up as the
 * system property cloud.data (a path), then as the classpath resource
 * cloudserver/cloud-data.properties, then as stubs/cloudserver/cloud-data.properties below the
 * working folder; built-in defaults fill whatever is missing. Every request is logged to stdout
 * with its method, path, query and body, followed by the reply's status.
 *
 * The auth reply points every service root at this server, using the Host the sink called, so
 * all later requests come back here. Its "im" entry gives the IM server from the system
 * properties sink.im.host / sink.im.port (or the data file's im.host / im.port) and is left out
 * when no IM port is known.
 *
 * Run: java -cp target/classes cloudserver.CloudServer [port]   (default 18080; 0 = any free port)
 * In tests: CloudServer server = CloudServer.start(0); server.getPort(); server.stop();
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class CloudServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String DATA_RESOURCE = "cloudserver/cloud-data.properties";
    private static final String DATA_FILE = "stubs/cloudserver/cloud-data.properties";
    /** Service names of the auth reply's url_list that all point at this server. */
    private static final String[] SERVICE_NAMES = {"report", "gslb", "imdns", "fix", "adengine",
            "conf", "pin", "shorturl", "vipauth", "tvapp", "logreport", "meeting"};
    /** A resource position code: upper-case words joined by underscores (TV_ZYW_SDK_TPSX). */
    private static final Pattern POSITION_CODE = Pattern.compile("[A-Z][A-Z0-9]*(_[A-Z0-9]+)+");

    /** Request fields that describe the device, never position codes. */
    private static final Set<String> DEVICE_FIELDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "uid", "hid", "appid", "token", "model", "brand", "facturer", "vendor", "board", "mac",
            "language", "package", "sign", "timestamp", "sdk_ver", "version"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final Properties data;
    private final String dataSource;
    private final AtomicLong tidCounter = new AtomicLong(System.currentTimeMillis() / 1000);
    /** uid -> last token issued by auth. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** uid -> registration time given at the first auth. */
    private final Map<String, String> regTimes = new ConcurrentHashMap<>();
    /** room id -> yuids that asked for the member list, in order of arrival. */
    private final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();

    private CloudServer(HttpServer server, Properties data, String dataSource) {
        this.server = server;
        this.data = data;
        this.dataSource = dataSource;
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static CloudServer start(int port) throws IOException {
        Properties data = new Properties();
        String source = loadData(data);
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(port), 0);
        CloudServer cloud = new CloudServer(httpServer, data, source);
        httpServer.start();
        log("cloud server on port " + cloud.getPort() + ", data: " + source);
        return cloud;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("cloud server stopped");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        CloudServer cloud = start(port);
        System.out.println("Cloud root for the sink: -Dsink.cloud.root=http://127.0.0.1:" + cloud.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::stop));
    }

    // ---------------------------------------------------------------- data file

    private static String loadData(Properties data) {
        String path = System.getProperty("cloud.data");
        if (path != null && !path.isEmpty() && readFile(data, new File(path))) {
            return path;
        }
        try (InputStream in = CloudServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    data.load(reader);
                }
                return "classpath:" + DATA_RESOURCE;
            }
        } catch (IOException e) {
            log("data resource unreadable: " + e);
        }
        if (readFile(data, new File(DATA_FILE))) {
            return DATA_FILE;
        }
        return "built-in defaults";
    }

    private static boolean readFile(Properties data, File file) {
        if (!file.isFile()) {
            return false;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data.load(reader);
            return true;
        } catch (IOException e) {
            log("data file " + file + " unreadable: " + e);
            return false;
        }
    }

    private String value(String key, String fallback) {
        String v = data.getProperty(key);
        return v == null ? fallback : v.trim();
    }

    private int intValue(String key, int fallback) {
        try {
            return Integer.parseInt(value(key, "" + fallback));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Keys below prefix (without it), in sorted order. */
    private Set<String> keysUnder(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                keys.add(name.substring(prefix.length()));
            }
        }
        return keys;
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Request {
        String method;
        String path;
        String query;
        String body;
        String root;
        String clientHost;
        final Map<String, String> params = new LinkedHashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static final class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String location;

        static Reply json(Object value) {
            Reply reply = new Reply();
            reply.body = toJson(value).getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        static Reply text(int code, String type, String text) {
            Reply reply = new Reply();
            reply.code = code;
            reply.type = type;
            reply.body = text.getBytes(StandardCharsets.UTF_8);
            return reply;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = new Request();
        try {
            URI uri = exchange.getRequestURI();
            request.method = exchange.getRequestMethod();
            request.path = trimPath(uri.getRawPath());
            request.query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            request.body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + getPort();
            }
            request.root = "http://" + host;
            request.clientHost = host.contains(":") && !host.endsWith("]") ? host.substring(0, host.lastIndexOf(':')) : host;
            parseParams(request.query, request.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.contains("json")) {
                parseParams(request.body, request.params);
            }
            log(request.method + " " + request.path + (request.query.isEmpty() ? "" : "?" + request.query)
                    + (request.body.isEmpty() ? "" : "  body: " + request.body));
            reply = route(request);
        } catch (Exception e) {
            log("error on " + request.path + ": " + e);
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("status", 500);
            error.put("msg", String.valueOf(e));
            reply = Reply.json(error);
            reply.code = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        boolean head = "HEAD".equalsIgnoreCase(request.method);
        exchange.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply.body);
            }
        }
        exchange.close();
        log("  -> " + reply.code + " " + (reply.type.startsWith("application/json")
                ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes " + reply.type));
    }

    private Reply route(Request r) throws Exception {
        String path = r.path;
        switch (path) {
            case "/auth":
                return auth(r);
            case "/resource/position":
                return resourcePosition(r);
            case "/qr/info":
                return qrInfo(r);
            case "/sdk/config":
                return sdkConfig(r);
            case "/function/list":
                return functionList(r);
            case "/business/config":
                return businessConfig(r);
            case "/ad/request":
                return ads(r, "ad." + r.get("adpos"), r.get("adpos"));
            case "/ad/post":
                return ads(r, "postad", "post");
            case "/ad/free":
                return freeAd(r);
            case "/meeting/members":
                return meetingMembers(r);
            case "/direction/redirect":
                return redirect(r);
            case "/":
                return vipAuth(r);
            default:
                break;
        }
        if (path.startsWith("/files/")) {
            return file(r, path.substring("/files/".length()));
        }
        if (path.startsWith("/report/") || path.equals("/device/info") || path.equals("/service/info")
                || path.equals("/log/upload")) {
            return received(r);
        }
        Map<String, Object> reply = status(404);
        reply.put("msg", "unknown path " + path);
        Reply notFound = Reply.json(reply);
        notFound.code = 404;
        return notFound;
    }

    // ---------------------------------------------------------------- answers

    private Reply auth(Request r) throws Exception {
        String uid = r.get("uid");
        String appid = r.get("appid");
        Set<String> denied = list(value("auth.deny.appids", ""));
        Map<String, Object> dataPart = new LinkedHashMap<>();
        if (appid.isEmpty() || uid.isEmpty() || denied.contains(appid)) {
            int status = denied.contains(appid) ? 402 : 401;
            Map<String, Object> reply = status(status);
            dataPart.put("tip", value("auth.deny.tip", "appid " + appid + " is not allowed"));
            dataPart.put("msg", appid.isEmpty() ? "missing appid" : uid.isEmpty() ? "missing uid" : "appid denied");
            reply.put("data", dataPart);
            return Reply.json(reply);
        }
        String token = md5(appid + "|" + uid + "|" + System.nanoTime());
        tokens.put(uid, token);
        String regTime = r.get("reg_time");
        if (regTime.isEmpty()) {
            regTime = regTimes.computeIfAbsent(uid, k -> "" + System.currentTimeMillis() / 1000);
        } else {
            regTimes.putIfAbsent(uid, regTime);
        }
        dataPart.put("uid", uid);
        if (!r.get("hid").isEmpty()) {
            dataPart.put("hid", r.get("hid"));
        }
        dataPart.put("reg_time", regTime);
        dataPart.put("token", token);
        dataPart.put("tid", "" + tidCounter.incrementAndGet());
        dataPart.put("appid", appid);
        dataPart.put("msg", "auth ok for appid " + appid + " uid " + uid);
        dataPart.put("token_time", intValue("auth.token_time", 3600));
        dataPart.put("expire_time", intValue("auth.expire_time", 24));
        dataPart.put("server_time", System.currentTimeMillis() / 1000);
        dataPart.put("scan_time", intValue("auth.scan_time", 60));

        Map<String, Object> servList = new LinkedHashMap<>();
        servList.put("ver", value("serv.ver", "1"));
        List<Object> urls = new ArrayList<>();
        for (String name : SERVICE_NAMES) {
            urls.add(entry("name", name, "url", value("serv." + name, r.root)));
        }
        String imUrl = imUrl(r);
        if (imUrl != null) {
            urls.add(entry("name", "im", "url", imUrl));
        }
        servList.put("url_list", urls);
        dataPart.put("serv_list", servList);

        Map<String, Object> switches = new LinkedHashMap<>();
        switches.put("ver", value("switch.ver", "1"));
        for (String key : keysUnder("switch.")) {
            putNested(switches, key, scalar(value("switch." + key, "")));
        }
        dataPart.put("switch", switches);

        String cmp = value("dconf.cmp", "");
        if (!cmp.isEmpty()) {
            dataPart.put("dconf", entry("ver", value("dconf.ver", "1"), "cmp", cmp));
        }
        Map<String, Object> reply = status(200);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    /** The IM server address: system properties first, then the data file; null without a port. */
    private String imUrl(Request r) {
        String port = System.getProperty("sink.im.port", value("im.port", ""));
        if (port.isEmpty() || "0".equals(port.trim())) {
            return null;
        }
        String host = System.getProperty("sink.im.host", value("im.host", ""));
        if (host.isEmpty()) {
            host = r.clientHost;
        }
        return "http://" + host + ":" + port.trim();
    }

    private Reply resourcePosition(Request r) {
        List<Object> list = new ArrayList<>();
        if ("watermark".equals(r.get("a"))) {
            String mark = r.get("markNumber");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sourceId", mark);
            item.put("url", absolute(r, value("watermark.url", "/files/position/" + mark)));
            item.put("context", value("watermark.context", ""));
            item.put("language", r.get("language"));
            item.put("appid", r.get("appid"));
            list.add(item);
        } else {
            for (String code : positionCodes(r)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sourceId", code);
                item.put("url", absolute(r, value("position." + code + ".url", "/files/position/" + code)));
                item.put("context", value("position." + code + ".context", ""));
                list.add(item);
            }
        }
        Map<String, Object> reply = status(200);
        reply.put("data", list);
        return Reply.json(reply);
    }

    /** Every position code the request names, whatever its parameter is called. */
    private static Set<String> positionCodes(Request r) {
        Set<String> codes = new LinkedHashSet<>();
        for (Map.Entry<String, String> param : r.params.entrySet()) {
            if (DEVICE_FIELDS.contains(param.getKey())) {
                continue;
            }
            for (String part : param.getValue().split(",")) {
                String code = part.trim();
                if (POSITION_CODE.matcher(code).matches()) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    private Reply qrInfo(Request r) {
        if (!knownToken(r)) {
            Map<String, Object> reply = status(401);
            reply.put("msg", "unknown token for uid " + r.get("uid"));
            return Reply.json(reply);
        }
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("uid", r.get("uid"));
        dataPart.put("appid", r.get("appid"));
        dataPart.put("expire_time", intValue("qr.expire_time", 24));
        dataPart.put("create_time", System.currentTimeMillis() / 1000);
        Map<String, Object> reply = status(200);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    private Reply sdkConfig(Request r) {
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("uid", r.get("uid"));
        dataPart.put("appid", r.get("appid"));
        dataPart.put("slimit", intValue("sdkconfig.slimit", 0));
        dataPart.put("jdpack", intValue("sdkconfig.jdpack", 0));
        dataPart.put("cyclean", intValue("sdkconfig.cyclean", 0));
        Map<String, Object> reply = status(knownToken(r) ? 200 : 401);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    private Reply functionList(Request r) {
        List<Object> list = new ArrayList<>();
        Set<String> codes = keysUnder("function.");
        if (codes.isEmpty()) {
            codes = new TreeSet<>();
            codes.add("usb_mirror");
        }
        for (String code : codes) {
            // function.<code> = isavailable|name|context
            String[] parts = value("function." + code, "1|" + code + "|").split("\\|", -1);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", code);
            item.put("name", parts.length > 1 ? parts[1] : code);
            item.put("isavailable", parseInt(parts[0], 1));
            item.put("context", parts.length > 2 ? parts[2] : "");
            list.add(item);
        }
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("appid", r.get("appid"));
        dataPart.put("vendor", r.get("vendor"));
        dataPart.put("model", r.get("model"));
        dataPart.put("list", list);
        Map<String, Object> reply = status(200);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    private Reply businessConfig(Request r) throws Exception {
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("uid", r.get("uid"));
        dataPart.put("appid", r.get("appid"));
        String dlnatp = businessFile("dlnatp");
        if (dlnatp != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("url", r.root + "/files/business/dlnatp");
            item.put("md5", md5(dlnatp));
            item.put("enable", intValue("business.dlnatp.enable", 1));
            dataPart.put("dlnatp", item);
        }
        String solib = businessFile("solib");
        if (solib != null) {
            dataPart.put("solib", entry("url", r.root + "/files/business/solib", "md5", md5(solib)));
        }
        Map<String, Object> reply = status(knownToken(r) ? 200 : 401);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    /** Content of a business file from the data file; dlnatp has a built-in default, solib none. */
    private String businessFile(String name) {
        String content = data.getProperty("business." + name + ".content");
        if (content == null && "dlnatp".equals(name)) {
            content = "{\"ver\":\"1\",\"players\":[]}";
        }
        return content == null || content.isEmpty() ? null : content;
    }

    private Reply file(Request r, String name) {
        if (name.startsWith("business/")) {
            String content = businessFile(name.substring("business/".length()));
            if (content != null) {
                return Reply.text(200, "application/octet-stream", content);
            }
        } else if (name.startsWith("position/")) {
            String code = name.substring("position/".length());
            String page = value("position." + code + ".page", code);
            return Reply.text(200, "text/html; charset=utf-8",
                    "<html><body><h3>" + escape(page) + "</h3></body></html>");
        } else if (data.getProperty("file." + name) != null) {
            return Reply.text(200, "application/octet-stream", data.getProperty("file." + name));
        }
        return Reply.text(404, "text/plain; charset=utf-8", "no file " + name);
    }

    /**
     * Ads for a position from the data key: entries separated by ';', each type|url|md5 (type 1
     * picture, 2 video). A url starting with '/' is served by this server.
     */
    private Reply ads(Request r, String key, String position) {
        List<Object> list = new ArrayList<>();
        String spec = value(key, "");
        int index = 0;
        for (String entry : spec.split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] parts = entry.trim().split("\\|", -1);
            String url = parts.length > 1 ? parts[1].trim() : "";
            url = absolute(r, url);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("i", position + "-" + (++index));
            item.put("t", parseInt(parts[0], 1));
            item.put("ef", 1);
            item.put("u", url);
            item.put("md5", parts.length > 2 ? parts[2].trim() : "");
            list.add(item);
        }
        Map<String, Object> reply = status(200);
        reply.put("adpos", position);
        reply.put("uid", r.get("uid").isEmpty() ? r.get("re_uid") : r.get("uid"));
        reply.put("data", list);
        return Reply.json(reply);
    }

    private Reply freeAd(Request r) {
        String uid = r.get("uid");
        boolean free = Boolean.parseBoolean(value("freead", "false")) || list(value("freead.uids", "")).contains(uid);
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("uid", uid);
        dataPart.put("appid", r.get("appid"));
        dataPart.put("freeAd", free);
        Map<String, Object> reply = status(knownToken(r) ? 200 : 401);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    private Reply meetingMembers(Request r) {
        String room = r.get("roomid");
        String yuid = r.get("yuid");
        if (room.isEmpty() || yuid.isEmpty()) {
            Map<String, Object> reply = status(400);
            reply.put("msg", "roomid and yuid are needed");
            return Reply.json(reply);
        }
        Set<String> members = rooms.computeIfAbsent(room, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        members.add(yuid);
        // meeting.members = yuid:nick,yuid:nick  (the phones in the room, as the data file says)
        for (String extra : value("meeting.members", "").split(",")) {
            String id = extra.contains(":") ? extra.substring(0, extra.indexOf(':')).trim() : extra.trim();
            if (!id.isEmpty()) {
                members.add(id);
            }
        }
        Map<String, String> nicks = new LinkedHashMap<>();
        for (String extra : value("meeting.members", "").split(",")) {
            int colon = extra.indexOf(':');
            if (colon > 0) {
                nicks.put(extra.substring(0, colon).trim(), extra.substring(colon + 1).trim());
            }
        }
        List<Object> list = new ArrayList<>();
        synchronized (members) {
            for (String id : members) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("yuid", id);
                item.put("userid", id);
                item.put("nick", nicks.containsKey(id) ? nicks.get(id) : id.equals(yuid) ? "TV " + id : id);
                item.put("ico", value("meeting.ico", ""));
                item.put("isOpenMic", list(value("meeting.mic", "")).contains(id));
                list.add(item);
            }
        }
        Map<String, Object> reply = status(200);
        reply.put("roomid", room);
        reply.put("data", list);
        return Reply.json(reply);
    }

    private Reply redirect(Request r) {
        String target = r.get("url");
        if (target.isEmpty()) {
            return Reply.text(400, "text/plain; charset=utf-8", "no url to redirect to");
        }
        Reply reply = Reply.text(302, "text/plain; charset=utf-8", target);
        reply.location = target;
        return reply;
    }

    /** The VIP auth root is this server's root: uid and hid in, the member uuid/ssid out. */
    private Reply vipAuth(Request r) throws Exception {
        String uid = r.get("uid");
        if (uid.isEmpty()) {
            return Reply.text(200, "text/plain; charset=utf-8",
                    "cloud stand-in, data: " + dataSource + "\n");
        }
        String uuid = value("vip.uuid." + uid, value("vip.uuid", ""));
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("uid", uid);
        dataPart.put("hid", r.get("hid"));
        dataPart.put("uuid", uuid);
        dataPart.put("ssid", uuid.isEmpty() ? "" : md5(uuid + "|" + uid + "|" + r.get("hid")));
        Map<String, Object> reply = status(200);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    /** Reports and uploads: acknowledged with what arrived. */
    private Reply received(Request r) {
        Map<String, Object> dataPart = new LinkedHashMap<>();
        dataPart.put("path", r.path);
        dataPart.put("uid", r.get("uid"));
        dataPart.put("appid", r.get("appid"));
        dataPart.put("fields", r.params.size());
        dataPart.put("bytes", r.body.getBytes(StandardCharsets.UTF_8).length);
        if (r.path.equals("/device/info")) {
            // the device code the cloud assigns: six digits, the same for one uid
            dataPart.put("id", String.format("%06d", Math.floorMod(r.get("uid").hashCode(), 1000000)));
        }
        Map<String, Object> reply = status(200);
        reply.put("data", dataPart);
        return Reply.json(reply);
    }

    private boolean knownToken(Request r) {
        String token = r.get("token");
        if (token.isEmpty()) {
            return false;
        }
        String uid = r.get("uid");
        return uid.isEmpty() ? tokens.containsValue(token) : token.equals(tokens.get(uid));
    }

    // ---------------------------------------------------------------- helpers

    /** A url starting with '/' is on this server, as the request reached it. */
    private static String absolute(Request r, String url) {
        return url.startsWith("/") ? r.root + url : url;
    }

    private static Map<String, Object> status(int status) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        return map;
    }

    private static Map<String, Object> entry(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    /** a.b=c becomes {"a":{"b":c}}. */
    @SuppressWarnings("unchecked")
    private static void putNested(Map<String, Object> map, String key, Object value) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            map.put(key, value);
            return;
        }
        Object child = map.get(key.substring(0, dot));
        if (!(child instanceof Map)) {
            child = new LinkedHashMap<String, Object>();
            map.put(key.substring(0, dot), child);
        }
        putNested((Map<String, Object>) child, key.substring(dot + 1), value);
    }

    /** Numbers and booleans keep their JSON type; anything else stays text. */
    private static Object scalar(String text) {
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d{1,9}")) {
            return Integer.valueOf(text);
        }
        return text;
    }

    private static Set<String> list(String text) {
        Set<String> set = new LinkedHashSet<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(part.trim());
            }
        }
        return set;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String trimPath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** k=v&k=v; values are decoded when they are valid URL encoding and kept raw otherwise. */
    private static void parseParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(val));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String text) {
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    private static void log(String line) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println(time + " [cloud] " + line);
        System.out.flush();
    }
}
