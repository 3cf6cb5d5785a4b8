/*
 * Saves and restores named snapshots of every public config value field in VeinMiningConfig, kept
 * in one TOML file in the config directory. Each preset is a top-level table named after the
 * preset, keyed by Java field names. Every operation reads the whole file fresh and writes the
 * whole file back, so nothing is cached between calls.
 */
package com.example.veinmining.client;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.example.veinmining.VeinMiningConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 配置预设：按名字保存一份全部个人设置（{@link VeinMiningConfig} 的每一项），
 * 存在配置目录的 hengchuang_veinmining-presets.toml 中，重启后仍在。
 */
public final class VeinMiningPresets {
    private VeinMiningPresets() {}

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("hengchuang_veinmining-presets.toml");
    }

    /** 保存（同名覆盖）。 */
    public static void save(String name) {
        // A missing file reads as an empty config, so the first save creates the file.
        CommentedConfig all = readAll();
        Config preset = all.createSubConfig();
        for (Field f : VeinMiningConfig.class.getFields()) {
            // Only public fields whose value is a config value are saved; any other public field
            // is skipped.
            if (value(f) instanceof ForgeConfigSpec.ConfigValue<?> v) preset.set(List.of(f.getName()), v.get());
        }
        // Passing the name as a one-element list makes it a single key, so a name containing dots
        // is not split into a path.
        all.set(List.of(name), preset);
        writeAll(all);
    }

    /** 把预设中的每一项写回配置；没有这个预设时返回 false。 */
    @SuppressWarnings("unchecked")
    public static boolean load(String name) {
        // Returns false with nothing changed if the name is missing or does not hold a table.
        if (!(readAll().get(List.of(name)) instanceof Config preset)) return false;
        for (Field f : VeinMiningConfig.class.getFields()) {
            if (!(value(f) instanceof ForgeConfigSpec.ConfigValue<?> v)) continue;
            Object saved = preset.get(List.of(f.getName()));
            // TOML 读回的数字类型可能与配置项不同（如 1.0 写成 1），按配置项当前类型转换
            if (saved instanceof Number n) saved = v.get() instanceof Double ? (Object) n.doubleValue() : (Object) n.intValue();
            // Keys missing from the preset leave the current value alone, so presets saved before
            // a field existed still load.
            if (saved != null) ((ForgeConfigSpec.ConfigValue<Object>) v).set(saved);
        }
        return true;
    }

    /** 删除预设；没有这个预设时返回 false。 */
    public static boolean delete(String name) {
        CommentedConfig all = readAll();
        if (all.remove(List.of(name)) == null) return false;
        writeAll(all);
        return true;
    }

    private static Object value(Field f) {
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            // An inaccessible field yields null, which callers skip because null is not a config
            // value.
            return null;
        }
    }

    private static CommentedConfig readAll() {
        if (!Files.exists(file())) return TomlFormat.newConfig();
        try (Reader in = Files.newBufferedReader(file())) {
            return new TomlParser().parse(in);
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so save, load and delete throw instead of
            // returning false.
            throw new UncheckedIOException(e);
        }
    }

    private static void writeAll(CommentedConfig all) {
        // The writer replaces the file's contents, so the file holds exactly the config passed in.
        try (Writer out = Files.newBufferedWriter(file())) {
            new TomlWriter().write(all, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
