/*
 * Stand-in for the phone (the casting sender) on the IM service: logs in to ImServer with a phone
 * uid, sends an action code and a payload to the sink's uid, and prints the sink's replies
 * (status from sendStart/sendPause/sendStop/sendPeriodStatus, connect answers, device info, pass,
 * meeting receipts ...). Payload encodings are the ones PublicCastClient decodes: "sbody" is
 * Base64(16-byte IV + AES/CBC/PKCS5Padding of the JSON, key = the app secret) and "pc" is the
 * URL-encoded JSON array of pass strings XORed with the app secret (bytes cycled), Base64.
 * Run with no arguments for the usage.
 */
package imserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Takes options as "--name value" pairs anywhere in args and keeps the rest, in order, as host,
 * port, sink uid, action and payload; --sbody or --pc without --secret prints the usage. It logs
 * in and prints the server's first line as the login answer, then starts a daemon thread that
 * prints every later line while the main thread sends either one action or one per stdin line.
 * Action text is looked up by name, else read as hex after "0x" or as decimal, so "push",
 * "0x020001ff" and "33554943" give the same code. The --sbody and --pc values are spliced in
 * before the payload's closing brace: "{}" becomes {"sbody":...} and {"a":1} becomes
 * {"a":1,"sbody":...}. After the last send it waits up to --wait seconds for the reader thread (0
 * waits until the server closes) and then closes the socket.
 */
public final class ImSender {
    /** Actions the sink handles (ImMessageHandler). */
    private static final Map<String, Long> ACTIONS = new LinkedHashMap<>();
    /** Actions the sink sends back (PublicCastClient). */
    private static final Map<Long, String> REPLIES = new LinkedHashMap<>();

    static {
        ACTIONS.put("push", 0x020001ffL);
        ACTIONS.put("mirror", 0x020002ffL);
        ACTIONS.put("control", 0x020004ffL);
        ACTIONS.put("connect", 0x020005ffL);
        ACTIONS.put("forbid", 0x020014ffL);
        ACTIONS.put("pass", 0x020017ffL);
        ACTIONS.put("stopplay", 0x020025ffL);
        ACTIONS.put("meeting", 0x021005ffL);
        ACTIONS.put("meeting-close", 0x021004ffL);
        REPLIES.put(0x020003ffL, "status");
        REPLIES.put(0x020007ffL, "connect");
        REPLIES.put(0x020012ffL, "interactive");
        REPLIES.put(0x020017ffL, "pass");
        REPLIES.put(0x020035ffL, "device info");
        REPLIES.put(0x021007ffL, "meeting receive");
    }

    private static final String USAGE = String.join("\n",
            "usage: java -cp target/classes imserver.ImSender <host> <port> <sinkUid> [<action> [<payload>|@file]] [options]",
            "  action:  " + String.join("|", ACTIONS.keySet()) + ", or a code (0x020001ff or 33554943)",
            "  payload: the message text, usually JSON (default {}); without <action>, lines",
            "           \"<action> <payload>\" are read from stdin and sent one by one",
            "options:",
            "  --uid UID        the phone's uid (default phone1)",
            "  --secret KEY     the sink's app secret: for --sbody/--pc and to decode \"pc\" in replies",
            "  --sbody JSON     add \"sbody\" = Base64(IV + AES/CBC(KEY, JSON)) to the payload object",
            "  --pc JSONARRAY   add \"pc\" = Base64(XOR(KEY, URL-encoded JSON array)) to the payload object",
            "  --wait SEC       print replies for SEC seconds after the last send (default 10, 0 = until stopped)",
            "example: ImSender localhost <port> <sinkUid> connect '{\"suid\":\"phone1\",\"sid\":\"s1\",\"sname\":\"Phone\"}'");

