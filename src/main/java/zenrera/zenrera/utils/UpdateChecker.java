package zenrera.zenrera.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the latest version of a resource from the update API whose URL is the config key
 * "Update URL", followed by the resource id.
 */
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Runs off the server thread and hands the version text to the consumer. On a failure a
     * warning is logged and the consumer is not called.
     */
    public void getLatestVersion(Consumer<String> consumer) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream inputStream = new URL(plugin.getConfig().getString("Update URL") + resourceId).openStream();
                 Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException e) {
                Bukkit.getLogger().warning("§c[ZenreRa] Unable to check for updates: " + e.getMessage());
            }
        });
    }
}
