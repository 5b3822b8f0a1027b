/*
 * Stand-in for the IM SDK client. It keeps one TCP connection to the IM server stand-in
 * (stubs/imserver/ImServer), one JSON object per line: it logs in with the IMConnectBean, hands
 * every relayed message to the IMMessageListener and sends the sink's messages to a uid.
 * The server address is the bean's imUrl ("tcp://host:port" or "host:port"), from the cloud's
 * auth reply. A connect that fails is retried
 * (retryCount counts the tries, the auth reply resets it) before onConnectFailed; a connection
 * the server drops is reported as onRestart; the login answer goes to onAuthCallback.
 */
package com.hpplay.imsdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one Link thread per connect call in a singleton: connect closes the previous link before
 * starting a new one, and updateCapability and sendMessage write through the current link, or log
 * and drop the message when there is none or its socket is not up yet. The link thread resolves
 * imUrl, connects with a 5 s timeout, sends the login line, then reads lines until the stream
 * ends. An auth code other than 1 marks the link closed, so reading stops without onRestart.
 * retryCount is static and shared by all links, so failed tries carry over into the next connect
 * until an accepted auth resets it. sendMessage widens the int action to its unsigned value, so a
 * type of -1 goes out as 4294967295.
 */
public class ImSdkConfig {
    private static final String TAG = "imsdk";
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_MS = 3000;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public static int retryCount = 0;

    private static ImSdkConfig instance;
    private volatile IMMessageListener messageListener;
    private volatile IMStateListener stateListener;
    private Link link;

    public static synchronized ImSdkConfig getInstance() {
        if (instance == null) {
            instance = new ImSdkConfig();
        }
        return instance;
    }

    public synchronized void connect(IMConnectBean bean) {
        closeLink();
        link = new Link(bean);
        link.start();
    }

    public void setMessageListener(IMMessageListener listener) {
        messageListener = listener;
    }

    public void setStateListener(IMStateListener listener) {
        stateListener = listener;
    }

    public synchronized void updateCapability(String capability) {
        if (link == null) {
            Log.w(TAG, "updateCapability: not connected");
            return;
        }
        link.bean.capability = capability;
        JSONObject json = new JSONObject();
        put(json, "type", "capability");
        put(json, "capability", capability);
        link.send(json);
    }

    public synchronized void sendMessage(int type, String data, String toUid) {
        if (link == null) {
            Log.w(TAG, "sendMessage " + Integer.toHexString(type) + " to " + toUid + ": not connected");
            return;
        }
        JSONObject json = new JSONObject();
        put(json, "type", "msg");
        put(json, "to", toUid);
        put(json, "action", type & 0xffffffffL);
        put(json, "msg", data);
        link.send(json);
    }

    public synchronized void disconnect() {
        closeLink();
    }

    private void closeLink() {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The bean's imUrl as an address; null when it names no port. */
    static InetSocketAddress resolve(String imUrl) {
        if (imUrl == null || imUrl.isEmpty()) {
            return null;
        }
        try {
            URI uri = new URI(imUrl.contains("://") ? imUrl : "tcp://" + imUrl);
            if (uri.getPort() <= 0) {
                return null;
            }
            return uri.getHost() == null ? new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort())
                    : new InetSocketAddress(uri.getHost(), uri.getPort());
        } catch (Exception e) {
            Log.w(TAG, "bad imUrl " + imUrl);
            return null;
        }
    }

    /** One connection: connects (with retries), logs in, then reads relayed messages. */
    private final class Link extends Thread {
        final IMConnectBean bean;
        private volatile boolean closed;
        private volatile Socket socket;
        private Writer out;

        Link(IMConnectBean bean) {
            super("imsdk-link");
            setDaemon(true);
            this.bean = bean;
        }

        @Override
        public void run() {
            InetSocketAddress address = resolve(bean.imUrl);
            if (address == null) {
                Log.w(TAG, "no IM server address in imUrl " + bean.imUrl);
                failed();
                return;
            }
            while (!closed) {
                try {
                    Socket s = new Socket();
                    socket = s;
                    s.connect(address, CONNECT_TIMEOUT_MS);
                    synchronized (this) {
                        out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    }
                    Log.i(TAG, "connected to " + address + " as " + bean.uid);
                    login();
                    read(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)));
                    break;
                } catch (IOException e) {
                    if (closed) {
                        return;
                    }
                    if (out != null) {
                        break; // the connection was up and dropped: restart below
                    }
                    retryCount++;
                    Log.w(TAG, "connect " + address + " failed (" + retryCount + "): " + e);
                    if (retryCount > MAX_RETRY) {
                        failed();
                        return;
                    }
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
            boolean restart = !closed;
            closed = true;
            closeSocket();
            if (restart) {
                Log.i(TAG, "connection dropped, restart");
                IMStateListener listener = stateListener;
                if (listener != null) {
                    listener.onRestart();
                }
            }
        }

        private void login() {
            JSONObject json = new JSONObject();
            put(json, "type", "login");
            put(json, "uid", bean.uid);
            put(json, "appid", bean.appid);
            put(json, "sdkVersion", bean.sdkVersion);
            put(json, "token", bean.token);
            put(json, "capability", bean.capability);
            send(json);
        }

        private void read(BufferedReader in) throws IOException {
            String line;
            while (!closed && (line = in.readLine()) != null) {
                JSONObject json;
                try {
                    json = new JSONObject(line);
                } catch (JSONException e) {
                    Log.w(TAG, "bad line from server: " + line);
                    continue;
                }
                String type = json.optString("type");
                if ("auth".equals(type)) {
                    onAuth(json.optInt("code"), line);
                } else if ("msg".equals(type)) {
                    IMMessageListener listener = messageListener;
                    if (listener != null) {
                        listener.onMsg(json.optLong("action"), json.optString("msg", null));
                    } else {
                        Log.w(TAG, "message dropped, no listener: " + line);
                    }
                } else {
                    Log.i(TAG, "server: " + line);
                }
            }
        }

        private void onAuth(int code, String line) {
            IMStateListener listener = stateListener;
            if (code == 1) {
                retryCount = 0;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            } else {
                // the server refused the login and closes; the auth retry reconnects
                closed = true;
            }
            if (listener != null) {
                listener.onAuthCallback(line);
            }
        }

        private void failed() {
            closed = true;
            IMStateListener listener = stateListener;
            if (listener != null) {
                listener.onConnectFailed();
            }
        }

        synchronized void send(JSONObject json) {
            if (out == null || closed) {
                Log.w(TAG, "not connected, dropped: " + json);
                return;
            }
            try {
                out.write(json.toString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + e);
            }
        }

        void close() {
            closed = true;
            closeSocket();
        }

        private void closeSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
    }
}
