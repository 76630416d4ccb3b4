/*
 * Round-trips particle data through SerializableObject. An Animation of two frames must keep its
 * header comments, numeric-looking keys and frame order. Holder shows a class Header written on
 * top and a nested Frame written as an indented section.
 */
package com.prinonix.libs.me.inotsleep.utils.particle;

import com.prinonix.libs.me.inotsleep.utils.config.Header;
import com.prinonix.libs.me.inotsleep.utils.config.Path;
import com.prinonix.libs.me.inotsleep.utils.config.SerializableObject;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class AnimationTest {
    @Header({"Saved by the test", "second line"})
    public static class Holder extends SerializableObject {
        @Path("frame")
        public Frame frame;
    }

    @Test
    void anAnimationIsWrittenWithItsCommentsAndReadBack() {
        Map<String, Frame> frames = new LinkedHashMap<>();
        // Keys "0" and "1" are strings; serialize quotes them as '0' so they read back as strings.
        // The LinkedHashMap fixes the order that the keySet check expects.
        frames.put("0", new Frame(20, "0.25, 0.1, 0.25, 1", Map.of("size", 1.5)));
        frames.put("1", new Frame(10, "0.42, 0, 0.58, 1", Map.of("size", 3.0)));
        String yaml = new Animation(frames).serialize();
        assertTrue(yaml.startsWith("# This is animation object.\n# Here you can create particle animation\n"), yaml);
        // The map is written as a section under frames, with its key quoted and each frame nested
        // four spaces deep.
        assertTrue(yaml.contains(" *\nframes:\n  '0':\n    duration: 20\n"), yaml);

        Animation read = SerializableObject.deserialize(yaml, Animation.class);
        assertEquals(List.of("0", "1"), List.copyOf(read.frames.keySet()));
        Frame second = read.frames.get("1");
        // SnakeYAML reads 3.0 back as a Double, so the parameters map compares equal to
        // Map.of("size", 3.0).
        assertEquals(List.of(10, "0.42, 0, 0.58, 1", Map.of("size", 3.0)), List.of(second.duration, second.transition, second.parameters));
    }

    @Test
    void aHeaderGoesOnTopAndANestedObjectIsASection() {
        Holder holder = new Holder();
        // An empty map is written inline rather than as a section, since writeValue only opens
        // sections for non-empty maps.
        holder.frame = new Frame(5, "linear", Map.of());
        String yaml = holder.serialize();
        assertTrue(yaml.startsWith("# Saved by the test\n# second line\nframe:\n  duration: 5\n"), yaml);
        // On reading, convert turns the frame section back into a Frame, because the field
        // declares that type.
        assertEquals(5, SerializableObject.deserialize(yaml, Holder.class).frame.duration);
    }
}
