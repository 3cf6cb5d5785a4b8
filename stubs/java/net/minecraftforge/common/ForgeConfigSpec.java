// Stand-in for Forge's ForgeConfigSpec: typed values with ranges and validators, saved as TOML through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Host side: ties the spec to its file and reads it when it exists (a bad value keeps its default), then writes it back. */
    public void load(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                CommentedConfig read = new TomlParser().parse(in);
                for (ConfigValue<?> v : values) v.read(read.get(v.path));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        save();
    }

    public void save() {
        CommentedConfig out = TomlFormat.newConfig();
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        try (Writer w = Files.newBufferedWriter(file)) {
            new TomlWriter().write(out, w);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** Comments pile up until the next define takes them. */
        public Builder comment(String... lines) {
            String text = String.join("\n", lines);
            comment = comment == null ? text : comment + "\n" + text;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(this, name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(this, name, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, name, defaultValue, min, max));
        }

        /** Every element must pass the validator. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(this, name, defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        private final Predicate<Object> validator;
        private final T defaultValue;
        private ForgeConfigSpec spec;
        T value;

        ConfigValue(Builder builder, String name, T defaultValue, Predicate<Object> validator) {
            this.path = new ArrayList<>(builder.path);
            this.path.add(name);
            this.comment = builder.comment;
            this.value = defaultValue;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /**
         * Before load this simply returns the default. Forge's ConfigValue.get throws when its
         * config has not been loaded yet.
         */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** As Forge's autosaving file config: once the spec is tied to its file, a set writes it. */
        public void set(T value) {
            this.value = value;
            if (spec.file != null) spec.save();
        }

        protected Object convert(Object raw) {
            return raw;
        }

        @SuppressWarnings("unchecked")
        void read(Object raw) {
            Object v = raw == null ? null : convert(raw);
            if (v != null && validator.test(v)) value = (T) v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }

        @Override
        protected Object convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() == n.intValue() ? (Object) n.intValue() : raw;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, double defaultValue, double min, double max) {
            super(builder, name, defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }

        @Override
        protected Object convert(Object raw) {
            return raw instanceof Number n ? (Object) n.doubleValue() : raw;
        }
    }
}
