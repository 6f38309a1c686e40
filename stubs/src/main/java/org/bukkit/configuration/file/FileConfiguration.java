// Stand-in for the Bukkit API, which no registry here serves: a YAML config file read through SnakeYAML,
// whose defaults fill the keys it lacks.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();
    private boolean copyDefaults;

    /** Reads the file, when it exists, and the defaults, when given. */
    public FileConfiguration(File file, InputStream defaultsStream) {
        try {
            load(file.exists() ? new FileInputStream(file) : null, values);
            load(defaultsStream, defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void load(InputStream in, Map<String, Object> into) throws IOException {
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, Object> read = new Yaml().load(reader);
                if (read != null) {
                    into.putAll(read);
                }
            }
        }
    }

    /** Bukkit's options object is folded into the configuration itself here. */
    public FileConfiguration options() {
        return this;
    }

    /** With copyDefaults on, each default is copied into the values that lack it. */
    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
        if (copyDefaults) {
            values.putIfAbsent(path, value);
        }
    }

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }
}
