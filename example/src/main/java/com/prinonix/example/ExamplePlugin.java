/*
 * Loads a particle animation from animation.yml in the plugin's data folder on enable, or writes a
 * two-frame default there when the file is absent, then logs the frame count. Disable only logs.
 */
package com.prinonix.example;

import com.prinonix.libs.me.inotsleep.utils.AbstractBungeePlugin;
import com.prinonix.libs.me.inotsleep.utils.config.SerializableObject;
import com.prinonix.libs.me.inotsleep.utils.logging.LoggingManager;
import com.prinonix.libs.me.inotsleep.utils.particle.Animation;
import com.prinonix.libs.me.inotsleep.utils.particle.Frame;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

/**
 * A BungeeCord plugin on AbstractBungeePlugin that keeps a particle animation in its data folder.
 */
public class ExamplePlugin extends AbstractBungeePlugin<ExamplePlugin> {

    @Override
    public void doEnable() {
        LoggingManager.getLogger().info("Enabling");
        Path file = getDataFolder().toPath().resolve("animation.yml");
        try {
            Animation animation;
            if (Files.exists(file)) {
                animation = SerializableObject.deserialize(Files.readString(file), Animation.class);
            } else {
                // TreeMap keeps frames ordered by their string keys, so 0 precedes 1, but a key 10
                // would sort before 2.
                animation = new Animation(new TreeMap<>(Map.of(
                        "0", new Frame(20, "0.25, 0.1, 0.25, 1", Map.of("size", 1.0)),
                        "1", new Frame(40, "0.42, 0, 0.58, 1", Map.of("size", 2.5)))));
                // The data folder may not exist yet on first start.
                Files.createDirectories(file.getParent());
                Files.writeString(file, animation.serialize());
            }
            LoggingManager.getLogger().info("Animation has " + animation.frames.size() + " frames");
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so enable fails instead of going on without an
            // animation.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void doDisable() {
        LoggingManager.getLogger().info("Disabling");
    }
}
