/*
 * Loads config.properties from the assets into a static Properties object that getProperties hands
 * out.
 */
package com.zenlanor.sports.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings shipped in assets/config.properties (api_url and url, the server's host).
 */
public final class AppConfig {
    private static Properties properties = new Properties();

    private AppConfig() {}

    public static void init(AssetManager assets) {
        Properties loaded = new Properties();
        try (InputStream in = assets.open("config.properties")) {
            loaded.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The set is swapped in only after loading, so readers never see it while it fills. If the
        // file cannot be opened, the set is empty.
        properties = loaded;
    }

    public static Properties getProperties() {
        return properties;
    }
}
