/*
 * Runs send on AsyncTask's background thread, then delivers the result Bundle to the listener on
 * the main thread in onPostExecute. send is static and blocking, so the intent service and the
 * version check reuse it directly on their own threads. The Intent only carries extras here; its
 * target class plays no part.
 */
package com.zenlanor.sports.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the request that an Intent describes ("url", "method", and "data" for a POST body) off
 * the main thread, and hands the answer's body to its listener as "result", or null when it
 * failed.
 */
public final class RequestTask extends AsyncTask<Intent, Void, Bundle> {
    private final ResultListener listener;

    public RequestTask(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bundle doInBackground(Intent... intents) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("result", send(intents[0]));
        } catch (IOException e) {
            e.printStackTrace();
            // The "result" key is written even on failure, so listeners read null and handle it
            // the same way as a body that fails to parse.
            bundle.putString("result", null);
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        listener.onResult(bundle);
    }

    /** Sends the request and returns the body; an error status throws. */
    public static String send(Intent intent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            String method = intent.getStringExtra("method");
            connection.setRequestMethod(method == null ? "GET" : method);
            String data = intent.getStringExtra("data");
            // Output is turned on only when a "data" extra is present. The body is written before
            // the response code is read, because reading the code completes the request.
            if (data != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or above throws, so callers get either a body or an IOException,
            // never an error page.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
