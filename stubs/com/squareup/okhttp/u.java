// Stand-in for the OkHttp client (u): synchronous GET over java.net.HttpURLConnection.
package com.squareup.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class u {
    public u() {
    }

    public Call a(w request) {
        return new Call(request);
    }

    public static class Call {
        private final w request;

        Call(w request) {
            this.request = request;
        }

        public Response a() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("GET");
                for (String[] h : request.headers) {
                    conn.addRequestProperty(h[0], h[1]);
                }
                InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] data = new byte[0];
                if (in != null) {
                    try (InputStream s = in) {
                        data = s.readAllBytes();
                    }
                }
                return new Response(new Body(data));
            } finally {
                conn.disconnect();
            }
        }
    }

    public static class Response {
        public final Body g;

        Response(Body body) {
            this.g = body;
        }
    }

    public static class Body {
        private final byte[] data;

        Body(byte[] data) {
            this.data = data;
        }

        public String d() throws IOException {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
