// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    FileConfiguration getConfig();

    void reloadConfig();

    File getDataFolder();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
