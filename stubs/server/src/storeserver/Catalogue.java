package storeserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in (stubs/server): the store catalogue, read from the tab-separated files of
 * stubs/server/catalogue. A file's first line that is not a "#" comment names its columns.
 */
public class Catalogue {
    public final File dir;
    public final List<Map<String, String>> apps;
    public final List<Map<String, String>> categories;
    public final List<Map<String, String>> classify;
    public final List<Map<String, String>> banners;
    public final List<Map<String, String>> themes;
    public final List<Map<String, String>> wallpapers;
    public final List<Map<String, String>> fonts;
    public final List<Map<String, String>> associations;
    public final List<Map<String, String>> cities;
    public final List<Map<String, String>> weather;
    public final Properties settings = new Properties();

    public Catalogue(File dir) throws IOException {
        this.dir = dir;
        apps = read("apps.tsv");
        categories = read("categories.tsv");
        classify = read("classify.tsv");
        banners = read("banners.tsv");
        themes = read("themes.tsv");
        wallpapers = read("wallpapers.tsv");
        fonts = read("fonts.tsv");
        associations = read("associations.tsv");
        cities = read("cities.tsv");
        weather = read("weather.tsv");
        try (InputStream in = new FileInputStream(new File(dir, "settings.properties"))) {
            settings.load(in);
        }
    }

    private List<Map<String, String>> read(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String[] header = null;
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** The row of a table whose column key has this value, or null. */
    public static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
        for (Map<String, String> row : table) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows listed in a store column, in catalogue order. */
    public static List<Map<String, String>> inColumn(List<Map<String, String>> table, int column) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table) {
            for (String c : row.get("columns").split(",")) {
                if (c.trim().equals(String.valueOf(column))) {
                    result.add(row);
                    break;
                }
            }
        }
        return result;
    }

    /** One page of a list: offset and size as the client sends them. */
    public static <T> List<T> page(List<T> list, int offset, int size) {
        if (offset < 0 || size <= 0 || offset >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(offset, Math.min(list.size(), offset + size)));
    }

    /** The size of a file of the catalogue, 0 if it is missing. */
    public long size(String path) {
        return new File(dir, path).length();
    }
}
