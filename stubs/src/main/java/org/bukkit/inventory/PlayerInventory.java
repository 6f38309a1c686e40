// Stand-in for the Bukkit API, which no registry here serves: a player's items, the newest last.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory extends ArrayList<ItemStack> {

    public void addItem(ItemStack... items) {
        addAll(List.of(items));
    }
}
