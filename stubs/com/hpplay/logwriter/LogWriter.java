/*
 * Stand-in for the outside log-writer library: collects log lines in memory (the most recent
 * ~1 MB) from the moment the first line arrives, and writes them as a zip file on request
 * (served by the sink's HTTP server and used for log uploads).
 */
package com.hpplay.logwriter;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogWriter {
    private static final int MAX_CHARS = 1024 * 1024;
    private static final LogWriter instance = new LogWriter();
    private final StringBuilder lines = new StringBuilder();
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private boolean collecting;

    public static LogWriter getInstance() {
        return instance;
    }

    public synchronized void write(String level, String tag, String msg) {
        collecting = true;
        lines.append(format.format(new Date())).append(' ').append(level).append('/')
                .append(tag).append(": ").append(msg).append('\n');
        if (lines.length() > MAX_CHARS) {
            lines.delete(0, lines.length() - MAX_CHARS);
        }
    }

    public synchronized boolean isStartCollectLog() {
        return collecting;
    }

    /** Writes the collected lines as entry "log.txt" of a zip file at zipFilePath. */
    public synchronized void getLogFile(String zipFilePath) {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            zos.putNextEntry(new ZipEntry("log.txt"));
            zos.write(lines.toString().getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        } catch (Exception e) {
            android.util.Log.w("LogWriter", "getLogFile failed " + zipFilePath + ": " + e);
        }
    }
}
