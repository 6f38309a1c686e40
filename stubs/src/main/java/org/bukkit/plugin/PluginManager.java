// Stand-in for the Bukkit API, which no registry here serves: loads plugins, finds their commands and
// passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final File pluginsFolder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /**
     * Loads the plugin of a jar, or of a folder of classes, by its plugin.yml, registers it under its
     * name and enables it. A throw is logged and leaves it disabled.
     */
    public void load(File file) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
            PluginDescriptionFile description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
            plugin.init(server, description, new File(pluginsFolder, description.getName()));
            plugins.put(description.getName(), plugin);
            plugin.setEnabled(true);
        } catch (Exception e) {
            server.getLogger().log(Level.SEVERE, "Could not load or enable " + file, e);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** The command of an enabled plugin under this name or alias, or null. */
    public PluginCommand getCommand(String label) {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.isEnabled() && plugin.getCommand(label) != null) {
                return plugin.getCommand(label);
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Calls each @EventHandler method, of an enabled plugin's listener, whose parameter takes the event. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Listener, Plugin> listener : listeners.entrySet()) {
            for (Method method : listener.getKey().getClass().getMethods()) {
                if (listener.getValue().isEnabled() && method.isAnnotationPresent(EventHandler.class)
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener.getKey(), event);
                }
            }
        }
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.isEnabled()) {
                plugin.setEnabled(false);
            }
        }
    }
}
