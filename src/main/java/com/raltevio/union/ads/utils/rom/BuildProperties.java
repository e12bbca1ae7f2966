/*
 * Loads the system build.prop file into a Properties table when an instance is constructed, and
 * answers key and value lookups from that table. Each call to create opens and parses the file
 * again, so a caller that needs several lookups should keep one instance. A failure to open or
 * read the file reaches the caller as an IOException from create.
 */
package com.raltevio.union.ads.utils.rom;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

// 读取系统 build.prop 中的属性

public class BuildProperties {

    /**
     * Filled only by the constructor; every query method below reads from this table.
     */
    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        // The try-with-resources block closes the stream even when load throws, and the
        // constructor then fails with that exception.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public boolean hasKey(Object key) {
        return properties.containsKey(key);
    }

    public boolean hasValue(Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entries() {
        return properties.entrySet();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Returns defaultValue when the key is absent, so passing null, as RomDetector does, makes a
     * missing key detectable by a null check.
     */
    public String getPropertyOrDefault(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }

    /**
     * Factory that re-reads build.prop on every call; no instance is cached.
     */
    public static BuildProperties create() throws IOException {
        return new BuildProperties();
    }
}
