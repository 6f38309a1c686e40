/*
 * Plugin entry point and holder of the shared maps. onEnable registers the command, the tab
 * completer and the listeners, then loads stored signs and config defaults. It then loads parks
 * and rides and formats park names before starting the sign refresh, which runs at once and then
 * every five minutes. The four static maps are filled at startup and read by Rides and Sign.
 */
package zenrera.zenrera;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import zenrera.zenrera.commands.ZenreRaCommand;
import zenrera.zenrera.commands.WaitTideCompletion;
import zenrera.zenrera.utils.Format;
import zenrera.zenrera.utils.SignStorageUtil;
import zenrera.zenrera.utils.UpdateChecker;

public class ZenreRa extends JavaPlugin implements Listener {

    /**
     * Park id to park name from the feed.
     */
    public static Map<String, String> globalAllParks = new HashMap<>();
    /**
     * Park id to the park name written on signs and kept in sign records.
     */
    public static Map<String, String> globalAllParksFormated = new HashMap<>();
    /**
     * Ride id to its cleaned ride name.
     */
    public static Map<String, String> globalAllRides = new HashMap<>();
    /**
     * Ride id to its park id, both as strings.
     */
    public static Map<String, String> globalAllRidesPark = new HashMap<>();

    public static URL spigotUrl;

    static {
        try {
            spigotUrl = new URL("https://www.spigotmc.org/resources/zenrera.104223/");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEnable() {

        Objects.requireNonNull(getCommand("zenrera")).setExecutor(new ZenreRaCommand());
        Objects.requireNonNull(getCommand("zenrera")).setTabCompleter(new WaitTideCompletion());

        try {
            // A failure to read stored signs stops the plugin from enabling.
            SignStorageUtil.loadSigns();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        getServer().getPluginManager().registerEvents(new Sign(), this);
        getServer().getPluginManager().registerEvents(this, this);

        FileConfiguration config = this.getConfig();
        this.getConfig().options().copyDefaults(true);
        config.addDefault("Check Updates", true);
        config.addDefault("Notify Updates", true);
        config.addDefault("Sign Line 1", "Wait Time");
        config.addDefault("Sign Line 2", "----");
        config.addDefault("Sign Line 3", "{TIME}");
        config.addDefault("Sign Line 4", "----");
        config.addDefault("Queue Times URL", "https://queue-times.com");
        config.addDefault("Update URL", "https://api.spigotmc.org/legacy/update.php?resource=");
        this.saveDefaultConfig();

        // Parks and rides load before the repeating task is scheduled, so the first refresh can
        // resolve sign names. Enabling waits on one request for the park list plus one per kept
        // park.
        Rides.init_parks();
        Format.format_parks();

        // At 20 ticks per second, 1200 ticks is one minute, so the period of 6000 ticks is five
        // minutes; the delay of 0 runs the first refresh right away.
        int minute = 1200;
        getServer().getScheduler().scheduleSyncRepeatingTask(this, Rides::updateAllSigns, 0L, minute * 5);

        Bukkit.getLogger().info("§a[ZenreRa] ZenreRa has been started!");

        // Any difference from the remote version string, older or newer, is logged.
        if (config.getBoolean("Check Updates")) {
            new UpdateChecker(this, 104223).getLatestVersion(version -> {
                if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
                    Bukkit.getLogger().info("§6[ZenreRa] §eNew version available, current: " + this.getDescription().getVersion() + ", Latest version available: " + version + ". §6Download latest version at " + spigotUrl.toString());
                }
            });
        }
    }

    @Override
    public void onDisable() {
        Bukkit.getLogger().info("§c[ZenreRa] ZenreRa has been shutdown!");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Only players with the op permission start a check, and the result goes to the console
        // log, not to the player.
        if (event.getPlayer().hasPermission("op")) {
            if (getConfig().getBoolean("Check Updates") && getConfig().getBoolean("Notify Updates")) {
                new UpdateChecker(this, 104223).getLatestVersion(version -> {
                    if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
                        Bukkit.getLogger().info("§6[ZenreRa] §eNew version available, current: " + this.getDescription().getVersion() + ", Latest version available: " + version + ". §6Download latest version at " + spigotUrl.toString());
                    }
                });
            }
        }
    }
}
