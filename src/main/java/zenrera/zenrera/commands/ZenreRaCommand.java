/*
 * Dispatches /zenrera subcommands on the first argument, lowercased, so "INFO" and "info" behave
 * alike. Returning false makes the server print the command's usage, which happens with no
 * arguments, an unknown subcommand, or a sign command with more than three words; every handled
 * path returns true. The sign path resolves the park and ride names through the same three ZenreRa
 * maps the tab completer reads, and the reload path rereads the config before reloading stored
 * signs.
 */
package zenrera.zenrera.commands;

import java.io.IOException;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;

import zenrera.zenrera.Sign;
import zenrera.zenrera.ZenreRa;
import zenrera.zenrera.utils.SignStorageUtil;

/**
 * Handles every /zenrera subcommand. All of them, including info and help, are refused for
 * non-player senders.
 */
public class ZenreRaCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can run this command.");
            return true;
        }

        if (args.length < 1) {
            return false;
        }

        // Command args switch
        switch (args[0].toLowerCase()){
            case "info":
                // Fetch des informations
                Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("ZenreRa");
                // requireNonNull throws NullPointerException if no plugin named "ZenreRa" is
                // loaded, instead of printing a null version.
                PluginDescriptionFile pdf = Objects.requireNonNull(plugin).getDescription();
                String ver = pdf.getVersion();

                // Formatage des informations
                sender.sendMessage(ChatColor.GOLD+"§6ZenreRa §aVersion : "+ver);
                sender.sendMessage("§eCreated by sampleauthor for SampleRealm");
                sender.sendMessage("§eDisplay real wait time of ride on minecraft signs.");
                sender.sendMessage("§6Powered by https://queue-times.com/");
                return true;
            case "help":
                sender.sendMessage("§6-- ZenreRa help --");
                sender.sendMessage("§e/zenrera help :§a Display this help");
                sender.sendMessage("§e/zenrera info :§a Display plugin info");
                sender.sendMessage("§e/zenrera sign §6[Park] [Ride] :§a Get a ZenreRa sign");
                return true;
            case "sign":
                // The argument count includes the subcommand, so three words means both park and
                // ride are given. Each branch returns, so control never falls through into the
                // reload case.
                switch (args.length) {
                    case 1:
                        sender.sendMessage("§cYou need to add the wanted park and ride for that sign!");
                        sender.sendMessage("§cCorrect usage: §6/wr sign [Park] [Ride]");
                        return true;
                    case 2:
                        sender.sendMessage("§cYou need to add the wanted ride for that sign!");
                        sender.sendMessage("§cCorrect usage: §6/wr sign [Park] [Ride]");
                        return true;
                    case 3:

                        // Park names are matched exactly, case included, against the
                        // underscore-formatted names, which are the ones tab completion offers.
                        if (ZenreRa.globalAllParksFormated.containsValue(args[1])){

                            for (String i:ZenreRa.globalAllParksFormated.keySet()){
                                if (Objects.equals(args[1], ZenreRa.globalAllParksFormated.get(i))){
                                    // The found flag is reset for every park id whose formatted
                                    // name matches, so if two parks share a formatted name the
                                    // ride error can be sent once per park.
                                    boolean found = false;
                                    for (String j:ZenreRa.globalAllRidesPark.keySet()){
                                        if (Objects.equals(ZenreRa.globalAllRidesPark.get(j), i)){
                                            if (Objects.equals(args[2], ZenreRa.globalAllRides.get(j))){
                                                // The ride map key is the ride id as text. It is
                                                // parsed to an int and passed with the player to
                                                // Sign.getSign. Several rides with the same name in
                                                // this park each trigger a call.
                                                Sign.getSign(((Player) sender).getPlayer(),Integer.parseInt(j));
                                                found = true;
                                            }

                                        }
                                    }
                                    if (!found){
                                        sender.sendMessage("§cIncorrect ride specified, use the tab completion for a list of all the available rides!");
                                    }
                                }
                            }

                        }else{
                            sender.sendMessage("§cIncorrect park specified, use the tab completion for a list of all the available parks!");
                        }

                        return true;
                    default:
                        return false;
                }
            case "reload":
                // Recharge la config et les panneaux
                Objects.requireNonNull(Bukkit.getServer().getPluginManager().getPlugin("ZenreRa")).reloadConfig();

                try {
                    SignStorageUtil.loadSigns();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                sender.sendMessage("§6[ZenreRa] §ePlugin reloaded successfully!");
                return true;
        }


        
        return  false;
    }
}
