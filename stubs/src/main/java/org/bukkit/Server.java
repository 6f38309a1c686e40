// Stand-in for a Minecraft server, which can't run here: the world "world", the plugins in plugins/, and a
// console whose main reads one action a line from standard input (the README lists them).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Logger logger = Logger.getAnonymousLogger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    private final PluginManager pluginManager;

    /** Starts in the folder, and loads and enables each jar of its plugins/. */
    public Server(File folder, PrintStream out) {
        this.out = out;
        console = new CommandSender("console", out);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.server = this;
        pluginManager = new PluginManager(this, new File(folder, "plugins"));
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            pluginManager.load(jar);
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        // Only one world, named "world", exists in this stub; any other name gives null, as Bukkit
        // gives for a world that is not loaded.
        return world.getName().equals(name) ? world : null;
    }

    /** Runs one console action; what it throws is logged, as a server logs what a plugin throws. */
    public void run(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "join" -> {
                    Player player = new Player(words[1], words.length > 2 && words[2].equals("op"), out);
                    players.put(words[1], player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "tab" -> command(players.get(words[1]), line.substring(line.indexOf('/') + 1), true);
                case "place" -> place(players.get(words[1]), blockAt(words, 2), words.length > 5);
                case "break" -> {
                    Block block = blockAt(words, 2);
                    pluginManager.callEvent(new BlockBreakEvent(block, players.get(words[1])));
                    // The block always becomes AIR after the event, since this stub's event has no
                    // cancel flag, unlike Bukkit's cancellable BlockBreakEvent, where a cancelled
                    // break leaves the block.
                    block.setType(Material.AIR);
                }
                case "block" -> {
                    Block block = blockAt(words, 1);
                    out.println(block.getType() + (block.getState() instanceof Sign sign ? " " + Arrays.toString(sign.getLines()) : ""));
                }
                case "inv" -> {
                    for (ItemStack item : players.get(words[1]).getInventory()) {
                        ItemMeta meta = item.getItemMeta();
                        out.println(item.getType() + " " + meta.getDisplayName() + " " + meta.getLore()
                                + (meta instanceof BlockStateMeta state && state.getBlockState() instanceof Sign sign ? " " + Arrays.toString(sign.getLines()) : ""));
                    }
                }
                case "tick" -> scheduler.tick(Integer.parseInt(words[1]));
                default -> command(words[0].equals("console") ? console : players.get(words[0]), line.substring(line.indexOf('/') + 1), false);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Could not run: " + line, e);
        }
    }

    private Block blockAt(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** Places the newest sign item of the player, or a blank sign when it has none, with the item's lines. */
    private void place(Player player, Block block, boolean wall) throws ReflectiveOperationException {
        ItemStack item = null;
        for (ItemStack each : player.getInventory()) {
            if (each.getType() == Material.OAK_SIGN) {
                item = each;
            }
        }
        block.setType(wall ? Material.OAK_WALL_SIGN : Material.OAK_SIGN);
        if (item != null) {
            player.getInventory().remove(item);
            Sign placed = (Sign) block.getState();
            Sign carried = (Sign) ((BlockStateMeta) item.getItemMeta()).getBlockState();
            for (int i = 0; i < 4; i++) {
                placed.setLine(i, carried.getLine(i));
            }
            placed.update();
        }
        // Nothing undoes the placement afterwards, since this stub's event can't be cancelled,
        // unlike Bukkit's BlockPlaceEvent.
        pluginManager.callEvent(new BlockPlaceEvent(block, player));
    }

    /** Runs a command line, or with tab prints its completions; a trailing space asks for the next word. */
    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = line.split(" ", tab ? -1 : 0);
        PluginCommand command = pluginManager.getCommand(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (tab) {
            out.println(command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        } else if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** Lets the async tasks finish, then disables the plugins. */
    public void stop() throws InterruptedException {
        scheduler.finishAsyncTasks();
        pluginManager.disablePlugins();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }
}
