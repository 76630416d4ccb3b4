// Stand-in for the BungeeCord proxy, which is not served: it only loads, enables and disables the
// plugins of a folder through bungeecord-api's PluginManager; every other member answers empty.
// Usage: Proxy <plugins folder>; the plugins are disabled when standard input ends.
package standin;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

public final class Proxy extends ProxyServer {
    private final Logger logger = Logger.getLogger("Proxy");
    private final File pluginsFolder;
    private final PluginManager pluginManager;

    public Proxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        this.pluginManager = new PluginManager(this);
    }

    /**
     * Unlike BungeeCord's shutdown, this calls only each plugin's onDisable directly, once
     * standard input ends.
     */
    public static void main(String[] args) throws IOException {
        Proxy proxy = new Proxy(new File(args[0]));
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        System.in.transferTo(OutputStream.nullOutputStream());
        for (Plugin plugin : proxy.pluginManager.getPlugins()) plugin.onDisable();
    }

    @Override public Logger getLogger() { return logger; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public File getPluginsFolder() { return pluginsFolder; }

    @Override public String getName() { return "Proxy"; }
    @Override public String getVersion() { return ""; }
    @Override public String getTranslation(String name, Object... args) { return name; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return List.of(); }
    @Override public ProxiedPlayer getPlayer(String name) { return null; }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    @Override public Map<String, ServerInfo> getServers() { return Map.of(); }
    @Override public ServerInfo getServerInfo(String name) { return null; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) {}
    @Override public ReconnectHandler getReconnectHandler() { return null; }
    @Override public void setReconnectHandler(ReconnectHandler handler) {}
    /**
     * Does nothing here, while BungeeCord's stop shuts the proxy down and disables its plugins.
     */
    @Override public void stop() {}
    @Override public void stop(String reason) {}
    @Override public void registerChannel(String channel) {}
    @Override public void unregisterChannel(String channel) {}
    @Override public Collection<String> getChannels() { return List.of(); }
    @Override public String getGameVersion() { return ""; }
    @Override public int getProtocolVersion() { return 0; }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    /**
     * BungeeCord returns its console sender; this stub returns null.
     */
    @Override public CommandSender getConsole() { return null; }
    /**
     * BungeeCord returns a working TaskScheduler; here it is null, so a plugin that schedules
     * tasks fails with a NullPointerException.
     */
    @Override public TaskScheduler getScheduler() { return null; }
    @Override public int getOnlineCount() { return 0; }
    @Override public void broadcast(String message) {}
    @Override public void broadcast(BaseComponent... message) {}
    @Override public void broadcast(BaseComponent message) {}
    @Override public Collection<String> getDisabledCommands() { return List.of(); }
    @Override public ProxyConfig getConfig() { return null; }
    @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { return List.of(); }
    @Override public Title createTitle() { return null; }
    @Override public Unsafe unsafe() { return null; }
}
