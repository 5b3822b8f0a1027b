/*
 * Stand-in for the outside helper library's task manager. HTTP requests, file downloads and plain
 * runnables run as android.os.AsyncTask on a shared thread pool (exeHttpTaskWithoutParallel uses
 * one serial thread instead); the returned task is the handle callers cancel. Listeners are called
 * on the main thread: with the result when the work ends, or with resultType 2 after a cancel.
 */
package com.hpplay.common2.asyncmanager;

import android.os.AsyncTask;

import com.hpplay.common2.log.LeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncManager {
    private static final String TAG = "AsyncManager";
    static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static AsyncManager instance;
    private final AtomicInteger taskCount = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async-task-" + taskCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "async-serial");
        t.setDaemon(true);
        return t;
    });

    public static synchronized AsyncManager getInstance() {
        if (instance == null) {
            instance = new AsyncManager();
        }
        return instance;
    }

    public AsyncTask exeHttpTask(AsyncHttpParameter parameter, AsyncHttpRequestListener listener) {
        return startHttp(parameter, listener, pool);
    }

    /** Same as exeHttpTask, but these requests run one after another on a single thread. */
    public AsyncTask exeHttpTaskWithoutParallel(AsyncHttpParameter parameter, AsyncHttpRequestListener listener) {
        return startHttp(parameter, listener, serial);
    }

    public AsyncTask exeFileTask(AsyncFileParameter parameter, AsyncFileRequestListener listener) {
        return new FileTask(parameter, listener).executeOnExecutor(pool);
    }

    public AsyncTask exeRunnable(Runnable runnable, AsyncRunnableListener listener) {
        return new RunnableTask(runnable, listener).executeOnExecutor(pool);
    }

    private AsyncTask startHttp(AsyncHttpParameter parameter, AsyncHttpRequestListener listener, Executor executor) {
        if (parameter.in.id == null || parameter.in.id.isEmpty()) {
            parameter.in.id = "http-" + taskCount.incrementAndGet();
        }
        return new HttpTask(parameter, listener).executeOnExecutor(executor);
    }

    /** One request; returns the 2xx body or null. */
    static String request(AsyncHttpParameter.In in) throws Exception {
        boolean post = in.requestMethod == 1;
        String params = in.params == null ? "" : in.params;
        String url = in.url;
        if (!post && !params.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(in.connectTimeout > 0 ? in.connectTimeout : DEFAULT_CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = params.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                LeLog.w(TAG, in.id + " http code " + code + " " + in.url);
                return null;
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copy(is, bos, null);
                return new String(bos.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Copies until the end of input; stops early (returns false) once the task is cancelled. */
    static boolean copy(InputStream is, OutputStream os, AsyncTask task) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            if (task != null && task.isCancelled()) {
                return false;
            }
            os.write(buf, 0, n);
        }
        return true;
    }

    static class HttpTask extends AsyncTask<Void, Void, AsyncHttpParameter> {
        final AsyncHttpParameter parameter;
        final AsyncHttpRequestListener listener;

        HttpTask(AsyncHttpParameter parameter, AsyncHttpRequestListener listener) {
            this.parameter = parameter;
            this.listener = listener;
        }

        @Override
        protected AsyncHttpParameter doInBackground(Void... voids) {
            int tries = Math.max(1, parameter.in.tryCount);
            for (int i = 0; i < tries && !isCancelled(); i++) {
                try {
                    String body = request(parameter.in);
                    if (body != null) {
                        parameter.out.result = body;
                        parameter.out.resultType = 0;
                        return parameter;
                    }
                } catch (Exception e) {
                    LeLog.w(TAG, parameter.in.id + " request failed (try " + (i + 1) + "/" + tries + "): " + e);
                }
            }
            parameter.out.resultType = 1;
            return parameter;
        }

        @Override
        protected void onPostExecute(AsyncHttpParameter result) {
            if (listener != null) {
                listener.onRequestResult(result);
            }
        }

        @Override
        protected void onCancelled() {
            parameter.out.resultType = 2;
            parameter.out.result = null;
            if (listener != null) {
                listener.onRequestResult(parameter);
            }
        }
    }

    /**
     * Writes the reply to localPath + ".cache" and renames it to localPath once complete, so a
     * half-written file never stands at the target path.
     */
    static class FileTask extends AsyncTask<Void, Void, AsyncFileParameter> {
        final AsyncFileParameter parameter;
        final AsyncFileRequestListener listener;

        FileTask(AsyncFileParameter parameter, AsyncFileRequestListener listener) {
            this.parameter = parameter;
            this.listener = listener;
        }

        @Override
        protected AsyncFileParameter doInBackground(Void... voids) {
            File target = new File(parameter.in.localPath);
            File cache = new File(parameter.in.localPath + ".cache");
            parameter.out.resultType = 1;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(parameter.in.url).openConnection();
                conn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    LeLog.w(TAG, "download http code " + code + " " + parameter.in.url);
                    return parameter;
                }
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                boolean complete;
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(cache)) {
                    complete = copy(is, os, this);
                }
                if (complete) {
                    target.delete();
                    if (cache.renameTo(target)) {
                        parameter.out.resultType = 0;
                        LeLog.i(TAG, "download done " + parameter.in.url + " -> " + target);
                    }
                }
            } catch (Exception e) {
                LeLog.w(TAG, "download failed " + parameter.in.url + ": " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                cache.delete();
            }
            return parameter;
        }

        @Override
        protected void onPostExecute(AsyncFileParameter result) {
            if (listener != null) {
                listener.onDownloadFinish(result);
            }
        }

        @Override
        protected void onCancelled() {
            parameter.out.resultType = 2;
            if (listener != null) {
                listener.onDownloadFinish(parameter);
            }
        }
    }

    static class RunnableTask extends AsyncTask<Void, Void, Void> {
        final Runnable runnable;
        final AsyncRunnableListener listener;

        RunnableTask(Runnable runnable, AsyncRunnableListener listener) {
            this.runnable = runnable;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            runnable.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (listener != null) {
                listener.onRunResult(0);
            }
        }

        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onRunResult(2);
            }
        }
    }
}
