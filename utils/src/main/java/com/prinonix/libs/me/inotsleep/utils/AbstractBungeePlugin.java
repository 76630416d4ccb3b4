/*
 * Base for BungeeCord plugins that forwards enable and disable to subclass hooks, registering the
 * plugin logger with LoggingManager first.
 */
package com.prinonix.libs.me.inotsleep.utils;

import com.prinonix.libs.me.inotsleep.utils.logging.LoggingManager;

import net.md_5.bungee.api.plugin.Plugin;

public abstract class AbstractBungeePlugin<T extends AbstractBungeePlugin<T>> extends Plugin {

    @Override
    public void onEnable() {
        // Done before doEnable so startup code can already log.
        LoggingManager.setLogger(getLogger());
        doEnable();
    }

    @Override
    public void onDisable() {
        doDisable();
    }

    public abstract void doEnable();
    public abstract void doDisable();
}
