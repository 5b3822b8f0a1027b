/*
 * Stand-in for the cloud IM service: a tiny relay server on this machine. Clients (the sink's IM
 * client ImSdkConfig, and ImSender playing the phone) connect over TCP and speak one flat JSON
 * object per line:
 *   {"type":"login","uid":..,"appid":..,"sdkVersion":..,"token":..,"capability":..}
 *       -> {"type":"auth","code":1,"uid":..}  (code 2 and close when the token is empty)
 *   {"type":"msg","to":uid,"action":N,"msg":".."} -> relayed to uid as {"type":"msg","from":..,..}
 *       (the sender gets {"type":"error",..} when nobody is logged in as uid)
 *   {"type":"capability","capability":".."} -> stored for the client and logged
 * Every line is logged. Run: java -cp target/classes imserver.ImServer [port [bindHost]]
 * (defaults -Dsink.im.port, -Dsink.im.host, port 0 = a free port, loopback); in-process:
 * ImServer.start(port) returns the bound port, ImServer.stop() ends it.
 */
package imserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer {
    private static ImServer running;

    private final ServerSocket serverSocket;
    private final Map<String, Client> byUid = new ConcurrentHashMap<>();
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();

    private ImServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static void main(String[] args) throws Exception {
        String portText = args.length > 0 ? args[0] : System.getProperty("sink.im.port", "0");
        String host = args.length > 1 ? args[1] : System.getProperty("sink.im.host");
        InetAddress bind = host == null || host.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        start(bind, Integer.parseInt(portText.trim()));
        Thread.currentThread().join(); // serve until the process is stopped
    }

    /** Starts the relay on the loopback address; returns the bound port (a free one for 0). */
    public static int start(int port) throws IOException {
        return start(InetAddress.getLoopbackAddress(), port);
    }

    private static synchronized int start(InetAddress bind, int port) throws IOException {
        if (running == null) {
            running = new ImServer(new ServerSocket(port, 50, bind));
            Thread accept = new Thread(running::acceptLoop, "imserver-accept");
            accept.setDaemon(true);
            accept.start();
            log("ImServer listening on " + bind.getHostAddress() + ":" + running.serverSocket.getLocalPort());
        }
        return running.serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        try {
            running.serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Client c : running.clients) {
            c.close();
        }
        log("ImServer stopped");
        running = null;
    }

    static void log(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [ImServer] " + msg);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread t = new Thread(client, "imserver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        final Writer out;
        String uid;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        String name() {
            return uid != null ? uid : socket.getRemoteSocketAddress().toString();
        }

        @Override
        public void run() {
            log("connection from " + socket.getRemoteSocketAddress());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        handle(line);
                    }
                }
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
                clients.remove(this);
                if (uid != null) {
                    byUid.remove(uid, this);
                }
                log("closed " + name());
            }
        }

        private void handle(String line) {
            Map<String, Object> m;
            try {
                m = Json.parse(line);
            } catch (RuntimeException e) {
                log("bad line from " + name() + ": " + line);
                send(Json.write("type", "error", "msg", "bad JSON line"));
                return;
            }
            String type = String.valueOf(m.get("type"));
            if ("login".equals(type)) {
                String token = (String) m.get("token");
                log("login uid=" + m.get("uid") + " appid=" + m.get("appid") + " sdkVersion=" + m.get("sdkVersion")
                        + " token=" + token + " capability=" + m.get("capability"));
                if (m.get("uid") == null || token == null || token.isEmpty()) {
                    log("login refused (no uid or token)");
                    send(Json.write("type", "auth", "code", 2, "msg", "uid and token required"));
                    close();
                    return;
                }
                uid = m.get("uid").toString();
                byUid.put(uid, this);
                send(Json.write("type", "auth", "code", 1, "uid", uid));
            } else if (uid == null) {
                log("not logged in, from " + name() + ": " + line);
                send(Json.write("type", "error", "msg", "login first"));
            } else if ("msg".equals(type)) {
                String to = String.valueOf(m.get("to"));
                Object action = m.get("action");
                String msg = (String) m.get("msg");
                String code = action instanceof Long ? String.format("0x%08x", action) : String.valueOf(action);
                log("msg " + uid + " -> " + to + " action " + code + ": " + msg);
                Client target = byUid.get(to);
                if (target == null) {
                    log("  no client logged in as " + to);
                    send(Json.write("type", "error", "msg", "no client logged in as " + to, "action", action));
                } else {
                    target.send(Json.write("type", "msg", "from", uid, "action", action, "msg", msg));
                }
            } else if ("capability".equals(type)) {
                log("capability of " + uid + ": " + m.get("capability"));
            } else {
                log("unknown from " + uid + ": " + line);
            }
        }

        synchronized void send(String line) {
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                log("send to " + name() + " failed: " + e);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
