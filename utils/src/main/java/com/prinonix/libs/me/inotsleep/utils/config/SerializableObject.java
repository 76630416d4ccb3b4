package com.prinonix.libs.me.inotsleep.utils.config;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object whose public {@link Path} fields are written as YAML text: the {@link Header} lines of
 * its class on top, each field's {@link Comments} above its key, and nested SerializableObjects
 * and maps as sections. Keys are quoted where needed, so a key such as "0" reads back as a string.
 */
public abstract class SerializableObject {
    private static final DumperOptions INLINE = new DumperOptions();

    static {
        INLINE.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
        INLINE.setWidth(Integer.MAX_VALUE);
    }

    public String serialize() {
        StringBuilder out = new StringBuilder();
        Header header = getClass().getAnnotation(Header.class);
        if (header != null) for (String line : header.value()) out.append("# ").append(line).append('\n');
        write(out, this, "");
        return out.toString();
    }

    /**
     * Reads text written by {@link #serialize()} into a new object of type, made by its no-argument
     * constructor; keys missing from the text leave their fields as that constructor set them.
     */
    public static <T extends SerializableObject> T deserialize(String yaml, Class<T> type) {
        return read(type, new Yaml().load(yaml));
    }

    private static void write(StringBuilder out, SerializableObject object, String indent) {
        try {
            for (Field field : object.getClass().getFields()) {
                Path path = field.getAnnotation(Path.class);
                if (path == null) continue;
                Comments comments = field.getAnnotation(Comments.class);
                if (comments != null) for (Comment comment : comments.value()) out.append(indent).append("# ").append(comment.value()).append('\n');
                writeValue(out, path.value(), field.get(object), indent);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write " + object.getClass().getName(), e);
        }
    }

    private static void writeValue(StringBuilder out, String key, Object value, String indent) {
        out.append(indent).append(inline(key)).append(':');
        if (value instanceof SerializableObject object) {
            out.append('\n');
            write(out, object, indent + "  ");
        } else if (value instanceof Map<?, ?> map && !map.isEmpty()) {
            out.append('\n');
            map.forEach((entryKey, entry) -> writeValue(out, String.valueOf(entryKey), entry, indent + "  "));
        } else {
            out.append(' ').append(inline(value)).append('\n');
        }
    }

    private static String inline(Object value) {
        return new Yaml(INLINE).dump(value).trim();
    }

    private static <T> T read(Class<T> type, Map<?, ?> data) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                Path path = field.getAnnotation(Path.class);
                if (path != null && data.containsKey(path.value())) field.set(object, convert(field.getGenericType(), data.get(path.value())));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + type.getName(), e);
        }
    }

    // A section becomes the SerializableObject its field declares, or a map whose values are
    // converted to the map's value type; anything else stays as SnakeYAML read it.
    private static Object convert(Type type, Object value) {
        Type raw = type instanceof ParameterizedType parameterized ? parameterized.getRawType() : type;
        if (value instanceof Map<?, ?> map && raw instanceof Class<?> cls && SerializableObject.class.isAssignableFrom(cls)) return read(cls, map);
        if (value instanceof Map<?, ?> map && type instanceof ParameterizedType parameterized) {
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, entry) -> result.put(key, convert(parameterized.getActualTypeArguments()[1], entry)));
            return result;
        }
        return value;
    }
}
