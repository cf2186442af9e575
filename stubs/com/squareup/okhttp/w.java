// Stand-in for the OkHttp Request (w) and its Builder (w.a): GET requests with headers only.
package com.squareup.okhttp;

import java.util.ArrayList;
import java.util.List;

public class w {
    final String url;
    final List<String[]> headers;

    private w(String url, List<String[]> headers) {
        this.url = url;
        this.headers = headers;
    }

    public static class a {
        private String url;
        private final List<String[]> headers = new ArrayList<>();

        public a() {
        }

        public a a(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        public a a(String url) {
            this.url = url;
            return this;
        }

        public w a() {
            return new w(url, new ArrayList<>(headers));
        }
    }
}
