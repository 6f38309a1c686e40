// Stand-in for the Bukkit API, which no registry here serves: a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockState {

    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public World getWorld() {
        return block.getWorld();
    }

    public int getX() {
        return block.getX();
    }

    public int getY() {
        return block.getY();
    }

    public int getZ() {
        return block.getZ();
    }

    public Location getLocation() {
        return new Location(getWorld(), getX(), getY(), getZ());
    }

    public void update() {
    }
}
