/*
 * Supplies tab completions for /zenrera from three shared maps on ZenreRa: formatted park names
 * keyed by park id, park ids keyed by ride id, and ride names keyed by ride id.
 */
package zenrera.zenrera.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import zenrera.zenrera.ZenreRa;

/**
 * Builds completions for /zenrera. Candidates are kept only when they start with the word being
 * typed, ignoring case.
 */
public class WaitTideCompletion implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        List<String> finalarray = new ArrayList<>();
        List<String> array = new ArrayList<>();

        if (args.length == 1) {
             array.add("info");
             array.add("help");
             array.add("sign");
             array.add("reload");
        }else if(args[0].equalsIgnoreCase("sign")) {


            if (args.length == 2) {
                 array.addAll(ZenreRa.globalAllParksFormated.values());
            }
            // Se déclenche quand le joueur appuie sur espace une seconde fois commande
            if (args.length == 3) {
                 // On the third word, this finds each park id whose formatted name equals the
                 // typed park exactly, with case, and adds the name of every ride whose park id is
                 // that one.
                 for (String i:ZenreRa.globalAllParksFormated.keySet()){
                     if (Objects.equals(args[1], ZenreRa.globalAllParksFormated.get(i))){
                         for (String j:ZenreRa.globalAllRidesPark.keySet()){
                             if (Objects.equals(ZenreRa.globalAllRidesPark.get(j), i)){
                                 array.add(ZenreRa.globalAllRides.get(j));
                             }
                         }
                     }
                 }
            }

        }
        for (String s:array) {
            // An indexOf result of 0 is a prefix test, so typing "re" as the first word leaves
            // only "reload". Past the third word of a sign command, or after any other subcommand,
            // the candidate list is empty.
            if (s.toLowerCase().indexOf(args[args.length - 1].toLowerCase())==0){
                finalarray.add(s);
            }
        }

        return finalarray;
    }
}
