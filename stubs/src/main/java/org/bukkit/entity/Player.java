// Stand-in for the Bukkit API, which no registry here serves: a player, op or not, with an inventory.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, PrintStream out) {
        super(name, out);
        this.op = op;
    }

    /** An op has every permission, and a player who is not has none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return this;
    }
}