    private String uid = "phone1";
    private String secret;
    private String sbody;
    private String pc;
    private int waitSeconds = 10;
    private Writer out;
    private volatile boolean done;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println(USAGE);
            return;
        }
        new ImSender().run(args);
    }

    private void run(String[] args) throws Exception {
        List<String> pos = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("--") && i + 1 < args.length) {
                String v = args[++i];
                switch (a) {
                    case "--uid": uid = v; break;
                    case "--secret": secret = v; break;
                    case "--sbody": sbody = v; break;
                    case "--pc": pc = v; break;
                    case "--wait": waitSeconds = Integer.parseInt(v); break;
                    default:
                        System.out.println("unknown option " + a + "\n" + USAGE);
                        return;
                }
            } else {
                pos.add(a);
            }
        }
        if (pos.size() < 3 || (sbody != null || pc != null) && secret == null) {
            System.out.println(USAGE);
            return;
        }
        Socket socket = new Socket(pos.get(0), Integer.parseInt(pos.get(1)));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        send(Json.write("type", "login", "uid", uid, "appid", "sender", "sdkVersion", 0, "token", "sender"));
        String first = in.readLine();
        System.out.println("login: " + first);
        Thread reader = new Thread(() -> printReplies(in), "imsender-reader");
        reader.setDaemon(true);
        reader.start();

        String sinkUid = pos.get(2);
        if (pos.size() > 3) {
            String payload = pos.size() > 4 ? pos.get(4) : "{}";
            if (payload.startsWith("@")) {
                payload = new String(Files.readAllBytes(Paths.get(payload.substring(1))), StandardCharsets.UTF_8).trim();
            }
            sendAction(sinkUid, pos.get(3), payload);
        } else {
            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = stdin.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                int sp = line.indexOf(' ');
                sendAction(sinkUid, sp < 0 ? line : line.substring(0, sp), sp < 0 ? "{}" : line.substring(sp + 1).trim());
            }
        }
        if (waitSeconds > 0) {
            reader.join(waitSeconds * 1000L);
        } else {
            reader.join();
        }
        done = true;
        socket.close();
    }

    private void sendAction(String sinkUid, String actionText, String payload) throws Exception {
        long action;
        if (ACTIONS.containsKey(actionText)) {
            action = ACTIONS.get(actionText);
        } else if (actionText.startsWith("0x") || actionText.startsWith("0X")) {
            action = Long.parseLong(actionText.substring(2), 16);
        } else {
            action = Long.parseLong(actionText);
        }
        if (sbody != null) {
            payload = addField(payload, "sbody", aesEncode(secret, sbody));
        }
        if (pc != null) {
            payload = addField(payload, "pc", xorEncode(URLEncoder.encode(pc, "utf-8"), secret));
        }
        System.out.println("-> " + sinkUid + " action " + String.format("0x%08x", action) + ": " + payload);
        send(Json.write("type", "msg", "to", sinkUid, "action", action, "msg", payload));
    }

    private static String addField(String payload, String key, String value) {
        String p = payload.trim();
        if (!p.endsWith("}")) {
            throw new IllegalArgumentException("payload must be a JSON object to add " + key + ": " + payload);
        }
        String body = p.substring(0, p.length() - 1).trim();
        return body + (body.endsWith("{") ? "" : ",") + Json.quote(key) + ":" + Json.quote(value) + "}";
    }

    private synchronized void send(String line) throws IOException {
        out.write(line);
        out.write('\n');
        out.flush();
    }

    private void printReplies(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                Map<String, Object> m = Json.parse(line);
                if (!"msg".equals(m.get("type"))) {
                    System.out.println("server: " + line);
                    continue;
                }
                Object action = m.get("action");
                String name = REPLIES.get(action);
                String msg = (String) m.get("msg");
                System.out.println("<- " + m.get("from") + " action " + String.format("0x%08x", action)
                        + (name != null ? " (" + name + ")" : "") + ": " + msg);
                if (secret != null && msg != null && msg.contains("\"pc\"")) {
                    try {
                        Object enc = Json.parse(msg).get("pc");
                        if (enc instanceof String) {
                            System.out.println("   pc: " + URLDecoder.decode(xorDecode((String) enc, secret), "utf-8"));
                        }
                    } catch (RuntimeException e) {
                        System.out.println("   pc: not decodable (" + e.getMessage() + ")");
                    }
                }
            }
            System.out.println("server closed the connection");
        } catch (IOException | RuntimeException e) {
            if (!done) {
                System.out.println("reader stopped: " + e);
            }
        }
    }

    /** Base64(IV + AES/CBC/PKCS5Padding(plain)) with the app secret as key, as decodeAesData reads it. */
    static String aesEncode(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + enc.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(enc, 0, all, 16, enc.length);
        return Base64.getEncoder().encodeToString(all);
    }

    /** XorCipher.encode: UTF-8 bytes XOR the key's bytes (cycled), Base64. */
    static String xorEncode(String data, String key) {
        return Base64.getEncoder().encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key));
    }

    /** XorCipher.decode: Base64 decode, XOR the key's bytes (cycled), UTF-8. */
    static String xorDecode(String data, String key) {
        return new String(xor(Base64.getMimeDecoder().decode(data), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        byte[] r = data.clone();
        for (int i = 0; k.length > 0 && i < r.length; i++) {
            r[i] = (byte) (r[i] ^ k[i % k.length]);
        }
        return r;
    }
}
