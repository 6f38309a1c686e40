/*
 * Reads string settings from the loaded config of the plugin named ZenreRa.
 */
package zenrera.zenrera.utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

    public String loadSignText(Integer i){
        FileConfiguration config = Objects.requireNonNull(Bukkit.getServer().getPluginManager().getPlugin("ZenreRa")).getConfig();
        return config.getString("Sign Line "+i.toString());
    }

    /**
     * Reads the key "Queue Times URL", the base of every queue-times feed URL.
     */
    public String loadQueueTimesUrl(){
        FileConfiguration config = Objects.requireNonNull(Bukkit.getServer().getPluginManager().getPlugin("ZenreRa")).getConfig();
        return config.getString("Queue Times URL");
    }
}
