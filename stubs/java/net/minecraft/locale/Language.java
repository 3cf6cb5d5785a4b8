// Stand-in for Minecraft's Language: the zh_cn.json of each namespace, read from the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Loads assets/NAMESPACE/lang/zh_cn.json, a flat object of strings. */
    public void load(String namespace) {
        String path = "assets/" + namespace + "/lang/zh_cn.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    public String format(String key, Object... args) {
        String pattern = entries.getOrDefault(key, key);
        try {
            // Uses String.format, while Minecraft's translatable text substitutes only %s and
            // numbered %n$s arguments itself.
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private void parse(String json) {
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            String key = readString(json, at);
            if (key == null) return;
            at[0] = json.indexOf(':', at[0]) + 1;
            entries.put(key, readString(json, at));
        }
    }

    private static String readString(String json, int[] at) {
        int start = json.indexOf('"', at[0]);
        if (start < 0) return null;
        StringBuilder sb = new StringBuilder();
        int i = start + 1;
        for (char c = json.charAt(i); c != '"'; c = json.charAt(++i)) {
            if (c == '\\') {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'u' -> { sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; }
                    // Unlisted escapes keep the letter itself, so \r, \b and \f do not become the
                    // control characters JSON defines.
                    default -> sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        at[0] = i + 1;
        return sb.toString();
    }
}
