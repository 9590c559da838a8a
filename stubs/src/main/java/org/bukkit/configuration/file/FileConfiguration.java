// Stand-in for the Bukkit API (not Minecraft): configuration read by dotted paths, falling back on defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration implements ConfigurationSection {
    protected Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private final Map<String, Object> addedDefaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) { put(addedDefaults, path, value); }

    /** The value at the dotted path, else the default's, else null. */
    public Object get(String path) {
        Object v = find(values, path);
        if (v == null)
            v = find(addedDefaults, path);
        if (v == null && defaults != null)
            v = defaults.get(path);
        return v;
    }

    public boolean isSet(String path) { return options.copyDefaults ? get(path) != null : find(values, path) != null; }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public int getInt(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    /** Sets the value at the dotted path; null removes it. */
    public void set(String path, Object value) { put(values, path, value); }

    public void load(File file) throws IOException {
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(r);
        }
    }

    @SuppressWarnings("unchecked")
    public void load(Reader reader) {
        Object loaded = new Yaml().load(reader);
        // Any top level other than a map gives an empty configuration here, whereas Bukkit's YAML
        // loader rejects such a document with an error.
        values = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = values;
        if (options.copyDefaults) {
            out = new LinkedHashMap<>();
            // Only values from addDefault are merged in, so a configuration given to setDefaults
            // is never written. When copying defaults, Bukkit saves defaults from either source.
            merge(out, addedDefaults);
            merge(out, values);
        }
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        Files.write(file.toPath(), (header + new Yaml(o).dump(out)).getBytes(StandardCharsets.UTF_8));
    }

    private static Object find(Map<String, Object> map, String path) {
        Object v = map;
        for (String key : path.split("\\.")) {
            if (!(v instanceof Map))
                return null;
            v = ((Map<?, ?>) v).get(key);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String path, Object value) {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null)
                    return;
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null)
            map.remove(keys[keys.length - 1]);
        else
            map.put(keys[keys.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (e.getValue() instanceof Map && into.get(e.getKey()) instanceof Map)
                merge((Map<String, Object>) into.get(e.getKey()), (Map<String, Object>) e.getValue());
            else if (e.getValue() instanceof Map)
                merge((Map<String, Object>) into.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<String, Object>()), (Map<String, Object>) e.getValue());
            else
                into.put(e.getKey(), e.getValue());
        }
    }
}
