/*
 * Runs on its own thread. It opens the URL and reports the announced length, then copies the body
 * into a file under the named public external folder, posting a progress message after every
 * chunk. Finally it posts the file's absolute path. Messages are handled on the handler's looper,
 * so its owner can update views from them.
 */
package com.zenlanor.sports.task;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a download under a public folder, telling the handler its size (what 0, arg1), the bytes
 * so far (what 1, arg2) and, when done, the saved file's path (what 99, obj).
 */
public final class DownloadTask extends Thread {
    private final Handler handler;
    private final String url;
    private final String dir;
    private final String name;

    public DownloadTask(Handler handler, String url, String dir, String name) {
        this.handler = handler;
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, so the receiver may see a size of -1 in
            // both the what 0 and what 1 messages.
            int size = connection.getContentLength();
            handler.sendMessage(handler.obtainMessage(0, size, 0));
            File folder = Environment.getExternalStoragePublicDirectory(dir);
            folder.mkdirs();
            File file = new File(folder, name);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    // done is the running total. For a 20,000-byte body where each read fills the
                    // 8192-byte buffer, the posts carry 8192, 16384 and then 20000.
                    done += n;
                    handler.sendMessage(handler.obtainMessage(1, size, done));
                }
            }
            handler.sendMessage(handler.obtainMessage(99, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
