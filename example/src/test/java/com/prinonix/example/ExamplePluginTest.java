package com.prinonix.example;

import org.junit.jupiter.api.Test;
import standin.Proxy;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ExamplePluginTest {
    @Test
    void theProxyLoadsThePluginFromItsJarAndItLogsThroughItsOwnLogger() throws Exception {
        Path plugins = Files.createTempDirectory("plugins");
        // The jar must already be built under target/plugins of the basedir folder; the copy fails
        // if it is missing.
        Files.copy(Path.of(System.getProperty("basedir"), "target/plugins/example.jar"), plugins.resolve("example.jar"));
        List<String> logged = new CopyOnWriteArrayList<>();
        Logger proxyLogger = Logger.getLogger("Proxy");
        proxyLogger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getLoggerName() + " " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        // With empty input, transferTo in Proxy.main returns at once, so the plugins are disabled
        // and main returns instead of blocking the test.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Proxy.main(new String[] {plugins.toString()});

        assertTrue(logged.contains("com.prinonix.example.ExamplePlugin [Example] Animation has 2 frames"), logged.toString());
        // Example is the plugin's data folder inside the plugins folder.
        assertTrue(Files.exists(plugins.resolve("Example/animation.yml")));
    }
}
